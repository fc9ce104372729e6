/*
 * Runs the splash screen: it shows the brand images, hands routing to the presenter and decides
 * whether the user goes to login now or first sees an update prompt. The presenter's onAttach
 * either sends a "signin" deep link straight to the login screen or calls initializeFirebase. That
 * method fetches remote config and compares the remote version number with the installed
 * versionCode. If no update is needed, or the user picks "later", it hands control back through
 * checkUserInSession. The presenter then ends by calling showLogInView, which only navigates once
 * the updating flag has been cleared.
 */
package com.zalvomex.inspector.ui.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.login.LogInActivity;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements SplashMvpView {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set to true when the config fetch starts and cleared only when the version check passes or
     * the user taps "later". While it is true, showLogInView returns without navigating.
     */
    private boolean updating;
    private SplashMvpPresenter<SplashMvpView> presenter;
    private ImageView ivBrand, ivGasStation, ivBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The layout must be set and the views bound before onAttach, because onAttach calls back
        // into this activity at once (initializeFirebase or goResetPasswordOnLoIn).
        presenter = new SplashPresenter<>();
        setUpView();
        presenter.onAttach(this);

        // Registered after onAttach, so the stored user can arrive after routing has begun.
        // checkUserInSession covers that case by reading the preferences.
        presenter.getUserInSession().observe(this, new Observer<Person>() {
            @Override
            public void onChanged(Person person) {
                presenter.holdPerson(person);
            }
        });
        UtilsService.startUtilsService(this);
    }

    @Override
    public void initializeFirebase() {
        updating = true;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // One hour is 3600 seconds. Within that window, fetchAndActivate serves the values it
        // already has instead of going to the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(1))
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults give getLong a value even when no fetch has ever succeeded.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // A successful fetch goes on to the version comparison. An unsuccessful
                        // task skips it and goes straight to the session check.
                        if (task.isSuccessful()) {
                            evaluateAppVersion();
                        } else {
                            presenter.checkUserInSession();
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Compares against whatever values are active at this point, which may be the XML
                // defaults.
                evaluateAppVersion();
            }
        });
    }

    private void evaluateAppVersion() {
        // Example: a remote value of 42 with a local versionCode of 41 shows the dialog, while 41
        // or lower proceeds to the session check.
        long androidAppVersion = FirebaseRemoteConfig.getInstance().getLong("android_version_name");
        // If the package lookup throws, this stays 0, so any positive remote value opens the
        // update dialog.
        int localVersionCode = 0;
        try {
            localVersionCode = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        if (androidAppVersion > localVersionCode) {
            showUpdateDialog();
        } else {
            updating = false;
            presenter.checkUserInSession();
        }
    }

    private void showUpdateDialog() {
        // Not cancelable, so back or an outside touch cannot dismiss it. "Go to store" leaves
        // updating set to true, so this path never navigates to login.
        new AlertDialog.Builder(this)
                .setTitle(R.string.inportant)
                .setMessage(R.string.need_to_update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.go_to_store, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CommonUtils.openAppDetailsOnPlayStore(SplashActivity.this);
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The flag has to be cleared before checkUserInSession, or showLogInView
                        // would return early and the screen would stay on the splash.
                        updating = false;
                        presenter.checkUserInSession();
                    }
                })
                .create()
                .show();
    }

    private void setUpView() {
        ivBrand = findViewById(R.id.Splash_ivBrand);
        ivGasStation = findViewById(R.id.Splash_ivGasStation);
        ivBackground = findViewById(R.id.Splash_cRoot);
        Glide.with(this).load(R.drawable.background_splash).centerCrop().into(ivBackground);
        Glide.with(this).load(R.drawable.brand).into(ivBrand);
        Glide.with(this).load(R.drawable.gas_station).into(ivGasStation);
    }

    @Override
    public void goResetPasswordOnLoIn(Uri uri) {
        Intent intent = new Intent(this, LogInActivity.class);
        if (uri != null) {
            intent.setData(uri);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void showLogInView(Bundle bundle) {
        // Drops the call while the update check or dialog is still pending.
        if (updating) {
            return;
        }
        Intent intent = new Intent(this, LogInActivity.class);
        // The presenter's bundle carries UserRole and, for station roles, IdStation. A null bundle
        // starts login with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        ivBackground = null;
        ivGasStation = null;
        ivBackground = null;
        mFirebaseRemoteConfig = null;
        // The presenter's onDetach clears its user, and its downloadBC and getAditionalInfo return
        // early on a null user. That stops a sign-in chain still in flight once the activity is
        // gone.
        presenter.onDetach();
        presenter = null;
        super.onDestroy();
    }
}
