/*
 * Presenter contract for the consultancy profile screen. It exposes the consultancy and the
 * session person as LiveData, and the view hands the observed values back through the hold
 * methods. Single-field update methods cover the company, the person, contact details, images and
 * the password. A saved-state Bundle comes in through the attach overload and goes out through
 * saveInstanceState.
 */
package com.zalvomex.inspector.ui.consultancyprofile;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface ConsultancyProfileMvpPresenter<V extends ConsultancyProfileMvpView>
    extends MvpPresenter<V> {

  /**
   * This overload takes the saved Bundle so that state written by saveInstanceState can be given
   * back when the screen is recreated.
   */
  void onAttach(V mvpView, Bundle savedInstanceState);
  LiveData<Consultancy> getConsultancyInfo();
  void holdConsultancy(Consultancy consultancy);
  void holdPerson(Person person);
  LiveData<Person> getUserInSession();
  void updateCompanyName(String companyName);
  void updateRFC(String rfc);
  void updateWebsite(String website);
  /**
   * The address text and its coordinates are updated together, and getConsultancyLocation reads
   * the coordinates back.
   */
  void updateAddress(String address, LatLng location);
  LatLng getConsultancyLocation();
  void updateLastName(String lastName);
  void updateName(String name);
  void updateJobTitle(String jobTitle);
  void updateUserPassword(String password);
  /**
   * This returns a boolean check on the given password, which is separate from updateUserPassword.
   */
  boolean isActualPassword(String password);
  void updateCountryCode(String countryCode);
  void updateBusinessPhone(String businessPhone);
  void updateCellPhone(String cellPhone);
  void updateProfileImage(String imagePath);
  void requestUserInfo();
  void onClickImageOption(int id);
  void updateSignature(String imagePath);
  void saveInstanceState(Bundle outState);
  boolean hasPendingChanges();
  void updateProfileInfo();

}
