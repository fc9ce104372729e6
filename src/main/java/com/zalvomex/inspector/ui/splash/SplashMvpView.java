/*
 * Callbacks the splash presenter uses to start Firebase setup or open the login screen.
 */
package com.zalvomex.inspector.ui.splash;

import android.net.Uri;
import android.os.Bundle;

import com.zalvomex.inspector.ui.base.MvpView;

public interface SplashMvpView extends MvpView {

    void showLogInView(Bundle bundle);
    void goResetPasswordOnLoIn(Uri uri);
    void initializeFirebase();

}
