/*
 * Contract the Annex 7 screen calls: attach and save state, open or add a document by slot, save,
 * and check for unsaved scans.
 */
package com.zalvomex.inspector.ui.sasisopa.annex7;

import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface Annex7MvpPresenter<V extends Annex7MvpView> extends MvpPresenter<V> {

    void onAttach(V mvpView, Bundle savedInstance);
    void saveInstanceState(Bundle savedInstance);
    void onOpenClickDocument(int docType);
    void addDocument(int docType, String thumbnail);
    void saveChanges();
    boolean hasPendingChanges();
}
