/*
 * For each of three slots, keeps a pending local scan (doc1 to doc3) and a stored document record
 * (sDoc1 to sDoc3). Without usable saved state, it loads the station, its record and the annex 8
 * documents on a background task. Saving runs as a chain: saveChanges uploads the first pending
 * slot, and updateDocument registers the resulting file with the server. updateDocument then
 * clears the slot and calls saveChanges again until nothing is pending, after which the record is
 * saved locally. Opening a slot prefers the pending scan, downloads URLs to a private PDF first,
 * and picks the viewer by the signed-in user's role. Every field is stored as a JSON string in the
 * bundle so it survives recreation.
 */
package com.zalvomex.inspector.ui.sasisopa.annex8;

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

public class Annex8Presenter <V extends Annex8MvpView> extends BasePresenter<V> implements Annex8MvpPresenter<V> {

    /**
     * Null until it is loaded or restored. updateDocument reads its id, and a null station after
     * loading leaves the icons untouched.
     */
    private Station station;
    /**
     * Pending scans per slot. Non-null means a file has been chosen but not uploaded, which is
     * exactly what hasPendingChanges and saveChanges test.
     */
    private FileCS doc1 = null;
    private FileCS doc2 = null;
    private FileCS doc3 = null;
    /**
     * Stored document records per slot, filled by the load task or by upload responses. They are
     * the fallback when a slot has no pending scan.
     */
    private SasisopaDocument sDoc1;
    private SasisopaDocument sDoc2;
    private SasisopaDocument sDoc3;
    /**
     * The station's full record. It is kept in step with sDoc1 to sDoc3 through updateSasisopaDoc,
     * so the local save in saveChanges writes the latest documents.
     */
    private Sasisopa sasisopa;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        // Restoring right after attach either starts the load task or refreshes the icons at once.
        restoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Each field is read back as JSON under the same key saveInstanceState writes.
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            sDoc1 = CommonUtils.toObject(savedInstanceState.getString("sDoc1"), SasisopaDocument.class);
            sDoc2 = CommonUtils.toObject(savedInstanceState.getString("sDoc2"), SasisopaDocument.class);
            sDoc3 = CommonUtils.toObject(savedInstanceState.getString("sDoc3"), SasisopaDocument.class);
            sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            doc2 = CommonUtils.toObject(savedInstanceState.getString("doc2"), FileCS.class);
            doc3 = CommonUtils.toObject(savedInstanceState.getString("doc3"), FileCS.class);
            // Without a station, the data is loaded again from the database, as on a first start.
            if(station == null) {
                new Annex10AsyncTask().execute();
            } else {
                // Each restored slot record is pushed into the restored record, so a later local
                // save holds the same documents as the slots.
                if(sasisopa != null) {
                    sasisopa.updateSasisopaDoc(sDoc1);
                    sasisopa.updateSasisopaDoc(sDoc2);
                    sasisopa.updateSasisopaDoc(sDoc3);
                }
                updateView();
            }
        } else {
            new Annex10AsyncTask().execute();
        }
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        // Every field is written under a fixed key, whether it is null or not, and
        // restoreInstanceState reads the same keys back.
        savedInstanceState.putString("Station", CommonUtils.toJson(station));
        savedInstanceState.putString("sDoc1", CommonUtils.toJson(sDoc1));
        savedInstanceState.putString("sDoc2", CommonUtils.toJson(sDoc2));
        savedInstanceState.putString("sDoc3", CommonUtils.toJson(sDoc3));
        savedInstanceState.putString("doc1", CommonUtils.toJson(doc1));
        savedInstanceState.putString("doc2", CommonUtils.toJson(doc2));
        savedInstanceState.putString("doc3", CommonUtils.toJson(doc3));
        savedInstanceState.putString("sasisopa", CommonUtils.toJson(sasisopa));
    }

    @Override
    public void onOpenClickDocument(int doc) {
        FileCS file = null;
        // The pending scan wins over the stored record, so a document that was scanned but not
        // saved is the one shown. Numbers outside 1 to 3 open nothing.
        switch (doc) {
            case 1:
                file = doc1 != null ? doc1 : (sDoc1 != null ? sDoc1.getFile() : null);
                openDocument(file);
                break;
            case 2:
                file = doc2 != null ? doc2 : (sDoc2 != null ? sDoc2.getFile() : null);
                openDocument(file);
                break;
            case 3:
                file = doc3 != null ? doc3 : (sDoc3 != null ? sDoc3.getFile() : null);
                openDocument(file);
                break;
        }
    }

    private void openDocument(FileCS file) {
        // Neither a pending scan nor a stored file exists for this slot.
        if(file == null) {
            getMvpView().showMessage(R.string.no_document_error);
        } else {
            //Si es URL debo descargar primero para mostrar
            if(URLUtil.isValidUrl(file.getThumbnail())) {
                getMvpView().showLoading();
                // A URL is downloaded into a new private .pdf file, and that local file is opened
                // instead of the URL.
                final File newFile = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");

                final FileCS fileCS = file;
                Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        getMvpView().hideLoading();
                        // A missing body or a failed write is reported as a communication error.
                        if(response.body() == null || !NetworkUtils.writeResponseBodyToDisk(response.body(), newFile)) {
                            getMvpView().onError(R.string.error_communication_failed);
                        } else {
                            // The local copy is opened; the passed FileCS keeps its remote URL.
                            launchPdfViewer(newFile.getAbsolutePath());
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
                // A thumbnail that is not a URL is treated as a local path and opened directly.
                launchPdfViewer(file.getThumbnail());
            }
        }
    }

    private void launchPdfViewer(String url) {
        // Roles 1 and 2 use CommonUtils.openDocument and roles 3 to 6 use openPdfViewer. Any other
        // role opens nothing.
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
    public void addDocument(int doc, String url) {
        // The slot's existing FileCS is reused, so rescanning before a save replaces the path
        // instead of adding a second file. The icon then marks the slot as filled.
        switch (doc) {
            case 1:
                if(doc1 == null) {
                    doc1 = new FileCS();
                }
                doc1.setThumbnail(url);
                break;
            case 2:
                if(doc2 == null) {
                    doc2 = new FileCS();
                }
                doc2.setThumbnail(url);
                break;
            case 3:
                if(doc3 == null) {
                    doc3 = new FileCS();
                }
                doc3.setThumbnail(url);
                break;
        }
        getMvpView().updateDocumentIconScanned(doc, true);
    }

    @Override
    public void saveChanges() {
        // The loading indicator stays up across the whole chain, and only the final branch or an
        // error hides it.
        getMvpView().showLoading();
        // Each call handles one slot, in order 1, 2, 3, and updateDocument calls back here after
        // clearing it. Example: with doc1 and doc3 pending, the first call uploads doc1, the
        // second uploads doc3, and the third saves the record and shows change_saved.
        if (doc1 != null) {
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A8_1);
        } else if (doc2 != null) {
            uploadFile(doc2.getThumbnail(), SasisopaTypeEnum.A8_2);
        } else if (doc3 != null) {
            uploadFile(doc3.getThumbnail(), SasisopaTypeEnum.A8_3);
        } else {
            // This branch runs only when no slot is pending, and writes the record through
            // dataManager without any network request.
            if (sasisopa != null) dataManager.saveSasisopa(sasisopa);
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    private void uploadFile(String file, SasisopaTypeEnum type) {
        // A URL thumbnail is put straight into the document record, and no file bytes are
        // uploaded.
        if(URLUtil.isValidUrl(file)) {
            switch (type) {
                case A8_1: updateDocument(doc1, type); break;
                case A8_2: updateDocument(doc2, type); break;
                case A8_3: updateDocument(doc3, type); break;
            }
        } else {
            File f = new File(file);
            // A missing local file stops the chain, and the slot stays pending.
            if(!f.exists()) {
                Logger.e(Annex8Presenter.class, String.format("Archivo %s no existe", type.toString()));
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            } else {
                // The file is sent as a multipart part named file, with type application/pdf.
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/pdf"), f);
                MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", f.getName(), fileBody);
                // The server-side name is built from the slot's enum ordinal and the current epoch
                // milliseconds. For example, ordinal 0 at time 1000 gives Doc0-1000.pdf.
                String fileName = String.format("Doc%d-%d.pdf", type.ordinal(), new Date().getTime());
                Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
                    @Override
                    public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                        // Both a missing body and a code other than 200 end the chain with the
                        // slot still pending.
                        if (response.body() == null){
                            Logger.e(Annex8Presenter.class, response);
                            getMvpView().hideLoading();
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else if(response.body().getCode() != 200) {
                            Logger.e(Annex8Presenter.class, response.body());
                            getMvpView().hideLoading();
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else {
                            // The FileCS returned by the server, not the local one, goes into the
                            // slot's document record.
                            FileCS fileCS = response.body().getItem();
                            updateDocument(fileCS, type);
                        }
                    }

                    @Override
                    public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                        Logger.e(Annex8Presenter.class, t, call);
                        getMvpView().hideLoading();
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };
                // The upload target folder comes from getPath.
                dataManager.uploadFile(multipartBody, fileName, getPath(), false, callback);
            }
        }
    }

    private String getPath() {
        // For example, getConsultancyRfc returning ABC and station id 7 give
        // ABC/Stations/7/sasisopa/.
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/sasisopa/";
    }

    /**
     * Registers item as the given slot's document for the current station. On success it resets
     * the slot and resumes saveChanges, and it needs station to be non-null.
     */
    private void updateDocument(FileCS item, final SasisopaTypeEnum type) {
        Callback<EntityResponse<SasisopaDocument>> callback = new Callback<EntityResponse<SasisopaDocument>>() {
            @Override
            public void onResponse(Call<EntityResponse<SasisopaDocument>> call, Response<EntityResponse<SasisopaDocument>> response) {
                if (response.body() == null){
                    Logger.e(Annex8Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if(response.body().getCode() != 200) {
                    Logger.e(Annex8Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The local path is read from the slot before the slot is cleared, so the
                    // delete must come first in each case.
                    switch (type) {
                        case A8_1:
                            // The local scan is removed, and the pending
                            // slot is cleared right away. This lets the next saveChanges move on
                            // to the following slot.
                            new File(doc1.getThumbnail()).delete();
                            doc1 = null;
                            // From now on, view and open actions for this slot use the server's
                            // record.
                            sDoc1 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc1);
                            break;
                        case A8_2:
                            new File(doc2.getThumbnail()).delete();
                            doc2 = null;
                            sDoc2 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc2);
                            break;
                        case A8_3:
                            new File(doc3.getThumbnail()).delete();
                            doc3 = null;
                            sDoc3 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc3);
                            break;
                    }
                    // Moves on to the next pending slot, or ends the chain with the local save.
                    saveChanges();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SasisopaDocument>> call, Throwable t) {
                Logger.e(Annex8Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // A new record is built each time, with annexed 8 and the slot's enum ordinal as its type.
        // This matches how the load task sorts documents into slots.
        SasisopaDocument sasisopaDocument = new SasisopaDocument();
        sasisopaDocument.setAnnexed(8);
        sasisopaDocument.setFile(item);
        sasisopaDocument.setType(type.ordinal());
        sasisopaDocument.setStationId(station.getId());
        dataManager.saveSasisopaDocument(sasisopaDocument, callback);
    }

    private void updateView() {

        // A slot counts as filled when the stored record has a file with a non-empty thumbnail, or
        // when a pending scan has a non-empty path.
        getMvpView().updateDocumentIconScanned(1, (sDoc1 != null && sDoc1.getFile() != null && !TextUtils.isEmpty(sDoc1.getFile().getThumbnail()))
                || (doc1 != null && !TextUtils.isEmpty(doc1.getThumbnail())) );
        getMvpView().updateDocumentIconScanned(2, (sDoc2 != null && sDoc2.getFile() != null && !TextUtils.isEmpty(sDoc2.getFile().getThumbnail()))
                || (doc2 != null && !TextUtils.isEmpty(doc2.getThumbnail())) );
        getMvpView().updateDocumentIconScanned(3, (sDoc3 != null && sDoc3.getFile() != null && !TextUtils.isEmpty(sDoc3.getFile().getThumbnail()))
                || (doc3 != null && !TextUtils.isEmpty(doc3.getThumbnail())) );
    }

    @Override
    public boolean hasPendingChanges() {
        // Only pending scans count; a stored record on its own is not an unsaved change.
        return doc1 != null || doc2 != null || doc3 != null;
    }

    /**
     * Does the database reads off the main thread and writes the presenter's fields directly.
     * onPostExecute then refreshes the icons on the main thread.
     */
    private class Annex10AsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            station = dataManager.getStationFromDB();
            // With no station the task stops here, and station stays null, so onPostExecute skips
            // the refresh.
            if(station == null) {
                return null;
            }
            sasisopa = dataManager.getSasisopaByIdStation(station.getId());
            if(sasisopa != null && sasisopa.getSasisopaDocuments() != null) {
                SasisopaTypeEnum type;
                for (SasisopaDocument doc : sasisopa.getSasisopaDocuments()) {
                    // Only annex 8 documents are used. When several share a type, the last one in
                    // the list wins.
                    if(doc.getAnnexed() != 8) continue;
                    type = SasisopaTypeEnum.fromOrdinal(doc.getType());
                    // Types other than the three slots fall through the switch unused.
                    switch (type) {
                        case A8_1:
                            sDoc1 = doc;
                            break;
                        case A8_2:
                            sDoc2 = doc;
                            break;
                        case A8_3:
                            sDoc3 = doc;
                            break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(station == null) return;
            updateView();
        }
    }
}
