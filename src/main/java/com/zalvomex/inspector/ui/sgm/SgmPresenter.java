/*
 * Drives a screen that loads a station's stored documents and its server record, lets the user
 * pick fuels and a tank type, saves that choice and asks the server to generate a document. On
 * first start a background task reads the station and fourteen document files from the local
 * database, then fetchSgm loads the record and publishes its selection and full parts through two
 * LiveData streams. After recreation the same state is rebuilt from JSON strings in the Bundle.
 * Generation always saves pending edits first and then validates, and opening a document downloads
 * a remote file to a private PDF before handing its path to a viewer chosen by the user's role.
 */
package com.zalvomex.inspector.ui.sgm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.sgm.FullSgm;
import com.zalvomex.inspector.data.model.sgm.Sgm;
import com.zalvomex.inspector.data.model.sgm.SgmSelection;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.service.JoinSgmDocService;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SgmPresenter<V extends SgmMvpView> extends BasePresenter<V> implements SgmMvpPresenter<V> {

    /**
     * Read from the database by SgmAsyncTask or restored from the Bundle; only its name is used
     * here, to update the view.
     */
    private Station station;
    /**
     * Server record holding the selection and the full document part; it is null until fetchSgm
     * succeeds or a saved copy is restored, and validateInfo refuses to proceed while it is null.
     */
    private Sgm sgm;
    private MutableLiveData<FullSgm> fullSgmMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<SgmSelection> sgmSelectionMutableLiveData = new MutableLiveData<>();
    /**
     * Set by setFuel and setTankType and cleared only by a successful save, so generateSgm knows
     * it must save before generating.
     */
    private boolean hasPendingChanges;
    /**
     * True when the record has a non-empty first annex list; set in fetchSgm or restored, never by
     * user edits here, and validateInfo reports an error while it is false.
     */
    private boolean hasTaskAnnex1;
    private boolean hasTaskAnnex2;
    /**
     * One-shot flag set by generateSgm just before it calls saveChanges, which copies and clears
     * it so a later manual save does not trigger generation.
     */
    private boolean generateAfterSave;

    /**
     * Files opened by onClickOpenDocument with the matching number; each is null when the database
     * has no document for its id, and openDocument may replace its thumbnail with a local file
     * path.
     */
    private FileCS doc1;
    private FileCS doc2;
    private FileCS doc3;
    private FileCS doc4;
    private FileCS doc5;
    private FileCS doc6;
    private FileCS doc7;
    private FileCS doc8;
    private FileCS doc9;
    private FileCS doc10;
    private FileCS doc11;
    private FileCS doc12;
    private FileCS doc13;
    private FileCS doc14;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        // The base attach runs first so that getMvpView returns the view before restoring state
        // calls it.
        super.onAttach(mvpView);
        restoreInstanceState(savedInstanceState);
    }

    public LiveData<FullSgm> getFullSgmLiveData() {
        return fullSgmMutableLiveData;
    }

    public LiveData<SgmSelection> getSgmSelectionLiveData() {
        return sgmSelectionMutableLiveData;
    }

    /**
     * A saved station means the rest of the state was saved with it, so everything is rebuilt from
     * the bundle; the record is fetched from the server only if none was saved. With no bundle or
     * no station, the data is loaded from the database and the server again.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);

            if (station == null) {
                new SgmAsyncTask().execute();
                return;
            }

            // The view gets the station name at once because a restored station skips the
            // background task that would otherwise send it.
            getMvpView().updateView(station.getName());

            sgm = CommonUtils.toObject(savedInstanceState.getString("sgm"), Sgm.class);
            hasTaskAnnex1 = savedInstanceState.getBoolean("hasTaskAnnex1");
            hasTaskAnnex2 = savedInstanceState.getBoolean("hasTaskAnnex2");
            hasPendingChanges = savedInstanceState.getBoolean("hasPendingChanges");

            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            doc2 = CommonUtils.toObject(savedInstanceState.getString("doc2"), FileCS.class);
            doc3 = CommonUtils.toObject(savedInstanceState.getString("doc3"), FileCS.class);
            doc4 = CommonUtils.toObject(savedInstanceState.getString("doc4"), FileCS.class);
            doc5 = CommonUtils.toObject(savedInstanceState.getString("doc5"), FileCS.class);
            doc6 = CommonUtils.toObject(savedInstanceState.getString("doc6"), FileCS.class);
            doc7 = CommonUtils.toObject(savedInstanceState.getString("doc7"), FileCS.class);
            doc8 = CommonUtils.toObject(savedInstanceState.getString("doc8"), FileCS.class);
            doc9 = CommonUtils.toObject(savedInstanceState.getString("doc9"), FileCS.class);
            doc10 = CommonUtils.toObject(savedInstanceState.getString("doc10"), FileCS.class);
            doc11 = CommonUtils.toObject(savedInstanceState.getString("doc11"), FileCS.class);
            doc12 = CommonUtils.toObject(savedInstanceState.getString("doc12"), FileCS.class);
            doc13 = CommonUtils.toObject(savedInstanceState.getString("doc13"), FileCS.class);
            doc14 = CommonUtils.toObject(savedInstanceState.getString("doc14"), FileCS.class);

            // A saved record is republished directly; otherwise only the server record is fetched,
            // and the restored documents and flags are kept.
            if (sgm != null)
                updateLiveData();
            else
                fetchSgm();
        } else {
            new SgmAsyncTask().execute();
        }
    }

    /**
     * Writes every field that restoreInstanceState reads, under the same keys; keys and types on
     * both sides must stay in step or a field comes back empty after recreation.
     */
    @Override
    public void saveInstanceState(Bundle outState) {

        outState.putString("Station", CommonUtils.toJson(station));
        outState.putString("sgm", CommonUtils.toJson(sgm));
        outState.putBoolean("hasTaskAnnex1", hasTaskAnnex1);
        outState.putBoolean("hasTaskAnnex2", hasTaskAnnex2);
        outState.putBoolean("hasPendingChanges", hasPendingChanges);
        outState.putString("doc1", CommonUtils.toJson(doc1));
        outState.putString("doc2", CommonUtils.toJson(doc2));
        outState.putString("doc3", CommonUtils.toJson(doc3));
        outState.putString("doc4", CommonUtils.toJson(doc4));
        outState.putString("doc5", CommonUtils.toJson(doc5));
        outState.putString("doc6", CommonUtils.toJson(doc6));
        outState.putString("doc7", CommonUtils.toJson(doc7));
        outState.putString("doc8", CommonUtils.toJson(doc8));
        outState.putString("doc9", CommonUtils.toJson(doc9));
        outState.putString("doc10", CommonUtils.toJson(doc10));
        outState.putString("doc11", CommonUtils.toJson(doc11));
        outState.putString("doc12", CommonUtils.toJson(doc12));
        outState.putString("doc13", CommonUtils.toJson(doc13));
        outState.putString("doc14", CommonUtils.toJson(doc14));

    }

    /**
     * Runs the database reads off the main thread and, in onPostExecute on the main thread, names
     * the station in the view and starts fetchSgm, so the server fetch always follows the local
     * load.
     */
    private class SgmAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            station = dataManager.getStationFromDB();

            // The fields are not in id order: doc1 to doc4 come from ids 14, 11, 12 and 13, and
            // doc5 to doc14 from ids 1 to 10, so doc5 is id 1 and doc14 is id 10; each lookup runs
            // twice, once for the null check and once for the file.
            doc1 = dataManager.getSgmDocumentById(14l) != null ? dataManager.getSgmDocumentById(14l).getFileCS() : null;
            doc2 = dataManager.getSgmDocumentById(11l) != null ? dataManager.getSgmDocumentById(11l).getFileCS() : null;
            doc3 = dataManager.getSgmDocumentById(12l) != null ? dataManager.getSgmDocumentById(12l).getFileCS() : null;
            doc4 = dataManager.getSgmDocumentById(13l) != null ? dataManager.getSgmDocumentById(13l).getFileCS() : null;
            doc5 = dataManager.getSgmDocumentById(1l) != null ? dataManager.getSgmDocumentById(1l).getFileCS() : null;
            doc6 = dataManager.getSgmDocumentById(2l) != null ? dataManager.getSgmDocumentById(2l).getFileCS() : null;
            doc7 = dataManager.getSgmDocumentById(3l) != null ? dataManager.getSgmDocumentById(3l).getFileCS() : null;
            doc8 = dataManager.getSgmDocumentById(4l) != null ? dataManager.getSgmDocumentById(4l).getFileCS() : null;
            doc9 = dataManager.getSgmDocumentById(5l) != null ? dataManager.getSgmDocumentById(5l).getFileCS() : null;
            doc10 = dataManager.getSgmDocumentById(6l) != null ? dataManager.getSgmDocumentById(6l).getFileCS() : null;
            doc11 = dataManager.getSgmDocumentById(7l) != null ? dataManager.getSgmDocumentById(7l).getFileCS() : null;
            doc12 = dataManager.getSgmDocumentById(8l) != null ? dataManager.getSgmDocumentById(8l).getFileCS() : null;
            doc13 = dataManager.getSgmDocumentById(9l) != null ? dataManager.getSgmDocumentById(9l).getFileCS() : null;
            doc14 = dataManager.getSgmDocumentById(10l) != null ? dataManager.getSgmDocumentById(10l).getFileCS() : null;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A missing station only leaves the name unset; the record is still fetched by station
            // id from dataManager.
            if (station != null)
                getMvpView().updateView(station.getName());

            fetchSgm();
        }
    }

    /**
     * Shows loading, requests the record for the current station id, and on success stores it,
     * derives both annex flags and publishes it; a null body, a code other than 200 or a failed
     * call shows one communication error and leaves the old record in place.
     */
    private void fetchSgm() {
        getMvpView().showLoading();

        Callback<EntityResponse<Sgm>> callback = new Callback<EntityResponse<Sgm>>() {
            @Override
            public void onResponse(Call<EntityResponse<Sgm>> call, Response<EntityResponse<Sgm>> response) {
                getMvpView().hideLoading();

                if(response.body() == null) {
                    getMvpView().showMessage(R.string.error_communication_failed);
                    Logger.e(SgmPresenter.class, response);
                    return;
                }

                if (response.body().getCode() != 200) {
                    getMvpView().showMessage(R.string.error_communication_failed);
                    Logger.e(SgmPresenter.class, response.body());
                    return;
                }

                sgm = response.body().getItem();
                // An annex counts as present only when its list is non-null and has at least one
                // item, so an empty list gives the same validation error as a missing one.
                hasTaskAnnex1 = sgm.getAnnexed1() != null && sgm.getAnnexed1().size() > 0;
                hasTaskAnnex2 = sgm.getAnnexed2() != null && sgm.getAnnexed2().size() > 0;
                updateLiveData();
            }

            @Override
            public void onFailure(Call<EntityResponse<Sgm>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
                Logger.e(SgmPresenter.class, t, call);
            }
        };

        dataManager.getSgm(dataManager.getStationId(), callback);
    }

    /**
     * Needs sgm to be non-null; both streams are set from the same record, selection first and
     * then the full part.
     */
    private void updateLiveData() {
        sgmSelectionMutableLiveData.setValue(sgm.getSgmSelection());
        fullSgmMutableLiveData.setValue(sgm.getFullSgm());
    }

    /**
     * When the published record has a positive date after CommonUtils.resetTime applied to now,
     * the view first shows a warning and generation runs only if it answers true; for example a
     * record dated tomorrow triggers the warning, while one dated earlier today or with date 0
     * goes straight to generateSgm.
     */
    @Override
    public void onClickGenerateDoc() {

        if(fullSgmMutableLiveData.getValue() != null && fullSgmMutableLiveData.getValue().getDate() > 0) {
            Date receivedDate = CommonUtils.getDateFromWrappedDate(fullSgmMutableLiveData.getValue().getDate());
            Date dateInLocal = CommonUtils.resetTime(new Date());
            if(dateInLocal.before(receivedDate)) {
                APICallback<Boolean> callback = new APICallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if(response)
                            generateSgm();
                    }

                    @Override
                    public void onError(Object error) {

                    }
                };

                getMvpView().showGenerationDocWarning(callback);
                return;
            }
        }

        generateSgm();
    }

    /**
     * With pending edits it saves first and returns, and the save callback calls back in here once
     * the edits are stored; only with no pending edits does it validate and ask the server to
     * generate.
     */
    private void generateSgm() {

        if (hasPendingChanges) {
            generateAfterSave = true;
            saveChanges();
            return;
        }

        if (!validateInfo())
            return;

        getMvpView().showLoading();

        Callback<EntityResponse<FullSgm>> callback = new Callback<EntityResponse<FullSgm>>() {
            @Override
            public void onResponse(Call<EntityResponse<FullSgm>> call, Response<EntityResponse<FullSgm>> response) {
                getMvpView().hideLoading();

                if(response.body() == null) {
                    Logger.e(SgmPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(SgmPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                // Only the full part is replaced and republished; the selection stream keeps its
                // last value.
                sgm.setFullSgm(response.body().getItem());
                fullSgmMutableLiveData.setValue(sgm.getFullSgm());

            }

            @Override
            public void onFailure(Call<EntityResponse<FullSgm>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(SgmPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        dataManager.generateSgmDoc(dataManager.getStationId(), callback);
    }

    @Override
    public void saveChanges() {

        final boolean generate = generateAfterSave;
        generateAfterSave = false;
        if (!validateInfo())
            return;

        getMvpView().showLoading();

        Callback<EntityResponse<SgmSelection>> callback = new Callback<EntityResponse<SgmSelection>>() {
            @Override
            public void onResponse(Call<EntityResponse<SgmSelection>> call, Response<EntityResponse<SgmSelection>> response) {
                getMvpView().hideLoading();

                if(response.body() == null) {
                    Logger.e(SgmPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(SgmPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The selection returned by the server replaces the local one, but its stream
                    // is not updated here.
                    sgm.setSgmSelection(response.body().getItem());
                    getMvpView().showMessage(R.string.change_saved);

                    // A successful save clears pending edits; generation follows only when the
                    // save was started by generateSgm.
                    if (hasPendingChanges) {
                        hasPendingChanges = false;
                        if (generate)
                            generateSgm();
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SgmSelection>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(SgmPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.saveSgmSelection(sgm.getSgmSelection(), callback);
    }

    /**
     * Each check runs every time and sets its own error indicator on or off, so one call refreshes
     * all four indicators; the non-short-circuit | combines the annex results. It also creates an
     * empty selection when none exists, which then fails the software and fuel checks.
     */
    private boolean validateInfo() {
        if (sgm == null)
            return false;
        boolean hasError = !hasTaskAnnex1;
        getMvpView().showAnex1Error(!hasTaskAnnex1);

        hasError = hasError | !hasTaskAnnex2;
        getMvpView().showAnex2Error(!hasTaskAnnex2);

        if(sgm.getSgmSelection() == null)
            sgm.setSgmSelection(new SgmSelection(dataManager.getStationId()));

        // A software value of 0 means no tank type was picked, since setTankType is the only
        // setter used here.
        if (sgm.getSgmSelection().getSoftware() == 0) {
            getMvpView().showSoftwareError(true);
            hasError = true;
        } else getMvpView().showSoftwareError(false);

        // At least one of the three fuels must be selected; for example magna alone passes, while
        // none selected shows the fuel error.
        if (!sgm.getSgmSelection().isDiesel() && !sgm.getSgmSelection().isMagna() && !sgm.getSgmSelection().isPremium()) {
            getMvpView().showFuelError(true);
            hasError = true;
        } else getMvpView().showFuelError(false);

        return !hasError;
    }

    @Override
    public void onClickOpenDocument(int doc) {
        switch (doc) {
            case 1:
                openDocument(doc1);
                break;

            case 2:
                openDocument(doc2);
                break;

            case 3:
                openDocument(doc3);
                break;

            case 4:
                openDocument(doc4);
                break;

            case 5:
                openDocument(doc5);
                break;

            case 6:
                openDocument(doc6);
                break;

            case 7:
                openDocument(doc7);
                break;

            case 8:
                openDocument(doc8);
                break;

            case 9:
                openDocument(doc9);
                break;

            case 10:
                openDocument(doc10);
                break;

            case 11:
                openDocument(doc11);
                break;

            case 12:
                openDocument(doc12);
                break;

            case 13:
                openDocument(doc13);
                break;

            case 14:
                openDocument(doc14);
                break;

            case 15:
                // The loading indicator shown here is not hidden by this presenter.
                getMvpView().showLoading();
                JoinSgmDocService.startJoinDocuments(getMvpView().getmContext(), sgm.getFullSgm());
                break;

        }
    }

    /**
     * A null file shows a read error. A thumbnail that is a valid URL is downloaded into a new
     * private .pdf file, and after a full write the thumbnail is replaced by that file's absolute
     * path, so later opens of the same file skip the download and the path is also saved with the
     * instance state.
     */
    private void openDocument(FileCS fileCS) {

        if (fileCS == null) {
            getMvpView().showMessage(R.string.no_document_read_error);
            return;
        }

        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            getMvpView().showLoading();
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(),
                    "ScannedDocument", ".pdf");

            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();

                    // A missing body or a failed write shows an error and keeps the original URL,
                    // so the next attempt downloads again.
                    if (response.body() == null || !NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        getMvpView().onError(R.string.error_communication_failed);
                        return;
                    }

                    fileCS.setThumbnail(file.getAbsolutePath());
                    launchPdfViewer(fileCS.getThumbnail());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };
            dataManager.downloadFileFromUrl(fileCS.getThumbnail(), callback);
        } else
            launchPdfViewer(fileCS.getThumbnail());
    }

    /**
     * Roles 1 and 2 open the path with CommonUtils.openDocument and roles 3 to 6 with
     * CommonUtils.openPdfViewer; any other role opens nothing.
     */
    private void launchPdfViewer(String thumbnail) {
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {

            case 1:
            case 2:
                CommonUtils.openDocument(getMvpView().getmContext(), thumbnail);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), thumbnail);
                break;

        }
    }

    @Override
    public void setFuel(int fuel, boolean isSelected) {
        if(sgm.getSgmSelection() == null)
            sgm.setSgmSelection(new SgmSelection(dataManager.getStationId()));

        switch (fuel) {
            case 1:
                hasPendingChanges = true;
                getMvpView().showFuelError(false);
                sgm.getSgmSelection().setMagna(isSelected);
                break;
            case 2:
                hasPendingChanges = true;
                getMvpView().showFuelError(false);
                sgm.getSgmSelection().setPremium(isSelected);
                break;
            case 3:
                hasPendingChanges = true;
                getMvpView().showFuelError(false);
                sgm.getSgmSelection().setDiesel(isSelected);
                break;
        }
    }

    @Override
    public void setTankType(int tankType) {
        if(sgm.getSgmSelection() == null)
            sgm.setSgmSelection(new SgmSelection(dataManager.getStationId()));

        hasPendingChanges = true;
        getMvpView().showSoftwareError(false);
        sgm.getSgmSelection().setSoftware(tankType);
    }

}
