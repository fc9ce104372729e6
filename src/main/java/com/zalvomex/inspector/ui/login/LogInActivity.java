package com.zalvomex.inspector.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.gasstationlist.GasStationListActivity;

/**
 * Log-in screen: e-mail and password, or a sign-in link sent by e-mail. Consultancy users and legal
 * owners (roles 1-4) go on to the station list, station staff (roles 5-7) to the dashboard. This
 * screen stays below the next one, which returns here when it signs out.
 */
public class LogInActivity extends BaseActivity implements LogInMvpView, View.OnClickListener {

    private LogInMvpPresenter<LogInMvpView> presenter;
    private TextInputLayout tilEmail, tilPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        setUpView();

        // onAttach follows the intent: a sign-in link, or the role sent by the splash screen.
        presenter = new LogInPresenter<>();
        presenter.onAttach(this);
    }

    private void setUpView() {
        tilEmail = findViewById(R.id.LogIn_tilEmail);
        tilPassword = findViewById(R.id.LogIn_tilPassword);
        findViewById(R.id.LogIn_btnLogIn).setOnClickListener(this);
        findViewById(R.id.LogIn_btnSendLink).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        tilEmail.setError(null);
        tilPassword.setError(null);
        String email = tilEmail.getEditText().getText().toString().trim();
        switch (v.getId()) {
            case R.id.LogIn_btnLogIn:
                presenter.onLoginClick(email, tilPassword.getEditText().getText().toString());
                break;
            case R.id.LogIn_btnSendLink:
                presenter.requestPassword(email);
                break;
        }
    }

    @Override
    public void showCommunicationErrorDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.error_communication_failed)
                .setPositiveButton(R.string.accept, null)
                .create()
                .show();
    }

    @Override
    public void showGasStationListView(Bundle bundle) {
        Intent intent = new Intent(this, GasStationListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showDashboardView(Bundle bundle) {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setUserInputError(int message, boolean show) {
        tilEmail.setError(show ? getString(message) : null);
    }

    @Override
    public void setPasswordInputError(int message, boolean show) {
        tilPassword.setError(show ? getString(message) : null);
    }

    @Override
    public void onErrorRecoveryPass(int message) {
        tilEmail.setError(getString(message));
    }

    @Override
    public void showRecoverPasswordSentAlert(String email) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_link_sent_title)
                .setMessage(getString(R.string.login_link_sent_message, email))
                .setPositiveButton(R.string.accept, null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        presenter = null;
        super.onDestroy();
    }
}
