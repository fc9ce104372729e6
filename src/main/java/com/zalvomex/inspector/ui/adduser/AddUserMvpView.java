/*
 * Declares what the add-user screen's view lets its presenter do: fill each form field, flag each
 * field's error, toggle the password, role and new-user sections, launch image cropping, and close
 * with a result or show outcome dialogs. Through the listener interfaces it extends, the view also
 * receives its own clicks, spinner selections, popup-menu choices and pull-to-refresh events.
 */
package com.zalvomex.inspector.ui.adduser;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvomex.inspector.ui.base.MvpView;

import java.util.HashMap;

public interface AddUserMvpView extends MvpView, View.OnClickListener, AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    void setActivityTitle(int title);

    /**
     * Each setError method pairs a validity flag with a string resource id for that field.
     */
    void setErrorEmail(boolean isValid, int stringResource);

    void setEmail(String email);

    void showPasswordField(boolean show);

    void updateBtnUploadBenzene(boolean enable);

    void setErrorCellPhone(boolean isValid, int stringResource);

    void setCellPhone(String phone);

    void setErrorCountryCode(boolean isValid, int stringResource);

    void setCountry(String country);

    void setCountryCode(String code);

    void setErrorContactCellPhone(boolean isValid, int stringResource);

    void setErrorWebsite(boolean isValid, int stringResource);

    void setErrorJobTitle(boolean isValid, int stringResource);

    void setJobTitle(String jobTitle);

    void setProfileImage(String imagePath);

    void setErrorName(boolean isValid, int stringResource);

    void setName(String name);

    void setErrorLastName(boolean isValid, int stringResource);

    void setLastName(String lname);

    void setErrorRole(boolean isValid, int stringResource);

    void setRole(int role);

    void setProtocol(int type);

    void setSSN(String ss);

    void setWebsite(String webs);

    void setContactName(String name);

    void setKinship(String kin);

    void setContactCellPhone(String phone);

    void setBloodType(String blood_type);

    void setSignature(String data);

    void setBussinessCard(String card);

    void setConfirmButtonText(int text);

    /**
     * Takes two separate flags, one for enabling the role choice and one for showing it.
     */
    void setRoleOptions(boolean enable, boolean visible);

    /**
     * The crop request receives screen dimensions as a map from names to integers.
     */
    void launchCropImage(HashMap<String, Integer> screenSize);

    void setTitleInfo(int info);

    void requestPersonInformation();

    void requestUser();

    void backToLastActivity(int resultCode, Intent intent);

    void showNewUser(boolean visible);

    void showSuccessCreatePersonDialog(String msg, Intent intent);

    void showEmailPersonExistDialog();
}
