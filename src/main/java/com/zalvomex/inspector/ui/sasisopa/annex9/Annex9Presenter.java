/*
 * Presenter for a screen that manages one annex 9 document of a station's sasisopa. A background
 * task loads the station, its sasisopa and the matching A9 document from local data. The view can
 * then attach a scanned file path, open the pending or saved file, and save. Saving uploads a
 * local file, registers it as a sasisopa document, then calls saveChanges again to persist the
 * sasisopa. Four fields are shared state, serialised to JSON by saveInstanceState. onAttach must
 * run first, since it is what loads or restores them.
 */
package com.zalvomex.inspector.ui.sasisopa.annex9;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.SasisopaTypeEnum;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;
import com.zalvomex.inspector.data.model.sasisopa.SasisopaDocument;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Annex9Presenter<V extends Annex9MvpView> extends BasePresenter<V>
        implements Annex9MvpPresenter<V> {

    /**
     * sDoc1 is the saved annex 9 document, found in local data or returned by the server. doc1 is
     * a pending file whose thumbnail holds a local path or a URL. While doc1 is non-null there are
     * unsaved changes.
     */
    private SasisopaDocument sDoc1;
    private FileCS doc1 = null;
    private Sasisopa sasisopa;
    private Station station;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        // Runs after super.onAttach because updateView and the background task's callback both
        // reach the view through getMvpView.
        restoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            sDoc1 = CommonUtils.toObject(savedInstanceState.getString("sDoc1"), SasisopaDocument.class);
            sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            // A bundle without a station falls back to a full reload from the database, as if
            // there were no saved state.
            if (station == null) {
                new Annex11AsyncTask().execute();
            } else {
                if (sasisopa != null) {
                    // sasisopa and sDoc1 were restored from separate JSON strings, so the restored
                    // document is passed back into the restored sasisopa.
                    sasisopa.updateSasisopaDoc(sDoc1);
                }
                updateView();
            }
        } else {
            new Annex11AsyncTask().execute();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Keys must match the ones read in restoreInstanceState.
        outState.putString("Station", CommonUtils.toJson(station));
        outState.putString("sDoc1", CommonUtils.toJson(sDoc1));
        outState.putString("doc1", CommonUtils.toJson(doc1));
        outState.putString("sasisopa", CommonUtils.toJson(sasisopa));
    }

    @Override
    public void addDocument(String path) {
        // The first call creates the pending file. Later calls only replace its path, so at most
        // one document is ever pending. Request code 1 identifies the single document icon.
        if (doc1 == null)
            doc1 = new FileCS();
        doc1.setThumbnail(path);
        getMvpView().updateDocumentIconScanned(1, true);
    }

    @Override
    public void onOpenClickDocument() {
        // A pending document takes precedence over the saved one, so the user sees what a save
        // would upload.
        FileCS file = null;
        if (doc1 != null)
            file = doc1;
        else if (sDoc1 != null)
            file = sDoc1.getFile();
        openDocument(file);
    }

    @Override
    public boolean hasPendingChanges() {
        // Only a pending file counts as a change. Edits made directly to sasisopa are not reported
        // here.
        return doc1 != null;
    }

    private void openDocument(final FileCS file) {
        if (file == null) {
            getMvpView().showMessage(R.string.no_document_error);
            return;
        }
        // A thumbnail that is a valid URL is first downloaded into a private PDF file. Any other
        // value is treated as a local path and opened as is.
        if (URLUtil.isValidUrl(file.getThumbnail())) {
            getMvpView().showLoading();
            final File finalFile = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    // A missing body or a failed write to disk both end in the same communication
                    // error.
                    if (response.body() != null && NetworkUtils.writeResponseBodyToDisk(response.body(), finalFile)) {
                        // Opens the local copy; the object keeps its URL.
                        launchPdfViewer(finalFile.getAbsolutePath());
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
            dataManager.downloadFileFromUrl(file.getThumbnail(), callback);
        } else {
            launchPdfViewer(file.getThumbnail());
        }
    }

    private void launchPdfViewer(String url) {
        // The user's role picks the viewer: roles 1 and 2 use openDocument, roles 3 to 6 use
        // openPdfViewer, and any other role opens nothing.
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {
            case 1:
            case 2:
                CommonUtils.openDocument(getMvpView().getmContext(), url);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), url);
                break;
        }
    }

    @Override
    public void saveChanges() {
        // Loading is hidden on every exit, either here or in the upload callbacks. After a
        // successful upload, updateDocument clears doc1 and calls this method again, so the second
        // pass takes the else branch and persists sasisopa.
        getMvpView().showLoading();
        if (doc1 != null)
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A9);
        else {
            if (sasisopa != null) dataManager.saveSasisopa(sasisopa);
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    private void uploadFile(String pathDoc1, final SasisopaTypeEnum docEnum) {
        // A pending file that is already a URL skips the upload and is registered with the server
        // directly.
        if (URLUtil.isValidUrl(pathDoc1)) {
            switch (docEnum) {
                case A9:
                    updateDocument(doc1, docEnum);
                    break;
            }
            return;
        }
        // A local path that no longer exists aborts the save and reports a communication error.
        final File file = new File(pathDoc1);
        if (!file.exists()) {
            Logger.e(Annex9Presenter.class, String.format("Archivo %s no existe", docEnum.toString()));
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.error_communication_failed);
            return;
        }
        // Sends the file as a multipart form part named "file" with a PDF media type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                if (response.body() == null) {
                    Logger.e(Annex9Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.e(Annex9Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    updateDocument(response.body().getItem(), docEnum);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                Logger.e(Annex9Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        // The remote name joins the type ordinal and the current time in milliseconds. For
        // example, ordinal 2 at time 1000 gives "Doc2-1000.pdf".
        dataManager.uploadFile(body, String.format("Doc%d-%d.pdf", docEnum.ordinal(), new Date().getTime()), getPath(), false, callback);
    }

    private String getPath() {
        // Concatenates the consultancy value, station id and folder names. For example, "ABC" and
        // station 7 give "ABC/Stations/7/sasisopa/".
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/sasisopa/";
    }

    /**
     * Registers an uploaded file as a sasisopa document with annexed 9, type set to the enum
     * ordinal and the current station's id. It therefore needs station to be loaded before it is
     * called.
     */
    private void updateDocument(FileCS item, final SasisopaTypeEnum docEnum) {
        Callback<EntityResponse<SasisopaDocument>> callback = new Callback<EntityResponse<SasisopaDocument>>() {
            @Override
            public void onResponse(Call<EntityResponse<SasisopaDocument>> call, Response<EntityResponse<SasisopaDocument>> response) {
                if (response.body() == null) {
                    Logger.e(Annex9Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.e(Annex9Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    switch (docEnum) {
                        case A9:
                            // Deletes the local scan once the server has accepted the document.
                            // Clearing doc1 ends the pending state, so the following saveChanges
                            // takes the persist branch instead of uploading again.
                            new File(doc1.getThumbnail()).delete();
                            doc1 = null;
                            sDoc1 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc1);
                            break;
                    }
                    // saveChanges shows loading again, then hides it and reports that the changes
                    // were saved.
                    saveChanges();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SasisopaDocument>> call, Throwable t) {
                Logger.e(Annex9Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        SasisopaDocument sDocument = new SasisopaDocument();
        sDocument.setAnnexed(9);
        sDocument.setFile(item);
        sDocument.setType(docEnum.ordinal());
        sDocument.setStationId(station.getId());
        dataManager.saveSasisopaDocument(sDocument, callback);
    }

    private void updateView() {
        // Because && binds tighter than ||, the icon shows scanned when either the saved file or
        // the pending file has a non-empty thumbnail.
        getMvpView().updateDocumentIconScanned(1, sDoc1 != null && sDoc1.getFile() != null && !TextUtils.isEmpty(sDoc1.getFile().getThumbnail())
                || doc1 != null && !TextUtils.isEmpty(doc1.getThumbnail()));
    }

    private class Annex11AsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The fields are written on the worker thread and read afterwards in onPostExecute on
            // the main thread.
            station = dataManager.getStationFromDB();
            if (station == null)
                return null;
            sasisopa = dataManager.getSasisopaByIdStation(station.getId());
            if (sasisopa == null || sasisopa.getSasisopaDocuments() == null) {
                return null;
            }
            // Only documents with annexed 9 whose type maps to A9 are kept. If several match, the
            // last one wins.
            for (SasisopaDocument document : sasisopa.getSasisopaDocuments()) {
                if (document.getAnnexed() != 9) {
                    continue;
                }
                switch (SasisopaTypeEnum.fromOrdinal(document.getType())) {
                    case A9:
                        sDoc1 = document;
                        break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Without a station the view is left untouched, so the icon keeps its initial state.
            if (station == null)
                return;
            updateView();
        }
    }

}
