/*
 * Presenter contract for a station's documentation screen: attach with launch extras, expose
 * stored documents as LiveData, cache a document list, fetch from the server, take in scanned-file
 * results and open documents.
 */
package com.zalvomex.inspector.ui.documentation;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.enums.DocumentTypeEnum;
import com.zalvomex.inspector.data.model.Document;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.List;

public interface AddDocumentationMvpPresenter<V extends AddDocumentationMvpView> extends MvpPresenter<V> {

    void onAttach(V mvpView, Bundle bundle);

    LiveData<List<Document>> getDocuments();

    void updateDocument(Intent data);

    void openDocument(DocumentTypeEnum documentTypeEnum);

    void holdDocuments(List<Document> documents);

    void fetchDocuments();
}
