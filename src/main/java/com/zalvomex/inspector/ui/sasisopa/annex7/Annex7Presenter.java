/*
 * Holds the state behind the two-slot Annex 7 screen: server records sDoc1 and sDoc2, local scans
 * doc1 and doc2, and the station and sasisopa they belong to. On attach it either restores
 * everything from JSON strings in the saved bundle or loads from the local database on a
 * background task, then refreshes the slot icons. Saving is a chain: saveChanges uploads the first
 * pending scan, updateDocument registers it and clears it, then calls saveChanges again until none
 * remain and the sasisopa is stored. Opening a slot prefers its local scan, downloading URLs to a
 * private file first.
 */
package com.zalvomex.inspector.ui.sasisopa.annex7;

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

public class Annex7Presenter<V extends Annex7MvpView> extends BasePresenter<V> implements Annex7MvpPresenter<V> {

    private Station station;
    /**
     * Server-side documents for the two slots, replaced by the item returned from each successful
     * document save.
     */
    private SasisopaDocument sDoc1, sDoc2;
    private Sasisopa sasisopa;

    /**
     * Local scans added since the last save; a non-null value means that slot has a pending
     * change, and each is set back to null once its server save succeeds.
     */
    private FileCS doc1 = null, doc2 = null;

    @Override
    public void onAttach(V mvpView, Bundle savedInstance) {
        super.onAttach(mvpView);
        restoreInstanceState(savedInstance);
    }

    private void restoreInstanceState(Bundle savedInstance) {
        if (savedInstance != null){
            station = CommonUtils.toObject(savedInstance.getString("Station"), Station.class);
            sDoc1 = CommonUtils.toObject(savedInstance.getString("sDoc1"), SasisopaDocument.class);
            sDoc2 = CommonUtils.toObject(savedInstance.getString("sDoc2"), SasisopaDocument.class);
            sasisopa = CommonUtils.toObject(savedInstance.getString("sasisopa"), Sasisopa.class);
            doc1 = CommonUtils.toObject(savedInstance.getString("doc1"), FileCS.class);
            doc2 = CommonUtils.toObject(savedInstance.getString("doc2"), FileCS.class);

            // Without a station the restored state is incomplete, so everything is reloaded from
            // the database instead of trusting the bundle.
            if (station == null)
                new Annex9AsyncTask().execute();
            else {
                // sasisopa is serialized on its own key, so the separately restored sDoc1 and
                // sDoc2 are applied to it again to keep the two in step.
                if (sasisopa != null) {
                    sasisopa.updateSasisopaDoc(sDoc1);
                    sasisopa.updateSasisopaDoc(sDoc2);
                }
                updateView();
            }
        } else
            new Annex9AsyncTask().execute();
    }

    @Override
    public void saveInstanceState(Bundle savedInstance) {
        // Every field is stored as a JSON string under its own key, and restoreInstanceState reads
        // back exactly these keys.
        savedInstance.putString("Station", CommonUtils.toJson(station));
        savedInstance.putString("sDoc1", CommonUtils.toJson(sDoc1));
        savedInstance.putString("sDoc2", CommonUtils.toJson(sDoc2));
        savedInstance.putString("doc1", CommonUtils.toJson(doc1));
        savedInstance.putString("doc2", CommonUtils.toJson(doc2));
        savedInstance.putString("sasisopa", CommonUtils.toJson(sasisopa));
    }

    @Override
    public void onOpenClickDocument(int docType) {
        // A local scan not yet saved wins over the server document so the newest version is shown;
        // when neither exists openDocument shows a no-document message.
        switch (docType){
            case 1: {
                FileCS doc = null;
                if (doc1 != null)
                    doc = doc1;
                else if (sDoc1 != null)
                    doc =sDoc1.getFile();

                openDocument(doc);
                break;
            }
            case 2: {
                FileCS doc = null;
                if (doc2 != null)
                    doc = this.doc2;
                else if (sDoc2 != null)
                    doc = sDoc2.getFile();

                openDocument(doc);
                break;
            }
        }
    }

