package com.zalvomex.inspector.ui.otherdocs;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zalvomex.inspector.ui.base.MvpView;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

/**
 * View of a station's other documents: the list, its name and delete dialogs, and the menu items
 * the presenter turns on and off.
 */
public interface OtherDocsMvpView extends MvpView {

    void setAdapter(OtherDocsAdapter adapter);

    void showEmptyListMessage(boolean show);

    /**
     * Asks for a document name. -1 names a newly picked file; any other position renames that row.
     */
    void showNameDocumentAlert(int position);

    void showDeleteDocumentAlert(OneOptionAlertCallback callback);

    void finishActivity();

    void showDeleteMenu(boolean show);

    void showDoneMenu(boolean show);

    void showSaveMenu(boolean show);

    void changeHomeAsUpIndicator(@DrawableRes int drawable);

    /**
     * Offers the sources of a new file (scan or PDF file) under the given title.
     */
    void showAddNewDocumentDialog(@StringRes int title);
}
