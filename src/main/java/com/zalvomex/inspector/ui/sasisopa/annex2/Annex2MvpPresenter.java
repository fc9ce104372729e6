/*
 * Presenter contract for annex 2, with Bundle-based attach and state saving, adding or opening a
 * document by slot, and querying and saving pending changes.
 */
package com.zalvomex.inspector.ui.sasisopa.annex2;

import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface Annex2MvpPresenter<V extends Annex2MvpView> extends MvpPresenter<V> {

    void onAttach(V mvpView, Bundle instanceState);

    void saveInstanceState(Bundle outState);

    void addDocument(int docId, String uri);

    boolean hasPendingChanges();

    void onOpenClickDocument(int i);

    void saveChanges();
}
