package com.zalvomex.inspector.ui.tasks;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.ui.base.MvpView;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

/**
 * Calls the task list presenter makes on the station's task list screen.
 */
public interface TasksMvpView extends MvpView {

    /**
     * itemTouchHelper is null for users who may not delete tasks.
     */
    void setAdapter(RecyclerView.Adapter adapter, ItemTouchHelper itemTouchHelper);

    void showAttemptDeleteTaskAlert(OneOptionAlertCallback<Void> callback);

    void backToLastActivity();

    void showRecycler(boolean show);

    /**
     * cancelable is true for the filter actions and false for a failed page load, which offers a
     * retry.
     */
    void onErrorConnection(boolean cancelable);

    void showNoItemsMessage(boolean show, @StringRes int message);

    /**
     * typeReport is the TypeReportEnum ordinal of the task's template.
     */
    void showTaskDetail(Task task, int typeReport);

    void showNoInternetMessage(@StringRes int message);

    void showOnlineInfoAlert();

    void showOfflineInfoAlert();

    void showNeedSyncTaskAlert();
}
