/*
 * Screen contract for the consultancy profile. Most fields come as a setter and a
 * setErrorX(boolean, int) pair, and many of them also have an isErrorX query for the presenter to
 * read. The view is itself the click and item-selected listener, so an implementation must handle
 * those callbacks as well. Other methods attach data listeners, enable, disable or hide the
 * consultancy section, launch image cropping and return home.
 */
package com.zalvomex.inspector.ui.consultancyprofile;

import android.view.View;
import android.widget.AdapterView;

import com.zalvomex.inspector.ui.base.MvpView;

import java.util.HashMap;

/**
 * Because this extends View.OnClickListener and AdapterView.OnItemSelectedListener, any
 * implementing screen must also provide onClick, onItemSelected and onNothingSelected.
 */
public interface ConsultancyProfileMvpView extends MvpView, View.OnClickListener,
    AdapterView.OnItemSelectedListener {

  void goSignatureMandatory(boolean goSignature);
  void setRole(int role);
  void setSignature(String image);
  void setProfileImage(String image);
  void setCellPhone(String cellPhone);
  void setBusinessPhone(String businessPhone);
  void setCountryCode(String countryCode);
  void setEmail(String email);
  void addPersonListener();
  void addConsultancyListener();
  void setJobTitle(String jobTitle);
  void setCompanyName(String companyName);
  void setRFC(String rfc);
  /**
   * RFC has both an error setter with the same boolean-and-int shape and a separate switch to
   * enable or disable the field.
   */
  void setErrorRFC(boolean error, int message);
  void setRFCEnabled(boolean enable);
  void setWebsite(String website);
  void setAddress(String address);
  void setCountry(String country);
  void setLastName(String lastName);
  void setName(String name);
  void setProtocol(int id);
  void disableConsultancyInfo();
  void hideConsultancyInfo();
  /**
   * The crop options are passed as string keys mapped to integer values.
   */
  void launchCropImage(HashMap<String, Integer> options);
  void setErrorName(boolean active, int message);
  void setErrorLastName(boolean active, int message);
  void setErrorJobTitle(boolean active, int message);
  void setErrorCountryCode(boolean active, int message);
  void setErrorBusinessPhone(boolean active, int message);
  void setErrorCellPhone(boolean active, int message);
  void setErrorCompanyName(boolean active, int message);
  void setErrorWebsite(boolean active, int message);
  void setErrorAddress(boolean active, int message);
  /**
   * These queries let the presenter read each field's current error flag back from the view.
   */
  boolean isErrorName();
  boolean isErrorLastName();
  boolean isErrorJobTitle();
  boolean isErrorCountryCode();
  boolean isErrorBusinessPhone();
  boolean isErrorCellPhone();
  boolean isErrorCompanyName();
  boolean isErrorRFC();
  boolean isErrorWebsite();
  boolean isErrorAddress();
  boolean hasInputError();
  boolean isErrorPassword();
  boolean isErrorEmail();
  void backToHome();
  void resetInputError();
}
