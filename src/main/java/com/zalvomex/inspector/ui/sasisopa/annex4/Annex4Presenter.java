/*
 * Manages the single annex 4 document of a station's sasisopa record. On attach it restores the
 * station, the record, the saved document (sDoc1) and any pending scan (doc1) from the bundle, or
 * reads them from the database on a background task, then tells the view whether a scan exists. A
 * new scan is held in doc1 until uploadInfo runs. A local file is uploaded as a PDF, the returned
 * file is registered as a SasisopaDocument, the local scan is deleted and doc1 cleared, and
 * uploadInfo runs again to save the record and report success. The callbacks and the background
 * task all share these fields, and onAttach must run before any other call.
 */
package com.zalvomex.inspector.ui.sasisopa.annex4;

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

public class Annex4Presenter<V extends Annex4MvpView> extends BasePresenter<V>
        implements Annex4MvpPresenter<V> {

    private Station station;
    private Sasisopa sasisopa;
    /**
     * The document already registered on the server for annex 4, or null if there is none.
     */
    private SasisopaDocument sDoc1;
    /**
     * A scanned file that has not been registered yet; while it is non-null, hasPendingChanges
     * reports true.
     */
    private FileCS doc1;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        restoreInstance(savedInstanceState);
    }

    /**
     * Restaura los datos guardados al reiniciar la actividad o carga la información desde BD
     */
    private void restoreInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            sDoc1 = CommonUtils.toObject(savedInstanceState.getString("sDoc1"), SasisopaDocument.class);
            sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);

            // A bundle without a station is treated as if there were no saved state, and
            // everything is reloaded from the database.
            if (station == null) {
                new Annex4AsyncTask().execute();
            } else {
                if (sasisopa != null) {
                    // The record and the document come back from separate JSON strings as separate
                    // objects, so the restored document is put back into the record to keep them
                    // consistent.
                    sasisopa.updateSasisopaDoc(sDoc1);
                }
                updateView();
            }
        } else {
            new Annex4AsyncTask().execute();
        }
    }

    /**
     * Salva el estado de la actividad
     */
    @Override
    public void saveInstanceState(Bundle outState) {
        // These keys must match the ones read in restoreInstance.
        outState.putString("Station", CommonUtils.toJson(station));
        outState.putString("sasisopa", CommonUtils.toJson(sasisopa));
        outState.putString("sDoc1", CommonUtils.toJson(sDoc1));
        outState.putString("doc1", CommonUtils.toJson(doc1));
    }

    @Override
    public void onOpenClickDocument() {
        // A pending scan takes precedence over the registered document, so the user sees the
        // newest file before it is uploaded.
        FileCS doc = doc1;
        if (doc == null && sDoc1 != null) doc = sDoc1.getFile();
        openDocument(doc);
    }

    private void openDocument(final FileCS fileCS) {
        if (fileCS == null) {
            getMvpView().showMessage(R.string.no_document_error);
            return;
        }
        // A remote file is first downloaded into a private PDF. On success the local copy is
        // opened and the object keeps its remote URL.
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            getMvpView().showLoading();
            // The download target is created before the request is made. The callback writes the
            // response body into it and opens it only if the write succeeded.
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");
            final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    if (NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        launchPdfViewer(file.getAbsolutePath());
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
            // A thumbnail that is not a valid URL is treated as a local file path and opened
            // directly.
            launchPdfViewer(fileCS.getThumbnail());
        }
    }

    /**
     * Abre el documento en el visor apropiado según el rol del usuario
     */
    private void launchPdfViewer(String pathName) {
        // Roles 1 and 2 open the file with the generic opener, and roles 3 to 6 use the PDF
        // viewer. Any other role opens nothing and shows no message.
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {
            case 1:
            case 2:
                CommonUtils.openDocument(getMvpView().getmContext(), pathName);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), pathName);
                break;
        }
    }

    /**
     * Agrega el documento escaneado
     */
    @Override
    public void addDocument(String path) {
        // The existing pending object is reused, so repeated scans replace the path and only the
        // last one is kept.
        if (doc1 == null) {
            doc1 = new FileCS();
        }
        doc1.setThumbnail(path);

        getMvpView().updateDocumentIconScanned(1, true);
    }

    /**
     * Sube a la nube los documentos anexados
     */
    @Override
    public void uploadInfo() {
        // Loading stays visible across the whole upload chain. Each failure path hides it, and a
        // successful chain ends in the else branch below, reached through the second call to this
        // method.
        getMvpView().showLoading();
        if (doc1 != null) {
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A4);
        } else {
            if (sasisopa != null) dataManager.saveSasisopa(sasisopa);
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    private void uploadFile(String pathDoc1, final SasisopaTypeEnum docEnum) {
        // A path that is already a URL needs no upload. The pending file is registered as it is.
        if (URLUtil.isValidUrl(pathDoc1)) {
            updateDocument(doc1, docEnum);
            return;
        }

        final File file = new File(pathDoc1);
        // If the scanned file has gone missing, the chain stops here with an error and doc1 is
        // left in place, so it can be retried.
        if (!file.exists()) {
            Logger.e(Annex4Presenter.class, String.format("Archivo %s no existe", docEnum.toString()));
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.error_communication_failed);
            return;
        }

        // The file is sent as a multipart part named "file" with a PDF media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/pdf"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                if (response.body() == null) {
                    Logger.e(Annex4Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                // A response body that is present but carries a code other than 200 is treated as
                // a failure, the same as a missing body.
                if (response.body().getCode() != 200) {
                    Logger.e(Annex4Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    updateDocument(response.body().getItem(), docEnum);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                Logger.e(Annex4Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // The name combines the enum ordinal with the current time in milliseconds. For example,
        // ordinal 2 at time 5000 gives Doc2-5000.pdf.
        String fileName = String.format("Doc%d-%d.pdf", docEnum.ordinal(), new Date().getTime());
        dataManager.uploadFile(part, fileName, getPath(), false, callback);
    }

    private String getPath() {
        // For example, an RFC value of ABC and station id 7 give ABC/Stations/7/sasisopa/.
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/sasisopa/";
    }

    /**
     * Guarda el registro del documento
     */
    private void updateDocument(final FileCS item, final SasisopaTypeEnum docEnum) {
        Callback<EntityResponse<SasisopaDocument>> callback = new Callback<EntityResponse<SasisopaDocument>>() {
            @Override
            public void onResponse(Call<EntityResponse<SasisopaDocument>> call, Response<EntityResponse<SasisopaDocument>> response) {
                if (response.body() == null) {
                    Logger.e(Annex4Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(Annex4Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    switch (docEnum) {
                        case A4:
                            // The local scan is removed now that the server holds the document.
                            new File(doc1.getThumbnail()).delete();
                            doc1 = null;
                            sDoc1 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc1);
                            break;
                    }
                    // With doc1 now null, this second call takes the else branch. It saves the
                    // record, hides loading and shows the saved message.
                    uploadInfo();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SasisopaDocument>> call, Throwable t) {
                Logger.e(Annex4Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // Annex number 4 and the enum ordinal identify the document slot. This step needs station
        // to have been loaded, since its id is read here.
        SasisopaDocument document = new SasisopaDocument();
        document.setAnnexed(4);
        document.setFile(item);
        document.setType(docEnum.ordinal());
        document.setStationId(station.getId());
        dataManager.saveSasisopaDocument(document, callback);
    }

    private void updateView() {
        // && binds tighter than ||, so the icon shows as scanned when the registered document has
        // a non-empty thumbnail or a pending scan has a non-empty path.
        getMvpView().updateDocumentIconScanned(1,
                sDoc1 != null && sDoc1.getFile() != null && !TextUtils.isEmpty(sDoc1.getFile().getThumbnail())
                        || doc1 != null && !TextUtils.isEmpty(doc1.getThumbnail())
        );
    }

    @Override
    public boolean hasPendingChanges() {
        return doc1 != null;
    }

    /**
     * Reads the station, its record and the annex 4 document off the main thread, then updates the
     * view on the main thread.
     */
    private class Annex4AsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // These field writes happen on the background thread, and onPostExecute reads them
            // after doInBackground has finished.
            station = dataManager.getStationFromDB();
            if (station == null) {
                return null;
            }
            sasisopa = dataManager.getSasisopaByIdStation(station.getId());
            if (sasisopa != null && sasisopa.getSasisopaDocuments() != null) {
                for (SasisopaDocument document : sasisopa.getSasisopaDocuments()) {
                    // Only annex 4 documents are considered. If several have type A4, the last one
                    // in the list wins.
                    if (document.getAnnexed() != 4) continue;
                    switch (SasisopaTypeEnum.fromOrdinal(document.getType())) {
                        case A4:
                            sDoc1 = document;
                            break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no station in the database the view is left unchanged, and a later upload would
            // fail when updateDocument reads the station id.
            if (station == null) {
                return;
            }
            updateView();
        }
    }
}
