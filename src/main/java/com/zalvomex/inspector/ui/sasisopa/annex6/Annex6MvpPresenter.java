/*
 * Contract for the annex 6 presenter: attaching with saved state, adding and opening a scanned
 * document, uploading it and reporting unsaved changes.
 */
package com.zalvomex.inspector.ui.sasisopa.annex6;

import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface Annex6MvpPresenter<V extends Annex6MvpView> extends MvpPresenter<V> {

    void addDocument(String pathFile);

    void onOpenClickDocument();

    void uploadInfo();

    boolean hasPendingChanges();

    void onAttach(V v, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);
}
