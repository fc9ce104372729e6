package com.zalvomex.inspector.ui.login;

import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Log in with e-mail and password, ask for a sign-in link, and follow the intent the screen was
 * opened with (a sign-in link, or the role of a session already refreshed by the splash).
 */
public interface LogInMvpPresenter<V extends LogInMvpView> extends MvpPresenter<V> {

    void evalueIntent();

    void onLoginClick(String userMail, String password);

    void requestPassword(String userMail);
}
