package com.zalvomex.inspector.ui.gasdashboard;

import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.MvpView;

/**
 * View of the station dashboard: the station's names, the call button and the entries to the
 * station's screens.
 */
public interface DashboardMvpView extends MvpView {

    void goBackToLogIn();

    void verifyPersonSignature();

    void notifyPasswordUpdated();

    /**
     * Called once the person in session is held, so the station and the consultancy can be
     * observed next.
     */
    void requestOtherInfo();

    /**
     * True hides the sign-out control (people who reach the dashboard from the station list).
     */
    void inactiveSignOut(boolean inactive);

    void changeCallButtonText(int textId);

    void goProfileToAddSignature();

    void showDialer(String phone);

    void showScheduleTasks(long stationId);

    void showNeedScheduleTaskAlert(APICallback<Boolean> callback);

    void showNeedOtherScheduleTaskAlert();

    void goToTaskList();

    void goToOthers();

    void setBusinessName(String businessName);

    void setStationName(String stationName);
}
