/*
 * Presenter contract for the annex 4 screen: restores and saves state, opens, adds and uploads the
 * document, and reports unsaved changes.
 */
package com.zalvomex.inspector.ui.sasisopa.annex4;

import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface Annex4MvpPresenter<V extends Annex4MvpView> extends MvpPresenter<V> {

    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);

    void onOpenClickDocument();

    void addDocument(String path);

    void uploadInfo();

    boolean hasPendingChanges();
}
