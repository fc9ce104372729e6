/*
 * Presenter contract for the annex 3 screen: the activity forwards lifecycle, click and
 * scan-result events here, and list item events arrive through ItemListener.
 */
package com.zalvomex.inspector.ui.sasisopa.annex3;

import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpPresenter;
import com.zalvomex.inspector.ui.customview.ItemListener;

public interface Annex3MvpPresenter<V extends Annex3MvpView> extends MvpPresenter<V>, ItemListener {
    void onAttach(V mvpView, Bundle savedInstanceState);
    void saveInstanceState( Bundle outState);
    void validateInfo();
    void addBrigade();
    void onOpenClickDocument( int doc);
    void saveChanges();
    /**
     * docType is the slot, 1 or 2, recorded by the activity.
     */
    void addDocument( int docType, String path);
    boolean hasPendingChanges();
}
