package com.zalvomex.inspector.ui.otherdocs;

import android.content.Intent;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Presenter of a station's other documents. The last four methods are the row actions of
 * OtherDocsAdapter.
 */
public interface OtherDocsMvpPresenter<V extends OtherDocsMvpView> extends MvpPresenter<V> {

    /**
     * Takes the result of a file source: the String extra "UriFile" or a content Uri of a PDF.
     */
    void parseIntent(int resultCode, Intent data);

    void assignNameToDoc(String nameDocument, int position);

    void prepareMenu();

    void onClickDeleteDocuments();

    void onClickDeleteConfirmation();

    void onClickSaveChanges();

    void onClickHomeButton();

    void onDeleteDocument(boolean addDelete, int position);

    void onEditDocumentName(int position);

    void onOpenDocument(FileCS fileCS);

    void onChangeDocument(int position);
}
