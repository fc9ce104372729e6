/*
 * Actions the station list screen asks of its presenter: session checks, search, sign-out, card
 * sharing, refresh and password update, plus saving and restoring the search text. It also
 * receives station adapter events as a StationAdapterListener.
 */
package com.zalvomex.inspector.ui.gasstationlist;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.StationAdapter;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface GasStationListMvpPresenter<V extends GasStationListMvpView> extends MvpPresenter<V>, StationAdapter.StationAdapterListener {

    public void verifyUserInSession();

    public LiveData<Consultancy> getConsultancy();

    public void searchStation(String query);

    public void signOutUser();

    public void shareCard();

    public void refreshView();

    /**
     * Receives the password already hashed by the activity.
     */
    public void updateUserPassword(String password);

    public void restoreLastQuerySearch();

    public void saveLastQuerySearch(String query);

    Long getUserInSessionId();

    boolean isConsultancy();
}
