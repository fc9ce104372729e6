/*
 * Wires the station dashboard to DashboardPresenter: clicks go to the presenter, which answers
 * through the DashboardMvpView methods that open screens and dialogs. The observed person is
 * handed to holdPerson, and requestOtherInfo then starts watching the station and the consultancy.
 * Three flags set the order of the dialogs. A signature prompt requested while the new-password
 * dialog is open is held back until verifyPersonSignature. passwordUpdated survives recreation, so
 * the password dialog is not offered again after a new password was stored.
 */
package com.zalvomex.inspector.ui.gasdashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.ui.adduser.AddUserActivity;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.consultancyprofile.ConsultancyProfileActivity;
import com.zalvomex.inspector.ui.notifications.NotificationsActivity;
import com.zalvomex.inspector.ui.sasisopa.SasisopaActivity;
import com.zalvomex.inspector.ui.scheduletask.ScheduleTaskActivity;
import com.zalvomex.inspector.ui.sgm.SgmActivity;
import com.zalvomex.inspector.ui.stationinfo.StationInfoActivity;
import com.zalvomex.inspector.ui.tasks.OtherTasksActivity;
import com.zalvomex.inspector.ui.tasks.TasksActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

/**
 * Hub of one station, started with extra "IdStation" (from the station list, or from log in for
 * station staff together with "FromLogIn" and "RecoveryPass"). It shows the station's names and
 * opens the station's screens: tasks, other tasks, station information, notifications, SASISOPA
 * and SGM.
 */
public class DashboardActivity extends BaseActivity implements DashboardMvpView, View.OnClickListener {

    private DashboardMvpPresenter<DashboardMvpView> presenter;
    private TextView tvBusinessName;
    private TextView tvStationName;
    private Button btnCall;
    private View btnSignOut;
    /**
     * Kept so a second signature prompt is not stacked on one already showing, and so onDestroy
     * can dismiss it.
     */
    private AlertDialog signatureDialog;
    /**
     * Kept only so onDestroy can dismiss a sign-out prompt that is still open.
     */
    private AlertDialog signOutDialog;

    /**
     * Guards requestOtherInfo. It is not saved, so a recreated activity starts observing the
     * station and the consultancy again.
     */
    private boolean otherInfoRequested;
    /**
     * Becomes true in notifyPasswordUpdated, is saved across recreation and is reset on sign out.
     * It stops showUpdatePasswordDialog and makes verifyPersonSignature skip its error.
     */
    private boolean passwordUpdated;
    /**
     * True while the new-password dialog is open; during that time goProfileToAddSignature only
     * queues its prompt.
     */
    private boolean updatePasswordDialogShown;
    /**
     * Set when a signature prompt was queued behind the password dialog, so that
     * verifyPersonSignature shows it afterwards.
     */
    private boolean setSignatureDialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Views are bound before the presenter attaches, so any view method the presenter calls
        // finds them ready.
        setUpView();

        // Only the password flag is restored; the other flags start false on a new instance.
        if (savedInstanceState != null) {
            passwordUpdated = savedInstanceState.getBoolean("passwordUpdated");
        }

        presenter = new DashboardPresenter<>();
        presenter.onAttach(this);

        // The presenter does not read "RecoveryPass": after a sign-in link a new password is asked
        // for here, as on the station list.
        if (getIntent().getBooleanExtra("RecoveryPass", false)) {
            showUpdatePasswordDialog();
        }

