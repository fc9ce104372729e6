package com.zalvomex.inspector.ui.sasisopa.annex3;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex3MvpView extends MvpView {

    RecyclerView getRecyclerView();
    void setAdapter( RecyclerView.Adapter adapter);
    /**
     * doc is 1 or 2; scanned true shows the loop icon.
     */
    void updateDocumentIconScanned( int doc, boolean scanned);

}
