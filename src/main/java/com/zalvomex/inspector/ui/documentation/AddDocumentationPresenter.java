/*
 * Drives the station documentation screen: it reads the station id and regulation from the
 * launching intent, picks the matching view layout and pulls the station's documents of that
 * regulation from the server into the local store. A cached list, filled through holdDocuments,
 * backs every lookup by document type and regulation and marks scanned entries on the view. A
 * scanned PDF returned in an intent is uploaded to cloud storage; the document record is then
 * created or updated on the server, deletion of the replaced file's blob is requested and the
 * returned record is saved locally. Opening a document starts a scan, downloads a remote PDF
 * first, or opens a local path with a viewer chosen by the session user's role.
 */
package com.zalvomex.inspector.ui.documentation;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.DocumentTypeEnum;
import com.zalvomex.inspector.data.enums.RegulationTypeEnum;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.Document;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDocumentationPresenter<V extends AddDocumentationMvpView> extends BasePresenter<V> implements AddDocumentationMvpPresenter<V> {

    /**
     * Kept when the intent has no extras; otherwise replaced by the value decoded from the
     * RegulationType extra. Its ordinal is the regulation number sent to the server and compared
     * with each document's regulation type.
     */
    private RegulationTypeEnum regulationTypeEnum = RegulationTypeEnum.ASEA;
    /**
     * Stays null when the intent carries no extras and becomes 0 when extras exist without
     * IdStation; fetchDocuments skips the request in both cases.
     */
    private Long idStation;
    /**
     * In-memory copy of the station's documents, filled only by holdDocuments; type lookups,
     * scanned markers and the replaced-file deletion all read it, so it can lag behind the server
     * until a fresh list is passed in.
     */
    private ArrayList<Document> documents = new ArrayList<>();

    @Override
    public void onAttach(V mvpView, Bundle bundle) {
        super.onAttach(mvpView);
        // Both the intent and its extras must be present; a missing extra then falls back to 0, so
        // an absent RegulationType gives fromOrdinal(0).
        if(getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null) {
            idStation = getMvpView().getmIntent().getLongExtra("IdStation", 0l);
            regulationTypeEnum = RegulationTypeEnum.fromOrdinal(getMvpView().getmIntent().getIntExtra("RegulationType", 0));
        }
        // Needs the station id and regulation read above, since it both picks the layout and
        // requests that regulation's documents.
        setUpView();
    }

    @Override
    public LiveData<List<Document>> getDocuments() {
        // Queries the store by station id only, so the list can hold every regulation's documents;
        // getDocumentFromList and restoreView filter by the current regulation.
        return dataManager.getDocumentsByStationId(idStation);
    }

    private void setUpView() {

        // A regulation value without a case here sets up no layout but still fetches documents.
        switch (regulationTypeEnum) {
            case ASEA:
                getMvpView().setUpAseaView();
                break;
            case CRE:
                getMvpView().setUpCreView();
                break;
            case PROTECCIÓN_CIVIL:
                getMvpView().setUpPcView();
                break;
            case STPS:
                getMvpView().setUpStpsView();
                break;
            case PROFECO:
                getMvpView().setUpProfecoView();
                break;
        }

        fetchDocuments();

    }

    @Override
    public void updateDocument(Intent data) {
        if (data != null) {
            // The result intent carries the scanned file's local path and the document type as an
            // integer.
            String uriFile = data.getExtras().getString(AppConstants.URIFile);
            int docType = data.getExtras().getInt("DocumentType");
            FileCS file = new FileCS();
            file.setThumbnail(uriFile);
            // Converts the integer type plus the current regulation ordinal to the enum, then
            // finds any cached document of that type, which decides between update and create.
            Document document = getDocumentFromList(DocumentTypeEnum.getType(docType, regulationTypeEnum.ordinal()));
            // A fresh record is always built; only the id is copied from an existing one, so other
            // fields of the old record are not carried over.
            Document docToAdd = new Document();
            docToAdd.setFile(file);
            docToAdd.setType(docType);
            docToAdd.setRegulationType(regulationTypeEnum.ordinal());
            docToAdd.setIdStation(idStation);
            if(document != null) {
                // Replace the existing document: keep its id; the old stored file is deleted once the new record is saved
                docToAdd.setId(document.getId());
            }
            // Starts at once; the old file stays until the replacement record is saved.
            uploadDocumentToCloudStorage(docToAdd);
        }
    }

    /**
     * Builds the storage folder, e.g. station 42 under ASEA gives "<consultancy
     * RFC>/Stations/42/asea/"; every regulation other than ASEA uses the "cre" folder.
     */
    private String getPath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(dataManager.getConsultancyRfc())
                     .append("/Stations/")
                     .append(idStation)
                     .append("/")
                     .append(regulationTypeEnum == RegulationTypeEnum.ASEA ? "asea" : "cre").append("/");

        return stringBuilder.toString();
    }

    private void uploadDocumentToCloudStorage(final Document document) {
        getMvpView().showLoading();
        // The thumbnail holds the local path set in updateDocument, so the upload reads that file
        // from disk.
        File file = new File(document.getFile().getThumbnail());
        // The part is always labelled application/pdf and sent under the form field "file".
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
        MultipartBody.Part vFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                getMvpView().hideLoading();
                // Success needs a body whose own code is 200; an HTTP success carrying another
                // code is handled as a failure and nothing is saved.
                if (response != null && response.body() != null && response.body().getCode() == 200) {
                    // Only copies inside the app directory are removed; files elsewhere
                    // are left alone.
                    if (CommonUtils.isPathFromApplicationDir(getMvpView().getmContext(), document.getFile().getThumbnail())) {
                        new File(document.getFile().getThumbnail()).delete();
                    }
                    // The server's FileCS replaces the local one, so the record saved next points
                    // at the uploaded blob rather than the local path.
                    document.setFile(response.body().getItem());
                    saveDocumentOnDataStore(document);
                } else {
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // The stored name joins the document type and the current time in milliseconds, e.g. type
        // 3 gives "Doc3-<millis>.pdf", so repeated uploads of one type get distinct names in the
        // folder from getPath().
        dataManager.uploadFile(vFile, String.format("Doc%d-%d.pdf", document.getType(), new Date().getTime()), getPath(),false, callback);

    }

    private void saveDocumentOnDataStore(final Document document) {
        Callback<EntityResponse<Document>> callback = new Callback<EntityResponse<Document>>() {
            @Override
            public void onResponse(Call<EntityResponse<Document>> call, Response<EntityResponse<Document>> response) {
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                } else if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                } else {
                    // The record now points to the new file, so the replaced file can go.
                    Document replaced = getDocumentFromList(DocumentTypeEnum.getType(document.getType(), regulationTypeEnum.ordinal()));
                    // The lookup runs against the cached list, which still holds the old record
                    // and its old blob name because that list only changes through holdDocuments.
                    if (replaced != null) {
                        removeDocument(replaced);
                    }
                    // Loading stays shown until the local save reports back.
                    updateDocumentOnDB(response.body().getItem());
                }

            }

            @Override
            public void onFailure(Call<EntityResponse<Document>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // An id of null or 0 means updateDocument found no existing record, so a new one is
        // created; otherwise the matched record is updated in place.
        if (document.getId() == null || document.getId() == 0l) {
            dataManager.createDocument(document, callback);
        } else {
            dataManager.updateDocument(document, callback);
        }
    }

    /**
     * Wraps the server's returned record in a one-item list for saveDocuments; the callback ends
     * loading either way and reports only failures.
     */
    private void updateDocumentOnDB(Document document) {
        List<Document> docs = new ArrayList<>();
        docs.add(document);
        APICallback<Boolean> callback = new APICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                getMvpView().hideLoading();
            }

            @Override
            public void onError(Object error) {
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.saveDocuments(docs, callback);
    }

    /**
     * Requests deletion of the blob named by the document's FileCS; both callbacks are empty, so
     * the outcome is never shown and the save flow continues regardless.
     */
    private void removeDocument(Document document) {
        Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {

            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {

            }
        };
        dataManager.deleteFile(document.getFile().getBlobName(), callback);
    }

    @Override
    public void openDocument(DocumentTypeEnum documentTypeEnum) {
        Document document = getDocumentFromList(documentTypeEnum);
        // No cached document of this type under the current regulation means there is nothing to
        // open yet, so the view starts a scan with the integer type and regulation ordinal.
        if (document == null) {
            getMvpView().openScanDocument(DocumentTypeEnum.getType(documentTypeEnum), regulationTypeEnum.ordinal());
            return;
        }
        // A document whose file has no thumbnail path opens nothing.
        if (document.getFile().getThumbnail() != null) {
            // A valid URL means the file is on the server; any other string is taken as a local
            // path and opened directly.
            if (URLUtil.isValidUrl(document.getFile().getThumbnail())) {
                // Remote document: download to a private file before opening it
                getMvpView().showLoading();
                final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), String.format("Doc%d", document.getRegulationType()), ".pdf");
                Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        getMvpView().hideLoading();
                        if (response.body() != null && NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                            // Swaps the cached record's thumbnail for the local copy, so a later
                            // open of the same document skips the download while this list is
                            // kept.
                            document.getFile().setThumbnail(file.getAbsolutePath());
                            launchPdfViewer(document.getFile().getThumbnail());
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
                dataManager.downloadFileFromUrl(document.getFile().getThumbnail(), callback);
            } else {
                launchPdfViewer(document.getFile().getThumbnail());
            }
        }
    }

    private void launchPdfViewer(String file) {
        // The viewer used depends on the role of the user in session
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {
            // Roles 1, 2 and 4 open the file through CommonUtils.openDocument, roles 3, 5 and 6
            // through openPdfViewer; any other role value opens nothing.
            case 1:
            case 2:
            case 4:
                CommonUtils.openDocument(getMvpView().getmContext(), file);
                break;
            case 3:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), file);
                break;
        }
    }

    @Override
    public void holdDocuments(List<Document> documents) {
        // A null list is ignored and the previous cache kept; an empty list clears the cache and
        // marks nothing.
        if (documents != null) {
            this.documents.clear();
            this.documents.addAll(documents);
            restoreView();
        }
    }

    /**
     * Returns the first document whose integer type and regulation both match, or null for an
     * empty list or no match; with duplicates, list order decides.
     */
    private Document getDocumentFromList(DocumentTypeEnum documentTypeEnum) {
        for (Document document : documents) {
            if (document.getType() == DocumentTypeEnum.getType(documentTypeEnum) && document.getRegulationType() == regulationTypeEnum.ordinal()) {
                return document;
            }
        }
        return null;
    }

    /**
     * Documents of other regulations in the station list are skipped, e.g. a list holding one ASEA
     * and one CRE record marks a single type when the screen is in ASEA mode.
     */
    private void restoreView() {
        for (Document document : documents) {
            if (document.getRegulationType() == regulationTypeEnum.ordinal() ) {
                getMvpView().setScanned(DocumentTypeEnum.getType(document.getType(), document.getRegulationType()));
            }
        }
    }

    @Override
    public void fetchDocuments() {
        // Without a station id there is nothing to query, so no loading indicator is shown.
        if(idStation == null || idStation == 0)
            return;

        getMvpView().showLoading();
        Callback<EntityCollectionResponse<Document>> callback = new Callback<EntityCollectionResponse<Document>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<Document>> call, Response<EntityCollectionResponse<Document>> response) {
                getMvpView().hideLoading();
                if (response != null && response.body() != null &&
                        response.body().getCode() == 200 && response.body().getItems() != null) {

                    // Written to the local store with no callback; the view is not told here, and
                    // the list reaches this presenter only through holdDocuments.
                    dataManager.saveDocuments(response.body().getItems(), null);

                }
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<Document>> call, Throwable t) {
                // A failed fetch only hides loading; no error is shown and the local store keeps
                // what it had.
                getMvpView().hideLoading();
            }
        };

        // Requests only the current regulation's documents for this station.
        dataManager.listDocumentByStation(idStation, regulationTypeEnum.ordinal(), callback);


    }
}
