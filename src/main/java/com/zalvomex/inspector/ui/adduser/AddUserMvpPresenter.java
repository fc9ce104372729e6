/*
 * Declares what the add-user screen's presenter offers its view: one update method per form field,
 * actions for the profile image, benzene document, business card and signature, a password check,
 * and requesting or uploading the user. Person, PersonInformation, Station and Consultancy are
 * each exposed as LiveData with a matching hold method. hasPendingChanges, an onAttach overload
 * that takes a Bundle, and saveInstance round out the contract.
 */
package com.zalvomex.inspector.ui.adduser;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.PersonInformation;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface AddUserMvpPresenter<V extends AddUserMvpView> extends MvpPresenter<V> {
    void onClickImageOption(int option);

    void updateBloodType(String blood);

    void updateCellPhone(String phone);

    void updateContactKinship(String kinship);

    void updateContactName(String name);

    void updateContactPhone(String phone);

    /**
     * Takes the dialing code together with the country name, matching the view's separate
     * setCountryCode and setCountry.
     */
    void updateCountryCode(String code, String country);

    void updateEmail(String email);

    void updateJobTitle(String jobTitle);

    void updateLastName(String lastName);

    void updateName(String name);

    void updateProfileImage(String imagePath);

    void updateRole(int role);

    void updateSSN(String ssn);

    void updateWebsite(String website);

    void updateUserPassword(String password);

    void showBenzeneDoc();

    void shareBCard();

    void updateBenzene(String benzene);

    void updateSignature(String signature);

    boolean isActualPassword(String password);

    void requestUserInfo();

    void uploadInformation();

    LiveData<Person> getPerson();

    void holdPerson(Person person);

    LiveData<PersonInformation> getPersonInformation();

    void holdPersonInformation(PersonInformation personInformation);

    LiveData<Station> getStation();

    void holdStation(Station station);

    LiveData<Consultancy> getConsultancy();

    void holdConsultancy(Consultancy consultancy);

    boolean hasPendingChanges();

    void onAttach(V mvpView, Bundle bundle);

    void saveInstance(Bundle bundle);
}
