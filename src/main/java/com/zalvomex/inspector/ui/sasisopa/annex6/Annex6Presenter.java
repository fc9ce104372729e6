/*
 * Drives the annex 6 screen of a station's sasisopa. It loads the station, its sasisopa and the
 * annex 6 document from local storage, lets the user attach a scanned PDF, uploads it, registers
 * it as a sasisopa document and opens stored or local copies. State lives in the station,
 * sasisopa, doc1 (pending local scan) and sDoc1 (saved document) fields, which survive recreation
 * as JSON strings in a Bundle. Saving runs as a callback chain: uploadInfo starts uploadFile,
 * whose success calls updateDocument, whose success clears doc1 and calls uploadInfo again to
 * persist the sasisopa.
 */
package com.zalvomex.inspector.ui.sasisopa.annex6;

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

public class Annex6Presenter<V extends Annex6MvpView> extends BasePresenter<V> implements Annex6MvpPresenter<V> {

    private Station station;
    private Sasisopa sasisopa;
    /**
     * Pending scan picked by the user but not yet registered; while non-null, hasPendingChanges is
     * true and it takes priority over sDoc1 when opening.
     */
    private FileCS doc1;
    /**
     * Annex 6 document as stored, either found in the loaded sasisopa or returned by the server
     * after saving.
     */
    private SasisopaDocument sDoc1;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        // Restoration comes after super.onAttach because it may reach getMvpView through
        // updateView.
        restoreInstance(savedInstanceState);
    }

    private void restoreInstance(Bundle savedInstanceState) {
        // With no saved state, or when the station did not survive in it, everything is reloaded
        // from the database in the background.
        if(savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            sDoc1 = CommonUtils.toObject(savedInstanceState.getString("sDoc1"), SasisopaDocument.class);
            sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            if(station == null)
                new Annex6AsyncTask().execute();
            else {
                // Reapplies the saved document to the restored sasisopa so both hold the same
                // annex 6 entry.
                if(sasisopa != null)
                    sasisopa.updateSasisopaDoc(sDoc1);
                updateView();
            }
        }
        else
            new Annex6AsyncTask().execute();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Each field goes in as a JSON string under the same key restoreInstance reads back.
        outState.putString("Station", CommonUtils.toJson(station));
        outState.putString("sasisopa", CommonUtils.toJson(sasisopa));
        outState.putString("sDoc1", CommonUtils.toJson(sDoc1));
        outState.putString("doc1", CommonUtils.toJson(doc1));
    }

    @Override
    public void addDocument(String pathFile) {
        // An existing pending file is reused, so picking a new scan only replaces its path.
        if(doc1 == null)
            doc1 = new FileCS();
        doc1.setThumbnail(pathFile);

        // Slot 1 is marked as scanned right away, before anything is uploaded.
        getMvpView().updateDocumentIconScanned(1, true);
    }

    @Override
    public void onOpenClickDocument() {
        // A pending local scan wins over the saved document; if neither exists, openDocument shows
        // an error.
        FileCS document = doc1;
        if(document == null && sDoc1 != null)
            document = sDoc1.getFile();

        openDocument(document);
    }

    @Override
    public void uploadInfo() {
        getMvpView().showLoading();

        // A pending scan starts the upload chain; once updateDocument succeeds it clears doc1 and
        // calls back here, so that second pass takes the else branch and saves.
        if(doc1 != null) {
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A6);
        }
        else {
            //Se guarda el sasisopa
            if (sasisopa != null) dataManager.saveSasisopa(sasisopa);

            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    private void uploadFile(String pathDoc1, SasisopaTypeEnum docEnum) {
        // A URL means the file is already on the server, so the upload is skipped and the existing
        // FileCS is registered as it is.
        if(URLUtil.isValidUrl(pathDoc1))
            updateDocument(doc1, docEnum);
        else {
            final File file = new File(pathDoc1);
            if (!file.exists()) {
                Logger.e(Annex6Presenter.class, String.format("Archivo %s no existe", docEnum.toString()));

                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
                return;
            }

            // The file is sent as a multipart part named file with a PDF media type.
            RequestBody reqFile = RequestBody.create(MediaType.parse("application/pdf"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), reqFile);
            Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
                @Override
                public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                    // A missing body and a non-200 code are both reported as communication
                    // failures, which ends the chain with loading hidden.
                    if (response.body() == null) {
                        Logger.e(Annex6Presenter.class, response);
                        getMvpView().hideLoading();
                        getMvpView().showMessage(R.string.error_communication_failed);
                        return;
                    }

                    if (response.body().getCode() != 200) {
                        Logger.e(Annex6Presenter.class, response.body());
                        getMvpView().hideLoading();
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else {
                        updateDocument(response.body().getItem(), docEnum);
                    }
                }

                @Override
                public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                    Logger.e(Annex6Presenter.class, t, call);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                }
            };

            // The stored name joins the enum ordinal and the current time in milliseconds, so
            // ordinal 2 at 12345 ms gives Doc2-12345.pdf.
            dataManager.uploadFile(body, String.format("Doc%d-%d.pdf", docEnum.ordinal(), (new Date()).getTime()), getPath(), false, callback);
        }
    }

    private String getPath() {
        // Builds the remote folder, so an RFC of X1 and station id 7 give X1/Stations/7/sasisopa/.
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/sasisopa/";
    }

    private void updateDocument(FileCS item, final SasisopaTypeEnum docEnum) {

        Callback<EntityResponse<SasisopaDocument>> callback = new Callback<EntityResponse<SasisopaDocument>>() {
            @Override
            public void onResponse(Call<EntityResponse<SasisopaDocument>> call, Response<EntityResponse<SasisopaDocument>> response) {
                if (response.body() == null) {
                    Logger.e(Annex6Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(Annex6Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                }
                else {
                    // Only A6 is handled; for any other value the sasisopa is still saved but doc1
                    // stays pending.
                    switch (docEnum) {
                        case A6:
                            // The local scan is removed now that the server holds the document.
                            new File(doc1.getThumbnail()).delete();
                            doc1 = null;
                            sDoc1 = response.body().getItem();
                            // Keeps the cached sasisopa in step with the server's record before
                            // uploadInfo saves it.
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc1);
                            break;
                    }

                    //Se guarda el sasisopa
                    uploadInfo();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SasisopaDocument>> call, Throwable t) {
                Logger.e(Annex6Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // The request always targets annex 6, with the type taken from the enum ordinal; station
        // must already be loaded here.
        SasisopaDocument sDoc = new SasisopaDocument();
        sDoc.setAnnexed(6);
        sDoc.setFile(item);
        sDoc.setType(docEnum.ordinal());
        sDoc.setStationId(station.getId());

        dataManager.saveSasisopaDocument(sDoc, callback);
    }

    private void openDocument(FileCS fileCS) {
        if (fileCS == null) {
            getMvpView().showMessage(R.string.no_document_error);
            return;
        }

        // Remote documents are first downloaded into a private PDF file created by CommonUtils and
        // opened from there; local paths open directly.
        if(URLUtil.isValidUrl(fileCS.getThumbnail())) {
            getMvpView().showLoading();

            File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();

                    // If writing to disk fails, an error is shown instead of opening the viewer.
                    if(NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        // The local copy is opened; this FileCS keeps its remote URL.
                        launchPdfViewer(file.getAbsolutePath());
                    }
                    else
                        getMvpView().onError(R.string.error_communication_failed);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };

            dataManager.downloadFileFromUrl(fileCS.getThumbnail(), callback);
        }
        else
            launchPdfViewer(fileCS.getThumbnail());
    }

    private void launchPdfViewer(String path) {
        // Roles 1 and 2 open the file through CommonUtils.openDocument and roles 3 to 6 through
        // openPdfViewer; any other role opens nothing.
        int role = dataManager.getUserInSessionFromPreferences().getRole();
        switch (role) {
            case 1:
            case 2:
                CommonUtils.openDocument(getMvpView().getmContext(), path);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), path);
                break;
        }
    }

    private void updateView() {
        // Because && binds before ||, the slot shows as scanned when the saved document has a
        // non-empty thumbnail or a pending scan has one.
        getMvpView().updateDocumentIconScanned(1, sDoc1 != null && sDoc1.getFile() != null && !TextUtils.isEmpty(sDoc1.getFile().getThumbnail()) ||
                doc1 != null && !TextUtils.isEmpty(doc1.getThumbnail()));
    }

    /**
     * Loads state off the main thread and refreshes the view back on it; the fields it fills are
     * the ones later read by the upload and open callbacks.
     */
    private class Annex6AsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            station = dataManager.getStationFromDB();
            // Without a station nothing else loads, and onPostExecute leaves the view untouched.
            if (station == null)
                return null;

            sasisopa = dataManager.getSasisopaByIdStation(station.getId());
            if (sasisopa != null && sasisopa.getSasisopaDocuments() != null) {
                for (SasisopaDocument sasisopaDocument : sasisopa.getSasisopaDocuments()) {
                    // Only annex 6 documents of type A6 are kept; if several match, the last one
                    // in the list wins.
                    if (sasisopaDocument.getAnnexed() != 6)
                        continue;

                    switch(SasisopaTypeEnum.fromOrdinal(sasisopaDocument.getType())) {
                        case A6:
                            sDoc1 = sasisopaDocument;
                            break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (station == null)
                return;

            updateView();
        }
    }

    @Override
    public boolean hasPendingChanges() {
        // True from the moment a scan is picked until updateDocument's success clears doc1.
        return doc1 != null;
    }
}
