/*
 * Presenter for the annex 2 screen. It fills a fuel-tank adapter and tracks two document slots.
 * Each slot has a pending local scan (doc1/doc2, whose thumbnail holds the path) and a document
 * already saved on the server (sDoc1/sDoc2). Station, sasisopa and saved documents come from the
 * saved Bundle or, failing that, from a background database read. Opening a slot prefers the
 * pending scan and downloads remote PDFs before viewing them. saveChanges handles one pending slot
 * per call: it uploads the file, registers the document, then calls itself again until nothing is
 * pending, and finally stores the sasisopa.
 */
package com.zalvomex.inspector.ui.sasisopa.annex2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.TankAnnexAdapter;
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

/**
 * V is the view contract; every view call goes through getMvpView(), so the view must be attached
 * while callbacks arrive.
 */
public class Annex2Presenter<V extends Annex2MvpView> extends BasePresenter<V> implements Annex2MvpPresenter<V> {
    private TankAnnexAdapter annexAdapter;
    private Station station;
    private Sasisopa sasisopa;
    /**
     * Saved server document for type A2_1; sDoc2 holds type A2_2.
     */
    private SasisopaDocument sDoc1;
    private SasisopaDocument sDoc2;

    /**
     * Pending scans stay non-null until their upload and registration both succeed, which is what
     * hasPendingChanges reports.
     */
    private FileCS doc1 = null;
    private FileCS doc2 = null;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);

        // The adapter is created before restoring, because the restore step adds tank items to it.
        annexAdapter = new TankAnnexAdapter();
        getMvpView().setAdapter(annexAdapter);

        restoreInstanceState(savedInstanceState);
    }

    /**
     * Reads the same JSON keys that saveInstanceState writes. If there is no Bundle, or it held no
     * station, the station is loaded from the database instead.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            doc2 = CommonUtils.toObject(savedInstanceState.getString("doc2"), FileCS.class);
            sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);
            sDoc1 = CommonUtils.toObject(savedInstanceState.getString("sDoc1"), SasisopaDocument.class);
            sDoc2 = CommonUtils.toObject(savedInstanceState.getString("sDoc2"), SasisopaDocument.class);

            // Station, sasisopa and slot documents are deserialized separately, so each restored
            // slot document is passed to the restored sasisopa again before it can be saved.
            if (sasisopa != null) {
                sasisopa.updateSasisopaDoc(sDoc1);
                sasisopa.updateSasisopaDoc(sDoc2);
            }

            updateView();

            if (station != null) {
                annexAdapter.addItems(station.getFuelTanks());
                getMvpView().showNoItemsMessage(annexAdapter.getItemCount() == 0);
            }
        }

        if (station == null)
            new Annex2AsyncTask().execute();
    }

    /**
     * docType 1 or 2 selects a slot and any other value does nothing. A pending scan wins over the
     * saved document, so a fresh scan is shown before it is uploaded.
     */
    @Override
    public void onOpenClickDocument(int docType) {
        FileCS file = null;

        switch (docType) {
            case 1:
                if (doc1 != null)
                    file = doc1;
                else if (sDoc1 != null)
                    file = sDoc1.getFile();

                openDocument(file);
                break;
            case 2:
                if (doc2 != null)
                    file = doc2;
                else if (sDoc2 != null)
                    file = sDoc2.getFile();

                openDocument(file);
                break;
        }
    }

    /**
     * A null file shows a message. A thumbnail that is a valid URL is downloaded first; any other
     * thumbnail is treated as a local path and opened directly.
     */
    private void openDocument(final FileCS fileCS) {
        if (fileCS == null) {
            getMvpView().showMessage(R.string.no_document_error);
            return;
        }

        // A remote file is first downloaded to a private PDF, which is then opened from its local
        // path. The thumbnail keeps the server URL.
        if(URLUtil.isValidUrl(fileCS.getThumbnail())){
            getMvpView().showLoading();

            // The target file is created before the request so the callback can write into it.
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");

            Callback<ResponseBody> fileResponseBodyCallback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();

                    // Both a missing body and a failed disk write end with the same communication
                    // error, and no viewer is opened.
                    if (response.body() == null || !NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        getMvpView().onError(R.string.error_communication_failed);
                        return;
                    }

                    launchPdfViewer(file.getAbsolutePath());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };

            dataManager.downloadFileFromUrl(fileCS.getThumbnail(), fileResponseBodyCallback);
        }else{
            launchPdfViewer(fileCS.getThumbnail());
        }
    }

    /**
     * Roles 1 and 2 open the file through CommonUtils.openDocument, and roles 3 to 6 through
     * openPdfViewer. Any other role opens nothing.
     */
    private void launchPdfViewer(final String absolutePath){
        switch (dataManager.getUserInSessionFromPreferences().getRole()){
            case 1:
            case 2:
                CommonUtils.openDocument(getMvpView().getmContext(), absolutePath);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), absolutePath);
                break;
        }
    }

    /**
     * The scan path becomes the thumbnail of the pending FileCS, which is created on first use and
     * reused on rescans. The scanned icon is turned on even for an unknown docType.
     */
    @Override
    public void addDocument(int docType, String path) {
        switch (docType) {
            case 1:
                if (doc1 == null)
                    doc1 = new FileCS();

                doc1.setThumbnail(path);
                break;
            case 2:
                if (doc2 == null)
                    doc2 = new FileCS();

                doc2.setThumbnail(path);
                break;
        }
        getMvpView().updateDocumentIconScanned(docType, true);
    }

    /**
     * Each call handles at most one slot, doc1 before doc2. With both pending, the first call
     * uploads doc1. On success updateDocument clears doc1 and calls back here, which uploads doc2.
     * A third call saves the sasisopa and shows change_saved.
     */
    @Override
    public void saveChanges() {
        getMvpView().showLoading();

        if (doc1 != null) {
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A2_1);
        } else if (doc2 != null) {
            uploadFile(doc2.getThumbnail(), SasisopaTypeEnum.A2_2);
        } else {
            if (sasisopa != null) dataManager.saveSasisopa(sasisopa);

            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    /**
     * A path that is already a valid URL skips the upload and is registered as it is.
     */
    private void uploadFile(String pathDoc1, final SasisopaTypeEnum docEnum) {
        if(URLUtil.isValidUrl(pathDoc1)){
            updateDocument(docEnum == SasisopaTypeEnum.A2_1 ? doc1 : doc2, docEnum);
            return;
        }

        final File file = new File(pathDoc1);

        // A missing local file ends the whole save chain, so any later slot is not tried.
        if (!file.exists()) {
            Logger.e(Annex2Presenter.class, String.format("Archivo %s no existe", docEnum.toString()));

            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.error_communication_failed);

            return;
        }

        RequestBody requestFile = RequestBody.create(
                MediaType.parse("application/pdf"),
                file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The server file name is the enum ordinal plus the current milliseconds. For example,
        // ordinal 1 at 123456 ms gives "Doc1-123456.pdf".
        final String fileName = String.format("Doc%d-%d.pdf", docEnum.ordinal(), new Date().getTime());

        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                // A null body or a code other than 200 hides loading and stops the chain, so the
                // slot stays pending and can be retried.
                if (response.body() == null) {
                    Logger.e(Annex2Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);

                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(Annex2Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    //Actualizar sasisopaDocument
                    updateDocument(response.body().getItem(), docEnum);
                }

            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                Logger.e(Annex2Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // false is passed unchanged to dataManager.uploadFile.
        dataManager.uploadFile(fileToUpload, fileName, getPath(), false, callback);
    }

    /**
     * Builds "<consultancy rfc>/Stations/<station id>/sasisopa/" from values kept by dataManager.
     */
    private String getPath() {
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/sasisopa/";
    }

    /**
     * Registers the uploaded FileCS as a SasisopaDocument. Only a 200 response clears the pending
     * slot, so a failure here keeps the scan for another save.
     */
    private void updateDocument(final FileCS value, final SasisopaTypeEnum docEnum) {
        Callback<EntityResponse<SasisopaDocument>> saveDocCallback = new Callback<EntityResponse<SasisopaDocument>>() {
            @Override
            public void onResponse(Call<EntityResponse<SasisopaDocument>> call, Response<EntityResponse<SasisopaDocument>> response) {
                if (response.body() == null) {
                    Logger.e(Annex2Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);

                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(Annex2Presenter.class, response.body());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The switch clears the pending scan, stores the returned document as the
                    // saved one and passes it to the sasisopa. Then saveChanges continues with the
                    // next slot.
                    switch (docEnum) {
                        case A2_1:
                            // The local scan is removed now that the server holds the document.
                            new File(doc1.getThumbnail()).delete();
                            doc1 = null;
                            sDoc1 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc1);
                            break;
                        case A2_2:
                            new File(doc2.getThumbnail()).delete();
                            doc2 = null;
                            sDoc2 = response.body().getItem();
                            if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc2);
                            break;
                    }

                    //Continuar con el siguiente documento pendiente o guardar el sasisopa
                    saveChanges();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SasisopaDocument>> call, Throwable t) {
                Logger.e(Annex2Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // Annexed 2 and the type ordinal are the same values the background load filters on
        // through fromOrdinal, so the record is found again on the next load.
        SasisopaDocument sasisopaDocument = new SasisopaDocument();
        sasisopaDocument.setAnnexed(2);
        sasisopaDocument.setFile(value);
        sasisopaDocument.setType(docEnum.ordinal());
        // station is read here, so registration needs the station to have been loaded or restored
        // first.
        sasisopaDocument.setStationId(station.getId());
        dataManager.saveSasisopaDocument(sasisopaDocument, saveDocCallback);
    }

    /**
     * Only pending scans count as changes. A sasisopa with nothing pending is still saved by
     * saveChanges but is not reported here.
     */
    @Override
    public boolean hasPendingChanges() {
        return (doc1 != null) || (doc2 != null);
    }

    /**
     * The keys must match those read in restoreInstanceState. Each object, null ones included, is
     * stored as a JSON string.
     */
    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putString("Station", CommonUtils.toJson(station));
        outState.putString("doc1", CommonUtils.toJson(doc1));
        outState.putString("doc2", CommonUtils.toJson(doc2));
        outState.putString("sDoc1", CommonUtils.toJson(sDoc1));
        outState.putString("sDoc2", CommonUtils.toJson(sDoc2));
        outState.putString("sasisopa", CommonUtils.toJson(sasisopa));
    }

    /**
     * A slot icon is on when the saved document has a non-empty thumbnail or a pending scan has a
     * non-empty path. An empty string counts as not scanned.
     */
    private void updateView() {
        boolean documentIsScanned = false;

        documentIsScanned = sDoc1 != null &&
                sDoc1.getFile() != null &&
                !TextUtils.isEmpty(sDoc1.getFile().getThumbnail());
        documentIsScanned = documentIsScanned
                || (doc1 != null && !TextUtils.isEmpty(doc1.getThumbnail()));
        getMvpView().updateDocumentIconScanned(1, documentIsScanned);

        documentIsScanned = sDoc2 != null &&
                sDoc2.getFile() != null &&
                !TextUtils.isEmpty(sDoc2.getFile().getThumbnail());
        documentIsScanned = documentIsScanned
                || (doc2 != null && !TextUtils.isEmpty(doc2.getThumbnail()));
        getMvpView().updateDocumentIconScanned(2, documentIsScanned);
    }

    /**
     * The database reads run in doInBackground. The fields it assigns are then used in
     * onPostExecute, which runs after it and touches the adapter and view.
     */
    private class Annex2AsyncTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            station = dataManager.getStationFromDB();

            if (station == null)
                return null;

            // The sasisopa is looked up by the station id, so nothing else is read when no station
            // exists.
            sasisopa = dataManager.getSasisopaByIdStation(station.getId());

            // Only annex 2 documents are kept. If two share a type, the later one in the list
            // overwrites the earlier.
            if(sasisopa != null && sasisopa.getSasisopaDocuments() != null){
                for (SasisopaDocument item : sasisopa.getSasisopaDocuments()) {
                    if (item.getAnnexed() != 2)
                        continue;

                    switch (SasisopaTypeEnum.fromOrdinal(item.getType())) {
                        case A2_1:
                            sDoc1 = item;
                            break;
                        case A2_2:
                            sDoc2 = item;
                            break;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Without a station the adapter stays empty and the no-items message is not changed.
            if (station == null)
                return;

            annexAdapter.addItems(station.getFuelTanks());
            updateView();

            // The no-items message shows when the station has no fuel tanks in the adapter.
            getMvpView().showNoItemsMessage(annexAdapter.getItemCount() == 0);
        }
    }
}
