/*
 * Declares the presenter contract for the annex 9 screen. Attaching with a saved-state bundle,
 * recording a scanned document path, opening the document, and checking or saving pending changes.
 */
package com.zalvomex.inspector.ui.sasisopa.annex9;

import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface Annex9MvpPresenter<V extends Annex9MvpView> extends MvpPresenter<V> {
    void saveInstanceState(Bundle outState);

    void addDocument(String path);

    void onOpenClickDocument();

    boolean hasPendingChanges();

    void saveChanges();

    void onAttach(V mvpView, Bundle savedInstanceState);
}