    private void openDocument(final FileCS fileCS) {
        if (fileCS == null){
            getMvpView().showMessage(R.string.no_document_error);
            return;
        }

        // A valid URL means the file lives on the server, so it is downloaded into a private .pdf
        // file created here and opened from there; anything else is treated as a local path and
        // opened directly.
        if (URLUtil.isValidUrl(fileCS.getThumbnail())){
            getMvpView().showLoading();
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");
            dataManager.downloadFileFromUrl(fileCS.getThumbnail(), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    // The viewer is launched only when a body arrived and was fully written;
                    // otherwise, just as on a transport failure, a communication error is shown.
                    if (response.body() != null && NetworkUtils.writeResponseBodyToDisk(response.body(), file)){
                        // Opens the local copy. The thumbnail keeps its original URL, so opening
                        // the same object again downloads it again.
                        launchPdfViewer(file.getAbsolutePath());
                    } else
                        getMvpView().onError(R.string.error_communication_failed);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            });
        } else
            launchPdfViewer(fileCS.getThumbnail());
    }

    private void launchPdfViewer(String path){
        // The viewer depends on the session user's role: roles 1 and 2 use
        // CommonUtils.openDocument, roles 3 to 6 use openPdfViewer, and any other role opens
        // nothing.
        switch (dataManager.getUserInSessionFromPreferences().getRole()){
            case 1:
            case 2:{
                CommonUtils.openDocument(getMvpView().getmContext(), path);
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6:{
                CommonUtils.openPdfViewer(getMvpView().getmContext(), path);
                break;
            }
        }
    }

    @Override
    public void addDocument(int docType, String thumbnail) {
        // A repeated scan for the same slot reuses the FileCS and overwrites its thumbnail, so
        // only the latest path is uploaded; a slot number other than 1 or 2 stores nothing but is
        // still reported to the view as present.
        switch (docType){
            case 1: {
                if (doc1 == null)
                    doc1 = new FileCS();

                doc1.setThumbnail(thumbnail);
                break;
            }
            case 2: {
                if (doc2 == null)
                    doc2 = new FileCS();

                doc2.setThumbnail(thumbnail);
                break;
            }
        }

        getMvpView().updateDocumentIconScanned(docType, true);
    }

    @Override
    public void saveChanges(){
        // Each call handles at most one pending scan, slot 1 first. With both slots pending the
        // sequence is upload doc1, save it, upload doc2, save it, then the final branch stores the
        // sasisopa and hides loading. Any failure stops the chain with loading hidden and the
        // remaining scans still pending.
        getMvpView().showLoading();
        if (doc1 != null)
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A7_1);
        else if (doc2 != null)
            uploadFile(doc2.getThumbnail(), SasisopaTypeEnum.A7_2);
        else {
            if (sasisopa != null) dataManager.saveSasisopa(sasisopa);
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    private void uploadFile(String pathDoc1, final SasisopaTypeEnum docEnum){
        // A thumbnail that is already a URL needs no upload, so its FileCS is registered as it is.
        if (URLUtil.isValidUrl(pathDoc1)){
            updateDocument(docEnum == SasisopaTypeEnum.A7_1 ? doc1 : doc2, docEnum);
            return;
        }

        File file = new File(pathDoc1);
        // A missing local file ends the chain here with an error message, and the scan stays
        // pending.
        if (!file.exists()) {
            Logger.e(Annex7Presenter.class, String.format("Archivo %s no existe", docEnum.toString()));
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.error_communication_failed);
            return;
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                // A missing body or any code other than 200 counts as a failure; only a 200 passes
                // the returned FileCS on to updateDocument.
                if (response.body() == null){
                    Logger.e(Annex7Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);

                } else if (response.body().getCode() != 200){
                    Logger.e(Annex7Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);

                } else
                    updateDocument(response.body().getItem(), docEnum);
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                Logger.e(Annex7Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        // The upload name joins the enum ordinal and the current time in milliseconds, so ordinal
        // 5 at time 1000 gives Doc5-1000.pdf and repeated uploads get distinct names.
        dataManager.uploadFile(body, String.format("Doc%d-%d.pdf", docEnum.ordinal(), new Date().getTime()), getPath(), false, callback);
    }

    private String getPath(){
        // For example, an RFC value R and station id 12 give R/Stations/12/sasisopa/.
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/sasisopa/";
    }

    /**
     * Registers a file as the annex 7 document for one slot. On success it replaces the slot's
     * server record with the response item, drops the local scan and resumes saveChanges. Requires
     * station to be loaded, since its id is sent with the document.
     */
    private void updateDocument(final FileCS item, final SasisopaTypeEnum docEnum){
        Callback<EntityResponse<SasisopaDocument>> callback = new Callback<EntityResponse<SasisopaDocument>>() {
            @Override
            public void onResponse(Call<EntityResponse<SasisopaDocument>> call, Response<EntityResponse<SasisopaDocument>> response) {
                if (response.body() == null){
                    Logger.e(Annex7Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);

                } else if (response.body().getCode() != 200){
                    Logger.e(Annex7Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);

                } else {
                    switch (docEnum){
                        case A7_1: {
                            // The local scan is removed now that the server holds the document.
                            new File(doc1.getThumbnail()).delete();
                            // Clearing the local scan is what lets the next saveChanges call move
                            // on to the other slot or finish.
                            doc1 = null;
                            sDoc1 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc1);
                            break;
                        }
                        case A7_2: {
                            new File(doc2.getThumbnail()).delete();
                            doc2 = null;
                            sDoc2 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc2);
                            break;
                        }
                    }
                    saveChanges();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SasisopaDocument>> call, Throwable t) {
                Logger.e(Annex7Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // The type sent is the enum ordinal, the same value the background loader maps back with
        // fromOrdinal.
        SasisopaDocument document = new SasisopaDocument();
        document.setAnnexed(7);
        document.setFile(item);
        document.setType(docEnum.ordinal());
        document.setStationId(station.getId());
        dataManager.saveSasisopaDocument(document, callback);
    }

    private void updateView() {
        // A slot shows as present when the server record or the local scan has a non-empty
        // thumbnail; && binds before ||, so either side alone is enough.
        getMvpView().updateDocumentIconScanned(1, sDoc1 != null && sDoc1.getFile() != null && !TextUtils.isEmpty(sDoc1.getFile().getThumbnail()) || doc1 != null && !TextUtils.isEmpty(doc1.getThumbnail()));
        getMvpView().updateDocumentIconScanned(2, sDoc2 != null && sDoc2.getFile() != null && !TextUtils.isEmpty(sDoc2.getFile().getThumbnail()) || doc2 != null && !TextUtils.isEmpty(doc2.getThumbnail()));
    }

    /**
     * Loads the station, the sasisopa and the annex 7 documents off the main thread; fields are
     * written in doInBackground and read afterwards in onPostExecute on the main thread.
     */
    private class Annex9AsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... nothing) {
            station = dataManager.getStationFromDB();
            // With no station there is nothing to load, and onPostExecute then leaves the icons
            // unchanged.
            if (station == null)
                return null;

            sasisopa = dataManager.getSasisopaByIdStation(station.getId());
            if (sasisopa != null && sasisopa.getSasisopaDocuments() != null)
                for (SasisopaDocument document : sasisopa.getSasisopaDocuments()){
                    // Only documents with annexed 7 are kept, and each goes to a slot by its type
                    // ordinal; if two share a type, the later one in the list wins.
                    if (document.getAnnexed() != 7)
                        continue;

                    switch (SasisopaTypeEnum.fromOrdinal(document.getType())){
                        case A7_1:{
                            sDoc1 = document;
                            break;
                        }
                        case A7_2:{
                            sDoc2 = document;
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
        // True while any local scan is waiting for upload, which makes the Activity ask for
        // confirmation before leaving.
        return doc1 != null || doc2 != null;
    }
}
