package com.zalvomex.inspector.ui.listcollaborators;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

/**
 * The collaborators list, its empty message and the confirmations the presenter asks for.
 */
public interface ListCollaboratorsMvpView extends MvpView {

    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show);

    void showDeleteCollaboratorAlert(String name, OneOptionAlertCallback<Void> callback);

    /**
     * Offers the given roles with the current one checked; the callback receives the chosen role.
     */
    void showChangeRoleDialog(int[] roles, int currentRole, OneOptionAlertCallback<Integer> callback);
}
