/*
 * Lets the presenter install the task list adapter and switch between the list and an empty
 * message.
 */
package com.zalvomex.inspector.ui.sasisopa.annex5;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex5MvpView extends MvpView {
    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show);
}
