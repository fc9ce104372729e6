/*
 * Declares what the notifications screen can ask of its presenter: sources for the session user
 * and station, setters that keep them, and list fetch, toggle and delete actions addressed by row
 * index.
 */
package com.zalvomex.inspector.ui.notifications;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface NotificationsMvpPresenter<V extends NotificationsMvpView> extends MvpPresenter<V> {
    LiveData<Person> getUserInSession();
    LiveData<Station> getStation();
    void holdPerson (Person p);
    void holdStation (Station s);
    void toggleNotification ();
    void fetchList();
    void deleteNotification(int index);
    void cancelDeleteNotification(int index);
}
