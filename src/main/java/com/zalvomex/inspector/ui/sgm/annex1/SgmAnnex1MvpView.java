/*
 * Operations the presenter uses to drive the task list screen: install the list adapter, toggle
 * the empty-list message and open a task's report.
 */
package com.zalvomex.inspector.ui.sgm.annex1;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.ui.base.MvpView;

public interface SgmAnnex1MvpView extends MvpView {
    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show);

    /**
     * Opens the operation report for the given task.
     */
    void showReports(Task task);
}
