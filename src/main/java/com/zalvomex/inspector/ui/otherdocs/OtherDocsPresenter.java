/*
 * Runs the screen that lists a station's other documents as PDFs. On attach it loads the station
 * from the data manager, fills the adapter, and keeps the toolbar menus in line with delete mode
 * and unsaved changes. Picked files come back through parseIntent, and assignNameToDoc then adds,
 * renames or replaces a document in the adapter and marks the screen as changed. Saving, or
 * confirming deletions, runs an upload chain: uploadFiles sends one document without a blob name
 * at a time, using the shared index cursor, and sends the whole station through updateDocuments
 * once none remain. Opening a document first downloads a remote one, then hands the path to a
 * viewer chosen by user role.
 */
package com.zalvomex.inspector.ui.otherdocs;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.OtherDocStation;
import com.zalvomex.inspector.data.model.OtherDocument;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Generic over the view type so the base presenter's getMvpView returns V; the adapter is handed
 * this presenter when it is created.
 */
public class OtherDocsPresenter<V extends OtherDocsMvpView> extends BasePresenter<V> implements OtherDocsMvpPresenter<V> {

    /**
     * Null before onAttach and after onDetach; the list-load callbacks use that to tell whether
     * the screen is still attached.
     */
    private OtherDocsAdapter adapter;
    /**
     * Selected positions are kept as strings so that remove(Object) in onDeleteDocument drops the
     * matching value; in an Integer list, remove(int) would remove by index instead.
     */
    private ArrayList<String> listItemToDelete = new ArrayList<>();
    private boolean isDeleteActive;
    /**
     * Station loaded from the server; its document list is what the upload chain scans and what
     * updateDocuments sends back.
     */
    private OtherDocStation otherDocStation;
    /**
     * Set by any add, rename, replace or confirmed delete, and cleared only when the station save
     * succeeds; it drives the Save menu.
     */
    private boolean hasChanges;
    /**
     * Local path of the last picked file, set in parseIntent and read by assignNameToDoc.
     */
    private String path;
    /**
     * Cursor of the upload chain. -1 means scanning starts at the first document, and it is reset
     * once the station is sent or an upload fails.
     */
    int index = -1;
    /**
     * Adapter position whose file is being replaced; -1 means a picked file becomes a new document
     * instead.
     */
    private int positionToChangeDocument = -1;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        adapter = new OtherDocsAdapter(this);
        getMvpView().setAdapter(adapter);
        requestOtherDocuments();
    }

    private void requestOtherDocuments() {
        getMvpView().showLoading();
        Callback<EntityResponse<OtherDocStation>> callback = new Callback<EntityResponse<OtherDocStation>>() {
            @Override
            public void onResponse(Call<EntityResponse<OtherDocStation>> call, Response<EntityResponse<OtherDocStation>> response) {
                // The screen may have been left while the list was loading.
                if (adapter == null) return;
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(response));
                    getMvpView().onError(R.string.error_communication_failed);
                } else if (response.body().getCode() != 200) {
                    Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(response));
                    getMvpView().onError(R.string.error_communication_failed);
                } else {
                    otherDocStation = response.body().getItem();
                    // A missing list is replaced with an empty one, so the adapter and later
                    // additions always have a list to work with.
                    if (otherDocStation.getOtherDocuments() == null)
                        otherDocStation.setOtherDocuments(new ArrayList<>());
                    adapter.addDocsStation(otherDocStation.getOtherDocuments());
                    updateMenus();
                    getMvpView().showEmptyListMessage(adapter.getItemCount() == 0);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<OtherDocStation>> call, Throwable t) {
                if (adapter == null) return;
                getMvpView().hideLoading();
                Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(t));
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.getOtherDocStation(callback);
    }

    @Override
    public void parseIntent(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Two sources are accepted: an extra carrying a ready file path, or a content Uri that
            // is first copied to a File. Only the Uri branch checks the MIME type.
            if (data.hasExtra(AppConstants.URIFile)) {
                path = data.getStringExtra(AppConstants.URIFile);
                // A replacement keeps the old name, so no name prompt is shown and assignNameToDoc
                // runs with a null name.
                if (positionToChangeDocument != -1)
                    assignNameToDoc(null, -1);
                else getMvpView().showNameDocumentAlert(-1);
            } else {
                if (data.getData() != null) {
                    File file = CommonUtils.getFileFromUri(getMvpView().getmContext(), data.getData());
                    path = file.getAbsolutePath();
                    String typeConstant = ((OtherDocsActivity) getMvpView()).getContentResolver().getType(data.getData());
                    // The type check is a substring match, so application/pdf passes while
                    // image/jpeg is rejected.
                    if (typeConstant != null && typeConstant.contains("pdf")) {
                        if (positionToChangeDocument != -1)
                            assignNameToDoc(null, -1);
                        else getMvpView().showNameDocumentAlert(-1);
                    } else
                        getMvpView().onError(R.string.error_invalid_pdf_file);
                } else
                    getMvpView().onError(R.string.could_not_get_file);
            }
        } else getMvpView().onError(R.string.could_not_get_file);
    }

    @Override
    public void assignNameToDoc(String nameDocument, int position) {
        hasChanges = true;
        // Null passes through unchanged, which is the replacement case.
        nameDocument = removeAccents(nameDocument);
        // Position -1 means the call follows a picked file; any other value renames the document
        // at that adapter position.
        if (position == -1) {
            if (positionToChangeDocument != -1) {
                adapter.changeDoc(path, positionToChangeDocument);
                positionToChangeDocument = -1;
            } else {
                // The new document has only a local thumbnail path and no blob name set here,
                // which is the state getFileForUpload looks for when it picks documents to upload
                // on save.
                OtherDocument otherDocument = new OtherDocument();
                FileCS fileCS = new FileCS();
                fileCS.setThumbnail(path);
                otherDocument.setFileCS(fileCS);
                otherDocument.setName(nameDocument);
                adapter.addNewDoc(otherDocument);
            }
        } else adapter.changeNamesDocument(nameDocument, position);
        updateMenus();
        getMvpView().showEmptyListMessage(adapter.getItemCount() == 0);
    }

    // Replaces Spanish accented letters with their plain counterparts
    private String removeAccents(String value) {
        if (value == null) return null;
        // The two literals are aligned by index, 14 characters each, so a character found at pos
        // in the first is swapped for the one at pos in the second; any other character is kept.
        char[] array = value.toCharArray();
        for (int index = 0; index < array.length; index++) {
            int pos = "\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00d1\u00f1\u00dc\u00fc".indexOf(array[index]);
            if (pos > -1) array[index] = "AaEeIiOoUuNnUu".charAt(pos);
        }
        return new String(array);
    }

    @Override
    public void prepareMenu() {
        updateMenus();
    }

    @Override
    public void onClickDeleteDocuments() {
        adapter.turnDeleteMode(true);
        isDeleteActive = true;
        updateMenus();
    }

    @Override
    public void onClickDeleteConfirmation() {
        // With nothing selected, Done simply leaves delete mode.
        if (listItemToDelete.size() == 0) {
            adapter.turnDeleteMode(false);
            isDeleteActive = false;
            updateMenus();
        } else {
            OneOptionAlertCallback callback = new OneOptionAlertCallback() {
                @Override
                public void onPositiveOption(Object value) {
                    hasChanges = true;
                    // Positions are ordered with the shared comparator before removal, and each
                    // string is parsed back to an int for the adapter.
                    Collections.sort(listItemToDelete, new CommonUtils.ComparatorOtherDocuments());
                    for (String position : listItemToDelete) {
                        adapter.removeItem(Integer.valueOf(position));
                    }
                    listItemToDelete.clear();
                    adapter.turnDeleteMode(false);
                    isDeleteActive = false;
                    getMvpView().showEmptyListMessage(adapter.getItemCount() == 0);
                    // Deletions are saved at once, pending files uploaded first as Save does.
                    uploadFiles();
                }
            };
            getMvpView().showDeleteDocumentAlert(callback);
        }
    }

    @Override
    public void onClickSaveChanges() {
        getMvpView().showLoading();
        uploadFiles();
    }

    @Override
    public void onClickHomeButton() {
        // In delete mode the home button shows a close icon and only leaves delete mode; otherwise
        // it closes the screen.
        if (isDeleteActive) {
            isDeleteActive = false;
            adapter.turnDeleteMode(false);
            updateMenus();
        } else getMvpView().finishActivity();
    }

    private void uploadFiles() {
        // Each call uploads at most one file, and the success callback calls uploadFiles again, so
        // files go up one after another. When no document needs uploading, the station itself is
        // saved.
        final OtherDocument otherDocument = getFileForUpload();
        if (otherDocument == null) {
            updateDocuments();
            return;
        }
        File file = new File(otherDocument.getFileCS().getThumbnail());
        // The file is sent as a multipart part named file with a PDF media type; the name given
        // for it on the server is the document name plus .pdf.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                // A null body or any code other than 200 stops the chain and resets the cursor, so
                // a later save scans again from the first document.
                if (response.body() == null || response.body().getCode() != 200) {
                    index = -1;
                    getMvpView().hideLoading();
                    Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(response));
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                } else if (response.body().getCode() == 200) {
                    // Only copies inside the app's own directory are removed. Files picked from
                    // elsewhere are left alone.
                    if (CommonUtils.isPathFromApplicationDir(getMvpView().getmContext(), otherDocument.getFileCS().getThumbnail())) {
                        File currentFile = new File(otherDocument.getFileCS().getThumbnail());
                        currentFile.delete();
                    }
                    // The server's FileCS replaces the local one, so the document now refers to
                    // the uploaded file. The cursor is already past this document, so the next
                    // call moves on to the following one.
                    otherDocument.setFileCS(response.body().getItem());
                }
                uploadFiles();
            }


            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                index = -1;
                getMvpView().hideLoading();
                Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(t));
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.uploadFile(body, otherDocument.getName() + ".pdf", "", false, callback);

    }

    private void updateDocuments() {
        // Also reset here, so a save that fails still lets the next one scan from the first document.
        index = -1;
        Callback<EntityResponse<OtherDocStation>> callback = new Callback<EntityResponse<OtherDocStation>>() {
            @Override
            public void onResponse(Call<EntityResponse<OtherDocStation>> call, Response<EntityResponse<OtherDocStation>> response) {
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(response));
                    getMvpView().onError(R.string.error_communication_failed);
                } else if (response.body().getCode() == 200) {
                    // Success clears hasChanges, so updateMenus hides Save.
                    index = -1;
                    hasChanges = false;
                    updateMenus();
                } else {
                    Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(response));
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<OtherDocStation>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(t));
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // The whole station is sent in one request, including documents whose FileCS was just
        // replaced.
        dataManager.saveOtherDocStation(otherDocStation, callback);
    }

    // Advances index to the next document whose file has not been uploaded yet
    private OtherDocument getFileForUpload() {
        // An empty or missing list returns null without moving the cursor.
        if (otherDocStation.getOtherDocuments() == null || otherDocStation.getOtherDocuments().size() == 0) {
            return null;
        }
        // The scan resumes one past the last returned document. Example: documents A with a blob
        // name, B and C without, index -1. A is skipped and B is returned with index 1. The next
        // call starts at 2 and returns C. The call after that ends the loop with index 3, equal to
        // the size, and returns null. Documents with a null FileCS are also skipped.
        for (index = index + 1; index < otherDocStation.getOtherDocuments().size(); index++) {
            final OtherDocument otherDocument = otherDocStation.getOtherDocuments().get(index);
            if (otherDocument.getFileCS() != null && TextUtils.isEmpty(otherDocument.getFileCS().getBlobName()))
                break;
        }
        if (index < otherDocStation.getOtherDocuments().size()) {
            return otherDocStation.getOtherDocuments().get(index);
        }
        return null;
    }

    private void updateMenus() {
        // Delete shows only outside delete mode with at least one item, Done only inside it, and
        // Save only outside delete mode with unsaved changes; the home icon switches between close
        // and back.
        getMvpView().showDeleteMenu(!isDeleteActive && adapter.getItemCount() > 0);
        getMvpView().showDoneMenu(isDeleteActive);
        getMvpView().changeHomeAsUpIndicator(isDeleteActive ? R.drawable.ic_close_white_24dp : R.drawable.ic_arrow_back_white_24dp);
        getMvpView().showSaveMenu(!isDeleteActive && hasChanges);
    }

    @Override
    public void onDeleteDocument(boolean addDelete, int position) {
        if (addDelete) listItemToDelete.add(String.valueOf(position));
        else listItemToDelete.remove(String.valueOf(position));
    }

    @Override
    public void onEditDocumentName(int position) {
        getMvpView().showNameDocumentAlert(position);
    }

    @Override
    public void onOpenDocument(FileCS fileCS) {
        // A thumbnail holds either a server URL or a local path; isValidUrl tells them apart.
        if (fileCS == null || TextUtils.isEmpty(fileCS.getThumbnail())) return;
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            getMvpView().showLoading();
            // A remote file is downloaded to a private file named after the current milliseconds
            // and opened from there. The thumbnail keeps the server URL.
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), String.format("OtherDocs%d", new Date().getTime()), ".pdf");
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    // The viewer opens only if the body was written to the file; otherwise an
                    // error is shown.
                    boolean isLoaded = NetworkUtils.writeResponseBodyToDisk(response.body(), file);
                    if (isLoaded) {
                        launchPdfViewer(file.getAbsolutePath());
                    } else getMvpView().onError(R.string.error_communication_failed);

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

    private void launchPdfViewer(String url) {
        // The opener depends on the stored user's role: roles 1 and 2 use openDocument, 3 through
        // 6 use openPdfViewer, and any other role opens nothing.
        int userRole = dataManager.getUserInSessionFromPreferences().getRole();
        switch (userRole) {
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
            default:
                break;
        }
    }

    @Override
    public void onChangeDocument(int position) {
        // Kept until the next picked file arrives; parseIntent then skips the name prompt, and
        // assignNameToDoc swaps the file at this position and resets this field to -1.
        positionToChangeDocument = position;
        getMvpView().showAddNewDocumentDialog(R.string.replace_document);
    }

    @Override
    public void onDetach() {
        // The list-load callbacks check the nulled adapter. The fields are cleared before the base
        // class detaches the view.
        listItemToDelete = null;
        otherDocStation = null;
        adapter = null;
        super.onDetach();
    }


}
