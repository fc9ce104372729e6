/*
 * Drives the SASISOPA screen. It loads the station's Sasisopa record from the server and from the
 * local database, and checks annexes 1 to 9 before asking the server to generate the document. It
 * also opens the template or the joined PDFs. Two paths write the same fields: the callback in
 * fetchSasisopa, and SasisopaAsyncTask, which reads the template and the stored record off the
 * main thread and then validates the annexes or fetches the task start date. Annex errors come
 * from local document checks and from three server flags decoded from a 204 reply, and both reach
 * the view through setAnnexError. Screen state is written to the Bundle and read back under
 * matching keys.
 */
package com.zalvomex.inspector.ui.sasisopa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.StationTask;
import com.zalvomex.inspector.data.model.sasisopa.FullSasisopa;
import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.service.JoinSasisopaDocService;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.ui.sasisopa.annex5.Annex5Presenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SasisopaPresenter<V extends SasisopaMvpView> extends BasePresenter<V> implements SasisopaMvpPresenter<V> {
    /**
     * Set to true on a missing network or any failed request, and back to false only after a
     * successful fetch; it is saved under the key errorCommunication2.
     */
    private MutableLiveData<Boolean> errorCommunication = new MutableLiveData();
    /**
     * Template file loaded by SasisopaAsyncTask from template id 1; when it is null, opening
     * document 1 shows a read error.
     */
    private FileCS doc1 = null;
    /**
     * Generated-document data published to the view; its date decides whether onClickGenerateDoc
     * shows a warning first.
     */
    private MutableLiveData<FullSasisopa> fullSasisopaMutableLiveData = new MutableLiveData<>();
    /**
     * Current record, taken from the server, the database or the saved bundle; generating and
     * joining documents both need it to be non-null.
     */
    private Sasisopa sasisopa;
    /**
     * Once true, every later run of SasisopaAsyncTask validates the annexes again, and a restore
     * reloads the record from the database instead of using its saved JSON.
     */
    private boolean requestGeneration;
    /**
     * Server-reported annex errors; analizeCode sets them from a 204 generation reply and a 200
     * reply clears them.
     */
    private boolean hasAnnex1Error;
    private boolean hasAnnex3Error;
    private boolean hasAnnex5Error;
    /**
     * Creation date of the station task; it stays null until getStationTask succeeds, which keeps
     * canSelectDate false.
     */
    private Date startDate;
    private long stationTaskId;
    private File sasisopaFile;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        // Read before restoring, so getStationTask has an id even on a fresh start; a restore then
        // replaces it with the saved value, or 0 if that value is missing.
        stationTaskId = dataManager.getStationFromPreferences().getStationTaskId();
        // The server fetch runs on every attach; when offline it only marks a communication error,
        // which a restore below replaces with the saved flag.
        fetchSasisopa();
        restoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            requestGeneration = savedInstanceState.getBoolean("requestGeneration", false);
            // With generation pending, the task reloads the record from the database and validates
            // again; otherwise the saved JSON record is used directly.
            if (requestGeneration)
                new SasisopaAsyncTask().execute();
            else
                sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);
            hasAnnex1Error = savedInstanceState.getBoolean("hasAnnex1Error");
            hasAnnex3Error = savedInstanceState.getBoolean("hasAnnex3Error");
            hasAnnex5Error = savedInstanceState.getBoolean("hasAnnex5Error");
            // -1 is passed as the message whenever the flag is clear, the same convention used
            // throughout this class.
            getMvpView().setAnnexError(1, hasAnnex1Error, hasAnnex1Error ? R.string.SasisopaText4 : -1);
            getMvpView().setAnnexError(3, hasAnnex3Error, hasAnnex3Error ? R.string.SasisopaText7 : -1);
            getMvpView().setAnnexError(5, hasAnnex5Error, hasAnnex5Error ? R.string.SasisopaText8 : -1);
            errorCommunication.setValue(savedInstanceState.getBoolean("errorCommunication2", false));
            stationTaskId = savedInstanceState.getLong("stationTaskId", 0);
            startDate = CommonUtils.toObject(savedInstanceState.getString("startDate"), Date.class);
            fullSasisopaMutableLiveData.setValue(CommonUtils.toObject(savedInstanceState.getString("fullSasisopaMutableLiveData"), FullSasisopa.class));
        } else {
            // On a fresh start the task loads the template and the stored record, then fetches the
            // task date.
            new SasisopaAsyncTask().execute();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Each key must match the one read in restoreInstanceState; objects are stored as JSON
        // strings.
        outState.putString("doc1", CommonUtils.toJson(doc1));
        outState.putString("sasisopa", CommonUtils.toJson(sasisopa));
        // A LiveData that has no value yet is saved as false.
        outState.putBoolean("errorCommunication2", Boolean.TRUE.equals(errorCommunication.getValue()));
        outState.putBoolean("requestGeneration", requestGeneration);
        outState.putBoolean("hasAnnex1Error", hasAnnex1Error);
        outState.putBoolean("hasAnnex3Error", hasAnnex3Error);
        outState.putBoolean("hasAnnex5Error", hasAnnex5Error);
        outState.putLong("stationTaskId", stationTaskId);
        outState.putString("startDate", CommonUtils.toJson(startDate));
        outState.putString("fullSasisopaMutableLiveData", CommonUtils.toJson(fullSasisopaMutableLiveData.getValue()));
    }

    @Override
    public LiveData<Boolean> getErrorCommunication() {
        return errorCommunication;
    }

    @Override
    public LiveData<FullSasisopa> getFullSasisopaLiveData() {
        return fullSasisopaMutableLiveData;
    }

    @Override
    public void fetchSasisopa() {
        // When offline no request is made and the loading indicator is never shown.
        if (!NetworkUtils.isNetworkConnected(getMvpView().getmContext())) {
            errorCommunication.setValue(true);
            return;
        }
        getMvpView().showLoading();
        Callback<EntityResponse<Sasisopa>> callback = new Callback<EntityResponse<Sasisopa>>() {
            @Override
            public void onResponse(Call<EntityResponse<Sasisopa>> call, Response<EntityResponse<Sasisopa>> response) {
                getMvpView().hideLoading();
                // A missing body, a code other than 200 or a missing item all count as
                // communication errors; only a present item clears the flag.
                if (response.body() == null) {
                    Logger.e(SasisopaPresenter.class, response);
                    errorCommunication.setValue(true);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.e(SasisopaPresenter.class, response.body());
                    errorCommunication.setValue(true);
                    return;
                }
                if (response.body().getItem() != null) {
                    errorCommunication.setValue(false);
                    sasisopa = response.body().getItem();
                    // Stamped with the local station id before saving, which is the same id
                    // SasisopaAsyncTask uses to look the record up.
                    sasisopa.setStationId(dataManager.getStationId());
                    dataManager.saveSasisopa(sasisopa);
                    fullSasisopaMutableLiveData.setValue(sasisopa.getFullSasisopa());
                } else {
                    Logger.e(SasisopaPresenter.class, response.body());
                    errorCommunication.setValue(true);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Sasisopa>> call, Throwable t) {
                Logger.e(SasisopaPresenter.class, t, call);
                errorCommunication.setValue(true);
            }
        };
        dataManager.getSasisopa(dataManager.getStationFromPreferences().getId(), callback);
    }

    /**
     * CLICK LISTENING DOCUMENT BUTTON
     *
     * @param doc 1 opens the template document, 2 joins the generated documents
     */
    @Override
    public void onClickOpenDocument(int doc) {
        // Any value of doc other than 1 or 2 does nothing.
        switch (doc) {
            case 1:
                openDocument(doc1);
                break;
            case 2:
                if (sasisopa == null) {
                    getMvpView().showMessage(R.string.no_document_read_error);
                    break;
                }
                getMvpView().showLoading();
                // The join runs in JoinSasisopaDocService with the record's full document data;
                // this method only starts it.
                JoinSasisopaDocService.startJoinDocuments(
                        getMvpView().getmContext(),
                        sasisopa.getFullSasisopa()
                );
                break;
        }

    }

    @Override
    public boolean canSelectDate() {
        // True only when the start date is known and daysBetween, given today first and the start
        // date second, both cut to midnight, returns at least 2.
        return startDate != null && CommonUtils.daysBetween(
                CommonUtils.resetTime(new Date()),
                CommonUtils.resetTime(startDate)
        ) >= 2;
    }

    /**
     * OPEN DOCUMENT FOR READ
     */
    private void openDocument(FileCS fileCS) {
        if (fileCS == null) {
            getMvpView().showMessage(R.string.no_document_read_error);
            return;
        }
        // A thumbnail that is a valid URL is downloaded first; anything else is treated as a local
        // path and opened as it is.
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            getMvpView().showLoading();
            File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    if (response.body() != null && NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        // Replacing the URL with the local path means the next open of the same
                        // FileCS skips the download, because a plain absolute path fails
                        // URLUtil.isValidUrl.
                        fileCS.setThumbnail(file.getAbsolutePath());
                        launchPdfViewer(fileCS.getThumbnail());
                    } else {
                        getMvpView().onError(R.string.error_communication_failed);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };
            dataManager.downloadFileFromUrl(fileCS.getThumbnail(), callback);
        } else {
            launchPdfViewer(fileCS.getThumbnail());
        }
    }

    private void launchPdfViewer(String filePath) {
        // Roles 1 and 2 open the file through CommonUtils.openDocument and roles 3 to 6 through
        // openPdfViewer; any other role opens nothing.
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {
            case 1:
            case 2:
                CommonUtils.openDocument(
                        getMvpView().getmContext(),
                        filePath);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(
                        getMvpView().getmContext(),
                        filePath);
                break;
        }
    }

    /**
     * CLICK LISTENING FOR GENERATE DOC BUTTON
     */
    @Override
    public void onClickGenerateDoc() {
        // Published data with a positive date that is still after today's midnight asks for
        // confirmation first. For example, a date of tomorrow makes now.before(startDate) true.
        // Missing data, a zero date or a past date generate directly.
        if (fullSasisopaMutableLiveData.getValue() != null && fullSasisopaMutableLiveData.getValue().getDate() > 0) {
            // This local startDate hides the field of the same name and is never stored.
            Date startDate = CommonUtils.getDateFromWrappedDate(fullSasisopaMutableLiveData.getValue().getDate());
            Date now = CommonUtils.resetTime(new Date());
            if (now.before(startDate)) {
                APICallback<Boolean> callback = new APICallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        // Only a true answer continues; onError is ignored, so the dialog's other
                        // outcomes leave everything unchanged.
                        if (response)
                            requestSasisopaGeneration();
                    }

                    @Override
                    public void onError(Object e) {

                    }
                };
                getMvpView().showGenerationDocWarning(callback);
            } else
                requestSasisopaGeneration();
        } else
            requestSasisopaGeneration();
    }

    @Override
    public void refreshValidateSasisopaRefresh() {
        // Setting the flag makes the task's onPostExecute validate again after it reloads the
        // record from the database.
        requestGeneration = true;
        new SasisopaAsyncTask().execute();
    }

    /**
     * VALIDATE SASISOPA DOC (ALL STEPS AVAILABLE TO GENERATE)
     *
     * @return true when no annex has an error
     */
    private boolean validateSasisopaRequest() {

        // Set before the null check, so even an attempt without a record makes later task runs and
        // restores validate again.
        requestGeneration = true;
        if (sasisopa == null)
            return false;
        boolean hasError = false;
        // Each of annexes 1 to 9 ends with an error flag and a message id, which is -1 when there
        // is no text.
        for (int index = 1; index < 10; index++) {
            boolean specialMessage = false;
            boolean currentError = false;
            int message = -1;
            // Annexes 1 and 3 use their server flag only when it is set; otherwise they fall
            // through to the plain document check in the last branch.
            if (index == 1 && hasAnnex1Error) {
                currentError = true;
                message = R.string.SasisopaText4;
                specialMessage = true;
                getMvpView().setAnnexError(index, true, R.string.SasisopaText4);
            } else {
                if (index == 2) {
                    // Annex 2 needs all of its documents and then at least one fuel tank on the
                    // station in preferences; either failure blocks generation with its own
                    // message.
                    currentError = !sasisopa.hasAllDocsOnAnnex(index);
                    if (currentError) {
                        message = R.string.SasisopaText2;
                    } else {
                        if (dataManager.getStationFromPreferences().getFuelTanks() == null ||
                                dataManager.getStationFromPreferences().getFuelTanks().size() == 0
                        ) {
                            currentError = true;
                            message = R.string.SasisopaText9;
                        }
                    }
                } else if (index == 3 && hasAnnex3Error) {
                    currentError = true;
                    message = R.string.SasisopaText7;
                    specialMessage = true;
                    getMvpView().setAnnexError(index, true, R.string.SasisopaText7);
                } else
                if (index == 5) {
                    // Missing annex 5 documents come first and block generation. The server flag
                    // applies only when all documents are present: complete documents plus
                    // hasAnnex5Error gives SasisopaText8 without blocking.
                    currentError = !sasisopa.hasAllDocsOnAnnex(index);
                    if (currentError) {
                        message = R.string.SasisopaText3;
                    } else if (hasAnnex5Error) {
                        currentError = true;
                        message = R.string.SasisopaText8;
                        specialMessage = true;
                        getMvpView().setAnnexError(index, true, R.string.SasisopaText8);
                    }
                } else {
                    // The remaining annexes only check their documents and pass no message text.
                    currentError = !sasisopa.hasAllDocsOnAnnex(index);
                }
            }
            // annexes flagged by the server keep their own message and don't block generation
            if (!specialMessage) {
                hasError = hasError || currentError;
                getMvpView().setAnnexError(index, currentError, message);
            }
        }
        return !hasError;
    }

    /**
     * REQUEST TO SERVICE TO GENERATE PDF DOCUMENT
     */
    private void requestSasisopaGeneration() {
        // Nothing is sent unless every local check passes; validation has already shown each
        // annex's state in the view.
        if (!validateSasisopaRequest())
            return;
        getMvpView().showLoading();
        Callback<EntityResponse<FullSasisopa>> callback = new Callback<EntityResponse<FullSasisopa>>() {
            @Override
            public void onResponse(Call<EntityResponse<FullSasisopa>> call, Response<EntityResponse<FullSasisopa>> response) {
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(SasisopaPresenter.class, response);
                    errorCommunication.setValue(true);
                    return;
                }
                switch (response.body().getCode()) {
                    case 200:
                        // Success clears all three server flags and their messages; sasisopa is
                        // non-null here because validation returned true.
                        hasAnnex1Error = false;
                        hasAnnex3Error = false;
                        hasAnnex5Error = false;
                        getMvpView().setAnnexError(1, hasAnnex1Error, -1);
                        getMvpView().setAnnexError(3, hasAnnex3Error, -1);
                        getMvpView().setAnnexError(5, hasAnnex5Error, -1);
                        if (response.body().getItem() != null) {
                            sasisopa.setFullSasisopa(response.body().getItem());
                            dataManager.saveSasisopa(sasisopa);
                            fullSasisopaMutableLiveData.setValue(sasisopa.getFullSasisopa());
                        }
                        break;
                    case 204:
                        // the last three characters of the description encode the annexes with errors
                        int values = Integer.valueOf(response.body().getDescription().substring(response.body().getDescription().length() - 3));
                        analizeCode(values);
                        break;
                    default:
                        Logger.e(SasisopaPresenter.class, response.body());
                        errorCommunication.setValue(true);
                        break;
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FullSasisopa>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(SasisopaPresenter.class, t, call);
                errorCommunication.setValue(true);
            }
        };
        // Generation is keyed by dataManager.getStationId(), the same id stamped on the record in
        // fetchSasisopa.
        dataManager.generateSasisopaDoc(dataManager.getStationId(), callback);
    }

    /**
     * Each handled code sets all three flags together, so no earlier server result is left over.
     * The hundreds digit stands for annex 1, tens for annex 3 and ones for annex 5, so 110 flags
     * annexes 1 and 3. Any other code, including 0, leaves the flags and the view unchanged.
     */
    private void analizeCode(int code) {
        switch (code) {
            case 1:
                hasAnnex1Error = false;
                hasAnnex3Error = false;
                hasAnnex5Error = true;
                getMvpView().setAnnexError(1, hasAnnex1Error, -1);
                getMvpView().setAnnexError(3, hasAnnex3Error, -1);
                getMvpView().setAnnexError(5, hasAnnex5Error, R.string.SasisopaText8);
                break;
            case 10:
                hasAnnex1Error = false;
                hasAnnex3Error = true;
                hasAnnex5Error = false;
                getMvpView().setAnnexError(1, hasAnnex1Error, -1);
                getMvpView().setAnnexError(3, hasAnnex3Error, R.string.SasisopaText7);
                getMvpView().setAnnexError(5, hasAnnex5Error, -1);
                break;
            case 11:
                hasAnnex1Error = false;
                hasAnnex3Error = true;
                hasAnnex5Error = true;
                getMvpView().setAnnexError(1, hasAnnex1Error, -1);
                getMvpView().setAnnexError(3, hasAnnex3Error, R.string.SasisopaText7);
                getMvpView().setAnnexError(5, hasAnnex5Error, R.string.SasisopaText8);
                break;
            case 100:
                hasAnnex1Error = true;
                hasAnnex3Error = false;
                hasAnnex5Error = false;
                getMvpView().setAnnexError(1, hasAnnex1Error, R.string.SasisopaText4);
                getMvpView().setAnnexError(3, hasAnnex3Error, -1);
                getMvpView().setAnnexError(5, hasAnnex5Error, -1);
                break;
            case 101:
                hasAnnex1Error = true;
                hasAnnex3Error = false;
                hasAnnex5Error = true;
                getMvpView().setAnnexError(1, hasAnnex1Error, R.string.SasisopaText4);
                getMvpView().setAnnexError(3, hasAnnex3Error, -1);
                getMvpView().setAnnexError(5, hasAnnex5Error, R.string.SasisopaText8);
                break;
            case 110:
                hasAnnex1Error = true;
                hasAnnex3Error = true;
                hasAnnex5Error = false;
                getMvpView().setAnnexError(1, hasAnnex1Error, R.string.SasisopaText4);
                getMvpView().setAnnexError(3, hasAnnex3Error, R.string.SasisopaText7);
                getMvpView().setAnnexError(5, hasAnnex5Error, -1);
                break;
            case 111:
                hasAnnex1Error = true;
                hasAnnex3Error = true;
                hasAnnex5Error = true;
                getMvpView().setAnnexError(1, hasAnnex1Error, R.string.SasisopaText4);
                getMvpView().setAnnexError(3, hasAnnex3Error, R.string.SasisopaText7);
                getMvpView().setAnnexError(5, hasAnnex5Error, R.string.SasisopaText8);
                break;
        }
    }

    /**
     * Fills startDate from the station task's creation date. Any failure only logs and leaves it
     * null, so the next task run requests it again.
     */
    private void getStationTask() {
        Callback<EntityResponse<StationTask>> callback = new Callback<EntityResponse<StationTask>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationTask>> call, Response<EntityResponse<StationTask>> response) {
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(Annex5Presenter.class, response);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.e(Annex5Presenter.class, response.body());
                    return;
                }
                if (response.body().getItem() != null) {
                    startDate = CommonUtils.getDateFromWrappedDate(response.body().getItem().getCreationDate());
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<StationTask>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(Annex5Presenter.class, t, call);
            }
        };
        dataManager.getStationTask(stationTaskId, callback);
    }

    /**
     * ASYNC TASK FOR EXTRACT ELEMENTS FROM DB AND SHOW ON MAIN THREAD
     */
    private class SasisopaAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The view call is skipped when no view is attached.
            if (getMvpView() != null)
                getMvpView().showLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Template id 1 is looked up twice; a missing template leaves doc1 null.
            doc1 = dataManager.getSasisopaTemplateById((long) 1) != null ?
                    dataManager.getSasisopaTemplateById((long) 1).getFileCS() : null;
            Sasisopa stored = dataManager.getSasisopaByIdStation(dataManager.getStationId());
            // A missing stored row keeps the record already set by the server fetch or the bundle
            // instead of clearing it.
            if (stored != null)
                sasisopa = stored;
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Validation runs only after a generation request, so a plain first load marks no
            // annex errors.
            if (requestGeneration)
                validateSasisopaRequest();
            // The task date is requested only while it is still unknown.
            if (startDate == null)
                getStationTask();
            if (getMvpView() != null)
                getMvpView().hideLoading();
        }
    }

}
