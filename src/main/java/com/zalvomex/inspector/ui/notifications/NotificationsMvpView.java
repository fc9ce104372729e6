/*
 * Declares the callbacks the notifications presenter uses to drive its screen: installing the list
 * adapter, showing the empty message and asking for delete confirmation.
 */
package com.zalvomex.inspector.ui.notifications;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

public interface NotificationsMvpView extends MvpView {
    void setAdapter (RecyclerView.Adapter adapter, ItemTouchHelper itemTouchHelper);
    void showNoItemsMessage (boolean isEmpty);
    void showDeleteNotificationAlert(int position);
}
