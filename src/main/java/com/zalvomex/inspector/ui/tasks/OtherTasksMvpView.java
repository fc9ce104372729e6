package com.zalvomex.inspector.ui.tasks;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

/**
 * Calls the free task presenter makes on the station's free task (UTask) list.
 */
public interface OtherTasksMvpView extends MvpView {

    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show);

    /**
     * Opens the report screen of the UTask type; taskId 0 starts a new UTask there.
     */
    void showUTask(int type, long taskId);
}
