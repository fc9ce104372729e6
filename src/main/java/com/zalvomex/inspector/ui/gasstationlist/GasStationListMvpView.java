/*
 * Callbacks the presenter uses to drive the station list screen: installing the adapter, the empty
 * state, the business card, navigation and dialogs. Confirmation alerts take callbacks, so the
 * presenter learns the user's choice without holding any dialog code.
 */
package com.zalvomex.inspector.ui.gasstationlist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.MvpView;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

public interface GasStationListMvpView extends MvpView {

    void hideConsultancyOptions();

    void showDashboard(Long stationId);

    void setAdapter(RecyclerView.Adapter adapter, ItemTouchHelper itemTouchHelper);

    /**
     * message is a string resource id.
     */
    void showNoItemsMessage(boolean show, int message);

    void goBackToLogIn();

    void onErrorConnection(boolean showOption);

    void setQuerySearch(String querySearch);

    void showUpdatePaswordDialog();

    /**
     * Called after a password update to show any signature prompt deferred in the meantime.
     */
    void verifyNeedProfileSignature();

    void notifyPasswordUpdated();

    void showDisableNotificationAlert(APICallback<Boolean> callback);

    void showDisableStationAlert(APICallback callback);

    void showAttemptResetStation(OneOptionAlertCallback<Void> callback);

    void setBusinessCard(String urlImage);

    void goProfileToAddSignature();

    void scheduleStationTask(Long stationId);
}
