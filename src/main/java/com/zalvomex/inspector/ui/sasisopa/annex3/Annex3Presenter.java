/*
 * Runs the annex 3 screen: it keeps two scanned PDF documents and an editable brigade list, and
 * sends changes to the server. A background task reads the station and its sasisopa record from
 * the local database and picks out the annex 3 documents, then the brigade list is fetched into
 * the adapter. The user can attach scans, which stay pending in doc1/doc2, and can edit rows.
 * Saving then runs a callback chain: each pending document is uploaded and registered, and last
 * the brigade list is sent. Every field is saved to the Bundle as JSON so the state survives the
 * screen being recreated, and brigadeOnCloud stays the server baseline that hasPendingChanges
 * compares against.
 */
package com.zalvomex.inspector.ui.sasisopa.annex3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.BrigadeAdapter;
import com.zalvomex.inspector.data.enums.SasisopaTypeEnum;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.sasisopa.Brigade;
import com.zalvomex.inspector.data.model.sasisopa.BrigadeElem;
import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;
import com.zalvomex.inspector.data.model.sasisopa.SasisopaDocument;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Annex3Presenter<V extends Annex3MvpView> extends BasePresenter<V> implements Annex3MvpPresenter<V> {

    /**
     * Holds the editable brigade rows. Its items are what updateBrigadeList sends, what
     * saveInstanceState stores and what hasPendingChanges compares.
     */
    private BrigadeAdapter adapter;

    /**
     * Loaded from the local database. While it is null the async load stops before fetching, and
     * both updateBrigadeList and updateDocument read its id.
     */
    private Station station;
    /**
     * Local sasisopa record for the station, possibly null, so every write to it is guarded.
     */
    private Sasisopa sasisopa;
    /**
     * Annex 3 documents the server already holds, of types A3_1 and A3_2. They come from the local
     * record or from the reply to updateDocument.
     */
    private SasisopaDocument sDoc1, sDoc2;

    /**
     * Scans picked but not yet saved to the server, with null meaning nothing is pending. The
     * thumbnail holds a local file path, or a URL that uploadFile registers without uploading
     * again.
     */
    private FileCS doc1 = null, doc2 = null;

    /**
     * Starts as an empty Brigade so that hasPendingChanges has a baseline even before the first
     * fetch returns.
     */
    private Brigade brigadeOnCloud = new Brigade();

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);

        // The adapter must exist before restoreInstanceState, which may add restored rows to it.
        adapter = new BrigadeAdapter(this);
        getMvpView().setAdapter(adapter);
        restoreInstanceState(savedInstanceState);
    }

    /**
     * Reads back the JSON strings that saveInstanceState wrote under the same keys. A null
     * station, on a first start or when none was saved, means everything is loaded again from the
     * database.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            sDoc1 = CommonUtils.toObject(savedInstanceState.getString("sDoc1"), SasisopaDocument.class);
            sDoc2 = CommonUtils.toObject(savedInstanceState.getString("sDoc2"), SasisopaDocument.class);
            sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            doc2 = CommonUtils.toObject(savedInstanceState.getString("doc2"), FileCS.class);
            brigadeOnCloud = CommonUtils.toObject(savedInstanceState.getString("brigadeOnCloud"), Brigade.class);

            List<BrigadeElem> elements = new ArrayList<>();
            // The rows were stored as a JSON array, so they are read as BrigadeElem[]. A missing
            // key leaves the list empty.
            if (savedInstanceState.getString("adapter") != null) {
                elements.addAll(Arrays.asList(CommonUtils.toObject(savedInstanceState.getString("adapter"), BrigadeElem[].class)));
            }

            if (station == null) {
                new Annex3AsyncTask().execute();
            } else {
                if (!elements.isEmpty())
                    adapter.addItems(elements);
                // An empty list with no server brigade yet may mean the fetch was still running, so
                // it is made again.
                else if (brigadeOnCloud == null || brigadeOnCloud.getId() == null)
                    fetchBrigade();

                // Keeps the restored sasisopa in step with the separately restored sDoc1 and
                // sDoc2, the same way updateDocument does after each upload.
                if (sasisopa != null) {
                    sasisopa.updateSasisopaDoc(sDoc1);
                    sasisopa.updateSasisopaDoc(sDoc2);
                }

                // Restored documents or pending scans must show their scanned icon again after
                // recreation.
                updateView();
            }
        } else {
            // Without saved state this is a first start, so the station, record and documents are
            // loaded from the database.
            new Annex3AsyncTask().execute();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putString("Station", CommonUtils.toJson(station));
        outState.putString("sDoc1", CommonUtils.toJson(sDoc1));
        outState.putString("sDoc2", CommonUtils.toJson(sDoc2));
        outState.putString("doc1", CommonUtils.toJson(doc1));
        outState.putString("doc2", CommonUtils.toJson(doc2));
        outState.putString("sasisopa", CommonUtils.toJson(sasisopa));
        outState.putString("brigadeOnCloud", CommonUtils.toJson(brigadeOnCloud));
        // The items are stored as an array so that restoreInstanceState can read them back as
        // BrigadeElem[].
        outState.putString("adapter", CommonUtils.toJson(adapter.getItems().toArray()));
    }

    /**
     * Loads the station's brigade from the server into the adapter. The loading indicator stays on
     * until either callback hides it.
     */
    private void fetchBrigade() {
        getMvpView().showLoading();

        final Callback<EntityResponse<Brigade>> brigadeCallback = new Callback<EntityResponse<Brigade>>() {
            @Override
            public void onResponse(Call<EntityResponse<Brigade>> call, Response<EntityResponse<Brigade>> response) {
                getMvpView().hideLoading();

                // A missing body or any code other than 200 leaves both the adapter and the
                // baseline unchanged.
                if (response.body() == null || response.body().getCode() != 200) {
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() == 200) {
                    brigadeOnCloud = response.body().getItem();

                    // A null item means the server has no brigade yet. An empty Brigade keeps the
                    // baseline non-null for hasPendingChanges.
                    if (brigadeOnCloud == null)
                        brigadeOnCloud = new Brigade();
                    // The adapter gets cloneBrigadeList() instead of brigadeOnCloud's own list,
                    // and brigadeOnCloud is the baseline hasPendingChanges compares with.
                    adapter.addItems(brigadeOnCloud.cloneBrigadeList());
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Brigade>> call, Throwable t) {
                Logger.e(Annex3Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // Uses the station id kept by dataManager, not the station field, so this call does not
        // need station to be set.
        dataManager.getBrigade(dataManager.getStationId(), brigadeCallback);
    }

    @Override
    public void addBrigade() {
        // Adds a blank row. Blank rows are dropped again in hasPendingChanges.
        adapter.addNewItem();
    }

    /**
     * Only rows bound to a view are checked, because findViewHolderForAdapterPosition returns null
     * for rows off screen. After the first row that returns a view, no further rows are validated.
     * For example, with rows 0 to 4 where row 3 is invalid, rows 0 to 3 are validated, the view
     * from row 3 gets focus and nothing is uploaded.
     */
    @Override
    public void validateInfo() {
        View v = null;
        RecyclerView recyclerView = getMvpView().getRecyclerView();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (v == null) {
                BrigadeAdapter.BrigadeViewHolder viewHolder = (BrigadeAdapter.BrigadeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null)
                    v = viewHolder.validate();
            }
        }

        if (v != null) {
            v.requestFocus();
        } else {
            uploadInfo();
        }
    }

    /**
     * Does one step per call: doc1 first, then doc2, then the brigade list. The loading indicator
     * shown here stays on through the whole chain until the final callback or an error hides it.
     */
    private void uploadInfo() {
        getMvpView().showLoading();

        if (doc1 != null)
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A3_1);
        else if (doc2 != null)
            uploadFile(doc2.getThumbnail(), SasisopaTypeEnum.A3_2);
        else
            updateBrigadeList();
    }

    private void updateBrigadeList() {
        Callback<EntityResponse<Brigade>> brigadeListCallback = new Callback<EntityResponse<Brigade>>() {
            @Override
            public void onResponse(Call<EntityResponse<Brigade>> call, Response<EntityResponse<Brigade>> response) {

                // Errors stop the chain here, and any document already registered is not undone.
                if (response.body() == null) {
                    Logger.e(Annex3Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    if (response.body().getCode() != 200) {
                        Logger.e(Annex3Presenter.class, response.body());
                        getMvpView().hideLoading();
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else {
                        // On success the server's copy becomes the new baseline and goes into the
                        // adapter. It is also stored in the local sasisopa, so the next load from
                        // the database starts from it.
                        brigadeOnCloud = response.body().getItem();

                        if (brigadeOnCloud == null)
                            brigadeOnCloud = new Brigade();

                        adapter.addItems(brigadeOnCloud.cloneBrigadeList());
                        if (sasisopa != null) {
                            sasisopa.setBrigade(brigadeOnCloud);
                            dataManager.saveSasisopa(sasisopa);
                        }
                        getMvpView().hideLoading();
                        getMvpView().showMessage(R.string.change_saved);
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Brigade>> call, Throwable t) {
                Logger.e(Annex3Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // The brigade is sent with the station id as its own id, and its rows are the adapter's
        // current items.
        Brigade brigade = new Brigade();
        brigade.setBrigadeElems(adapter.getItems());
        brigade.setId(station.getId());
        dataManager.saveBrigade(brigade, brigadeListCallback);
    }

    /**
     * Records a picked scan as pending for slot 1 or 2. An existing FileCS is reused, so picking
     * again replaces the path. Any other docType stores nothing but still marks the icon scanned.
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
     * A pending local scan takes priority over the saved document, so the user sees what would be
     * uploaded next. If neither exists, openDocument shows the no-document message.
     */
    @Override
    public void onOpenClickDocument(int docType) {
        FileCS doc;
        switch (docType) {
            case 1:
                if (this.doc1 != null){
                    doc = this.doc1;
                }
                else {
                    doc = sDoc1 != null ? sDoc1.getFile() : null;
                }

                openDocument(doc);
                break;

            case 2:
                if (this.doc2 != null){
                    doc = this.doc2;
                }
                else {
                    doc = sDoc2 != null ? sDoc2.getFile() : null;
                }

                openDocument(doc);
                break;
        }
    }

    /**
     * A thumbnail that is a valid URL is first downloaded into a private "ScannedDocument" .pdf
     * file and then opened. Anything else is treated as a local path and opened directly.
     */
    private void openDocument(FileCS doc) {
        if (doc == null) {
            getMvpView().showMessage(R.string.no_document_error);

            return;
        }

        if (URLUtil.isValidUrl(doc.getThumbnail())) {
            getMvpView().showLoading();
            // The file is created before the request so the callback can write the body straight
            // into it.
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");

            Callback<ResponseBody> downloadCallback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();

                    if (NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        // The local copy is opened. The thumbnail keeps its URL, because this may
                        // be the FileCS inside sDoc1/sDoc2, which sasisopa also holds.
                        launchPdfViewer(file.getAbsolutePath());
                    } else
                        getMvpView().onError(R.string.error_communication_failed);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };

            // The download uses the thumbnail URL as it is. The loading indicator shown above is
            // hidden in both callbacks.
            dataManager.downloadFileFromUrl(doc.getThumbnail(), downloadCallback);
        }
        else {
            launchPdfViewer(doc.getThumbnail());
        }
    }

    /**
     * The user's role picks the viewer: roles 1 and 2 use openDocument, and roles 3 to 6 use
     * openPdfViewer. Any other role opens nothing and shows no message.
     */
    private void launchPdfViewer(String fileLocation) {
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {
            case 1:
            case 2:
                CommonUtils.openDocument(getMvpView().getmContext(), fileLocation);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), fileLocation);
                break;
        }
    }

    /**
     * Takes the same document order as uploadInfo. With a pending document, updateDocument calls
     * uploadInfo afterwards, so the brigade list is sent too. With none pending, only the local
     * sasisopa is saved and no request is made.
     */
    @Override
    public void saveChanges() {
        getMvpView().showLoading();

        if (doc1 != null)
            uploadFile(doc1.getThumbnail(), SasisopaTypeEnum.A3_1);
        else if (doc2 != null)
            uploadFile(doc2.getThumbnail(), SasisopaTypeEnum.A3_2);
        else {
            if (sasisopa != null) dataManager.saveSasisopa(sasisopa);
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    /**
     * A valid URL means the file is already on the server, so it is only registered. A local path
     * is uploaded as the multipart part "file" with type application/pdf. A missing file ends the
     * chain with an error and leaves the pending document set.
     */
    private void uploadFile(String pathDoc1, final SasisopaTypeEnum docEnum) {
        if (URLUtil.isValidUrl(pathDoc1)) {
            updateDocument(docEnum == SasisopaTypeEnum.A3_1 ? doc1 : doc2, docEnum);
        } else {
            final File file = new File(pathDoc1);

            if (file.exists()) {

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/pdf"), file);
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

                Callback<EntityResponse<FileCS>> uploadCallback = new Callback<EntityResponse<FileCS>>() {
                    @Override
                    public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {

                        if (response.body() == null) {
                            Logger.e(Annex3Presenter.class, response);
                            getMvpView().hideLoading();
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else {
                            if (response.body().getCode() != 200) {
                                Logger.e(Annex3Presenter.class, response.body());
                                getMvpView().hideLoading();
                                getMvpView().showMessage(R.string.error_communication_failed);
                            } else {
                                updateDocument(response.body().getItem(), docEnum);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                        Logger.e(Annex3Presenter.class, t, call);
                        getMvpView().hideLoading();
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };

                // The name joins the enum ordinal and the current time in milliseconds, so an
                // ordinal of 4 at time 1000 gives "Doc4-1000.pdf". The upload goes into the
                // station folder built by getPath.
                dataManager.uploadFile(fileToUpload, String.format("Doc%d-%d.pdf", docEnum.ordinal(), new Date().getTime()), getPath(), false, uploadCallback);
            } else {
                Logger.e(Annex3Presenter.class, String.format("Archivo %s no existe", docEnum.toString()));

                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        }
    }

    /**
     * Builds "<rfc>/Stations/<stationId>/sasisopa/". For station id 12 this gives
     * "<rfc>/Stations/12/sasisopa/".
     */
    private String getPath() {
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/sasisopa/";
    }

    /**
     * Registers an uploaded file as an annex 3 document of the given type for the station. On
     * success it stores the returned document and continues the upload chain.
     */
    private void updateDocument(FileCS file, final SasisopaTypeEnum docEnum) {
        Callback<EntityResponse<SasisopaDocument>> documentCallback = new Callback<EntityResponse<SasisopaDocument>>() {
            @Override
            public void onResponse(Call<EntityResponse<SasisopaDocument>> call, Response<EntityResponse<SasisopaDocument>> response) {

                if (response.body() == null) {
                    Logger.e(Annex3Presenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    if (response.body().getCode() != 200) {
                        Logger.e(Annex3Presenter.class, response.body());
                        getMvpView().hideLoading();
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else {
                        switch (docEnum) {
                            case A3_1:
                                // The local scan is removed now that the server holds the document.
                                new File(doc1.getThumbnail()).delete();
                                // Clearing the pending document is what moves the uploadInfo
                                // chain forward; if it stayed set, the same file would be uploaded
                                // again.
                                doc1 = null;
                                sDoc1 = response.body().getItem();
                                if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc1);
                                break;
                            case A3_2:
                                // If doc2's thumbnail was a URL, no local file exists and delete
                                // just returns false.
                                new File(doc2.getThumbnail()).delete();
                                doc2 = null;
                                sDoc2 = response.body().getItem();
                                if (sasisopa != null) sasisopa.updateSasisopaDoc(sDoc2);
                                break;
                        }

                        // Re-enters uploadInfo after each document is saved. doc1 or doc2 has
                        // just been set to null, so the next pass uploads the other pending
                        // document or finally sends the brigade list. A3_1 always goes before
                        // A3_2, one request at a time.
                        uploadInfo();
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<SasisopaDocument>> call, Throwable t) {
                Logger.e(Annex3Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // Annexed is set to 3 and the type to the enum ordinal, which are the same values
        // Annex3AsyncTask filters on when it reads documents back.
        SasisopaDocument document = new SasisopaDocument();
        document.setAnnexed(3);
        document.setFile(file);
        document.setType(docEnum.ordinal());
        document.setStationId(station.getId());

        dataManager.saveSasisopaDocument(document, documentCallback);
    }

    @Override
    public void onDeleteItem(int pos) {
        // Removes the row only from the adapter. The server sees the change only when the list is
        // next saved.
        adapter.removeItem(pos);
    }

    /**
     * Blank rows are first removed from the list getItems returns. Removing them through the
     * iterator avoids ConcurrentModificationException. This way added but unfilled rows do not
     * count as changes. A pending doc1 or doc2 makes the result true before the brigade is
     * compared.
     */
    @Override
    public boolean hasPendingChanges() {
        List<BrigadeElem> items = adapter.getItems();
        for (ListIterator<BrigadeElem> it = items.listIterator(); it.hasNext(); )
            if (it.next().isEmpty())
                it.remove();

        return (doc1 != null ||
                doc2 != null ||
                brigadeOnCloud.hasChanges(items));
    }

    /**
     * An icon shows as scanned when the saved document has a non-empty thumbnail or a pending scan
     * has a non-empty path. TextUtils.isEmpty treats null as empty.
     */
    private void updateView() {
        getMvpView().updateDocumentIconScanned(1, (sDoc1 != null && sDoc1.getFile() != null && !TextUtils.isEmpty(sDoc1.getFile().getThumbnail())) || (doc1 != null && !TextUtils.isEmpty(doc1.getThumbnail())));
        getMvpView().updateDocumentIconScanned(2, (sDoc2 != null && sDoc2.getFile() != null && !TextUtils.isEmpty(sDoc2.getFile().getThumbnail())) || (doc2 != null && !TextUtils.isEmpty(doc2.getThumbnail())));
    }

    /**
     * Reads the database off the main thread. The fields set in doInBackground are read in
     * onPostExecute, which runs on the main thread after it.
     */
    private class Annex3AsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... nothing) {
            station = dataManager.getStationFromDB();
            if (station == null) return null;
            sasisopa = dataManager.getSasisopaByIdStation(station.getId());

            if (sasisopa != null && sasisopa.getSasisopaDocuments() != null) {
                for (SasisopaDocument doc : sasisopa.getSasisopaDocuments()) {
                    // Only annex 3 documents are kept. When two documents share a type, the later
                    // one in the list overwrites the earlier.
                    if (doc.getAnnexed() != 3) continue;

                    switch (SasisopaTypeEnum.fromOrdinal(doc.getType())) {
                        case A3_1:
                            sDoc1 = doc;
                            break;
                        case A3_2:
                            sDoc2 = doc;
                            break;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);

            // With no station in the database, nothing is fetched and the icons keep their initial
            // state.
            if (station == null) return;

            // Fetching starts only after the database read, so updateView already sees sDoc1 and
            // sDoc2.
            fetchBrigade();
            updateView();
        }
    }
}
