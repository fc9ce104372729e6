package com.zalvomex.inspector.ui.login;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.zalvomex.inspector.ui.base.MvpView;

/**
 * Field errors, alerts and the next screen of the log-in presenter.
 */
public interface LogInMvpView extends MvpView {

    void showCommunicationErrorDialog();

    void showGasStationListView(Bundle bundle);

    void showDashboardView(Bundle bundle);

    void setUserInputError(@StringRes int message, boolean show);

    void setPasswordInputError(@StringRes int message, boolean show);

    void onErrorRecoveryPass(@StringRes int message);

    void showRecoverPasswordSentAlert(String email);
}
