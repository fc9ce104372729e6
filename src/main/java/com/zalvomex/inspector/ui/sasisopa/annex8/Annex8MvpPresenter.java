/*
 * Lists what the screen asks of its presenter: attach with saved state, save state, record a
 * slot's scan, upload, open a slot, report unsaved scans.
 */
package com.zalvomex.inspector.ui.sasisopa.annex8;

import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface Annex8MvpPresenter<V extends Annex8MvpView> extends MvpPresenter<V> {
    void onAttach(V mvpView, Bundle savedInstanceState);
    void saveInstanceState(Bundle savedInstanceState);
    void addDocument(int doc, String uri);
    void saveChanges();
    void onOpenClickDocument(int doc);
    boolean hasPendingChanges();
}
