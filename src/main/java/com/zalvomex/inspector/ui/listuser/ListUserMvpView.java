package com.zalvomex.inspector.ui.listuser;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

/**
 * View of the legal-owner picker.
 */
public interface ListUserMvpView extends MvpView {

    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show, int message);

    /**
     * Closes the picker with RESULT_OK and the chosen person ("UserName", "UserId").
     */
    void backToStation(Intent intent);
}
