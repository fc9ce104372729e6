/*
 * Splash presenter contract: it supplies the stored-user LiveData, caches the user it emits and
 * runs the session check.
 */
package com.zalvomex.inspector.ui.splash;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface SplashMvpPresenter<V extends SplashMvpView> extends MvpPresenter<V> {

    void checkUserInSession();

    LiveData<Person> getUserInSession();

    void holdPerson(Person person);

}
