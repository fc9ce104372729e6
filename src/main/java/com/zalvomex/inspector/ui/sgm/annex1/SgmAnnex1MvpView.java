package com.zalvomex.inspector.ui.sgm.annex1;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

public interface SgmAnnex1MvpView extends MvpView {
    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show);

    /**
     * Opens the operation report for the given task id.
     */
    void showReports(Long taskId);
}