        // A deleted session (sign out) emits null, which is not passed on.
        presenter.getUserInSession().observe(this, new Observer<Person>() {
            @Override
            public void onChanged(Person person) {
                if (person != null)
                    presenter.holdPerson(person);
            }
        });
    }

    private void setUpView() {
        tvBusinessName = findViewById(R.id.Dashboard_tvBusinessName);
        tvStationName = findViewById(R.id.Dashboard_tvStationName);
        btnCall = findViewById(R.id.Dashboard_btnCall);
        btnSignOut = findViewById(R.id.Dashboard_btnSignOut);

        btnCall.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);
        findViewById(R.id.Dashboard_btnTaskList).setOnClickListener(this);
        findViewById(R.id.Dashboard_btnOthers).setOnClickListener(this);
        findViewById(R.id.Dashboard_btnStationInfo).setOnClickListener(this);
        findViewById(R.id.Dashboard_btnNotifications).setOnClickListener(this);
        findViewById(R.id.Dashboard_btnSasisopa).setOnClickListener(this);
        findViewById(R.id.Dashboard_btnSgm).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new schedule gives the station a station task id on the server; the station is
        // downloaded again so the task list opens.
        if (requestCode == AppConstants.RC_SCHEDULE_TASKS && resultCode == RESULT_OK) {
            DownloadStationInfoService.startGetInfoStation(getApplicationContext(), presenter.getStationId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("passwordUpdated", passwordUpdated);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Dashboard_btnCall:
                presenter.call();
                break;
            case R.id.Dashboard_btnTaskList:
                // A disabled station only gets a message. Otherwise the presenter checks for a
                // schedule with option 1, the task list.
                if (presenter.isStationEnabled())
                    presenter.verifyScheduleTask(1);
                else
                    showMessage(R.string.dashboard_station_disabled);
                break;
            case R.id.Dashboard_btnOthers:
                if (presenter.isStationEnabled())
                    presenter.verifyScheduleTask(2);
                else
                    showMessage(R.string.dashboard_station_disabled);
                break;
            case R.id.Dashboard_btnStationInfo:
                // Station information opens without the enabled or schedule check that the two
                // task buttons go through.
                Intent intent = new Intent(this, StationInfoActivity.class);
                intent.putExtra("IdStation", presenter.getStationId());
                startActivity(intent);
                break;
            case R.id.Dashboard_btnNotifications:
                // Notifications, SASISOPA and SGM are opened with no extras, so those screens get
                // no station id from here.
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            case R.id.Dashboard_btnSasisopa:
                startActivity(new Intent(this, SasisopaActivity.class));
                break;
            case R.id.Dashboard_btnSgm:
                startActivity(new Intent(this, SgmActivity.class));
                break;
            case R.id.Dashboard_btnSignOut:
                showSignOutAlert();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Station staff have no station list behind this screen, so leaving it means signing out.
        if (btnSignOut.getVisibility() == View.VISIBLE)
            showSignOutAlert();
        else
            super.onBackPressed();
    }

    private void showSignOutAlert() {
        // A new dialog is built on every call, and the field keeps only the latest one for
        // onDestroy.
        signOutDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.StationText7)
                .setMessage(R.string.Dashboard_txt2)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the flag lets a later recovery sign-in in this instance ask for
                        // a new password again. The presenter then ends the session and wipes the
                        // preferences, in that order.
                        passwordUpdated = false;
                        presenter.signOutUser();
                        presenter.deletePreferences();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        signOutDialog.show();
    }

    private void showUpdatePasswordDialog() {
        // Once a new password has been stored, a recreated screen still carrying RecoveryPass does
        // not ask again.
        if (passwordUpdated) return;
        getIntent().removeExtra("RecoveryPass");
        updatePasswordDialogShown = true;
        View v = getLayoutInflater().inflate(R.layout.layout_dialog_update_password, null);
        final TextInputLayout password = v.findViewById(R.id.UpdatePassword_tilPassword);
        final TextInputLayout repeatPassword = v.findViewById(R.id.UpdatePassword_tilRepeatPassword);
        TextInputLayout currentPassword = v.findViewById(R.id.UpdatePassword_currentPassword);

        // Only the new password and its repeat are asked for; the current-password field of the
        // shared layout is hidden.
        currentPassword.setVisibility(View.GONE);
        password.setHint(getString(R.string.LoginText16));
        repeatPassword.setHint(getString(R.string.LoginText17));

        // The positive button gets no listener here and the dialog cannot be cancelled. The
        // listener is attached in onShow so that a bad entry keeps the dialog open instead of
        // dismissing it automatically.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.LoginText15)
                .setView(v)
                .setPositiveButton(R.string.accept, null)
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // AlertDialog creates its buttons only when shown, which is why the listener is
                // attached inside onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newPassword = password.getEditText().getText().toString();
                        String repeated = repeatPassword.getEditText().getText().toString();
                        // Empty fields mark both inputs. Mismatched fields clear the first error
                        // and mark only the repeat, so typing abc then abd flags just the second
                        // field.
                        if (newPassword.isEmpty() || repeated.isEmpty()) {
                            password.setError(getString(R.string.LoginText5));
                            repeatPassword.setError(getString(R.string.LoginText5));
                        } else if (!newPassword.equals(repeated)) {
                            password.setError(null);
                            repeatPassword.setError(getString(R.string.LoginText18));
                        } else {
                            dialog.dismiss();
                            // The dialog closes first and the MD5 from CommonUtils.md5 is sent
                            // instead of the typed text. The presenter answers with
                            // notifyPasswordUpdated or verifyPersonSignature.
                            presenter.updateUserPassword(CommonUtils.md5(newPassword));
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void goBackToLogIn() {
        finish();
    }

    /**
     * Called when the password could not be updated, and after a successful update: the password
     * dialog is closed, and a signature prompt held back while it was open is shown now.
     */
    @Override
    public void verifyPersonSignature() {
        updatePasswordDialogShown = false;
        // Still false only on the failure path, because notifyPasswordUpdated sets it before
        // calling this method.
        if (!passwordUpdated)
            onError(R.string.error_communication_failed);
        if (setSignatureDialogShown) {
            setSignatureDialogShown = false;
            goProfileToAddSignature();
        }
    }

    @Override
    public void notifyPasswordUpdated() {
        passwordUpdated = true;
        showMessage(R.string.password_change_successful);
        verifyPersonSignature();
    }

    @Override
    public void requestOtherInfo() {
        // holdPerson runs on every emission of the person; the station and the consultancy are
        // observed once.
        if (otherInfoRequested) return;
        otherInfoRequested = true;
        presenter.getStation().observe(this, new Observer<Station>() {
            @Override
            public void onChanged(Station station) {
                // Unlike the person observer, station and consultancy values are passed on without
                // a null check.
                presenter.holdStation(station);
            }
        });
        presenter.getConsultancy().observe(this, new Observer<Consultancy>() {
            @Override
            public void onChanged(Consultancy consultancy) {
                presenter.holdConsulntancy(consultancy);
            }
        });
    }

    @Override
    public void inactiveSignOut(boolean inactive) {
        // This also changes the back button, since onBackPressed offers sign out only while this
        // button is visible.
        btnSignOut.setVisibility(inactive ? View.GONE : View.VISIBLE);
    }

    @Override
    public void changeCallButtonText(int textId) {
        // textId is a string resource id chosen by the presenter.
        btnCall.setText(textId);
    }

    @Override
    public void goProfileToAddSignature() {
        // While the new-password dialog is open the prompt is only noted, so the two modal dialogs
        // do not stack; verifyPersonSignature shows it later.
        if (updatePasswordDialogShown) {
            setSignatureDialogShown = true;
            return;
        }
        // A prompt already on screen is not duplicated when the person is emitted again.
        if (signatureDialog != null && signatureDialog.isShowing()) return;
        // Not cancelable and with a single button, so the user can leave it only through the
        // positive button.
        signatureDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.GasStationList_txt2)
                .setMessage(R.string.HomeText2)
                .setPositiveButton(R.string.HomeText3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Consultancy staff add their signature on the consultancy profile; other
                        // users add it on their user form, found by the session user's id.
                        if (presenter.isConsultancyPerson()) {
                            intent = new Intent(DashboardActivity.this, ConsultancyProfileActivity.class);
                            intent.putExtra("AddSignature", true);
                        } else {
                            intent = new Intent(DashboardActivity.this, AddUserActivity.class);
                            intent.putExtra("UserId", presenter.getUserInSessionId());
                        }
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create();
        signatureDialog.show();
    }

    @Override
    public void showDialer(String phone) {
        CommonUtils.showDialer(this, phone);
    }

    @Override
    public void showScheduleTasks(long stationId) {
        Intent intent = new Intent(this, ScheduleTaskActivity.class);
        intent.putExtra("IdStation", stationId);
        // Started for a result so that onActivityResult can download the station again when a
        // schedule is saved.
        startActivityForResult(intent, AppConstants.RC_SCHEDULE_TASKS);
    }

    @Override
    public void showNeedScheduleTaskAlert(final APICallback<Boolean> callback) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.GasStationList_txt2)
                .setMessage(R.string.dashboard_need_schedule)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button reports back, with true; cancelling never
                        // invokes the callback.
                        callback.onSuccess(true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void showNeedOtherScheduleTaskAlert() {
        // Only informs the user; unlike the alert above, it offers no way to schedule from here.
        new AlertDialog.Builder(this)
                .setTitle(R.string.GasStationList_txt2)
                .setMessage(R.string.dashboard_need_schedule_other)
                .setPositiveButton(R.string.accept, null)
                .create()
                .show();
    }

    @Override
    public void goToTaskList() {
        Intent intent = new Intent(this, TasksActivity.class);
        // Both task screens take the station id from the presenter, the same id that
        // onActivityResult uses for the refresh.
        intent.putExtra("IdStation", presenter.getStationId());
        startActivity(intent);
    }

    @Override
    public void goToOthers() {
        Intent intent = new Intent(this, OtherTasksActivity.class);
        intent.putExtra("IdStation", presenter.getStationId());
        startActivity(intent);
    }

    @Override
    public void setBusinessName(String businessName) {
        tvBusinessName.setText(businessName);
    }

    @Override
    public void setStationName(String stationName) {
        tvStationName.setText(stationName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still on screen are dismissed so they are not left on a destroyed window; the
        // presenter is then detached and dropped.
        if (signOutDialog != null) signOutDialog.dismiss();
        if (signatureDialog != null) signatureDialog.dismiss();
        presenter.onDetach();
        presenter = null;
    }
}
