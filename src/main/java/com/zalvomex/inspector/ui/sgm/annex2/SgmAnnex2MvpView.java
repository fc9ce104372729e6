/*
 * Calls the presenter makes on the task list screen: set the list adapter, show or hide the
 * empty-list message, and open a task's report.
 */
package com.zalvomex.inspector.ui.sgm.annex2;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.ui.base.MvpView;

public interface SgmAnnex2MvpView extends MvpView {
    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show);

    /**
     * Opens the operation report for the given task.
     */
    void showReports(Task task);
}
