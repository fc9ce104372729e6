/*
 * Defines what the dashboard asks of its presenter: session, password and sign-out actions, and
 * LiveData sources for the person, station and consultancy. It also declares the hold methods that
 * receive each emitted value and the checks the screen runs before opening the task screens.
 */
package com.zalvomex.inspector.ui.gasdashboard;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Presenter of the station dashboard.
 */
public interface DashboardMvpPresenter<V extends DashboardMvpView> extends MvpPresenter<V> {

    void signOutUser();

    void deletePreferences();

    void updateUserPassword(String password);

    void holdPerson(Person person);

    LiveData<Station> getStation();

    LiveData<Consultancy> getConsultancy();

    void holdStation(Station station);

    void holdConsulntancy(Consultancy consultancy);

    void call();

    /**
     * The id that the dashboard sends as IdStation to the station information and task screens.
     */
    long getStationId();

    /**
     * 1 opens the task list and 2 the other (free) tasks, once the station has a schedule.
     */
    void verifyScheduleTask(int option);

    long getUserInSessionId();

    LiveData<Person> getUserInSession();

    boolean isOfflineMode();

    boolean isConsultancyPerson();

    boolean isStationEnabled();
}
