/*
 * Gives every screen activity a shared MvpView implementation: runtime-permission helpers that
 * fall back to install-time behaviour below Android M, a single tracked progress dialog,
 * white-text snackbars for errors and retry prompts, toasts for messages, and keyboard, network
 * and context accessors. Presenters reach these through the MvpView interface, and getmContext
 * hands them the application context, which BasePresenter uses to build its AppDataManager.
 */
package com.zalvomex.inspector.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity implements MvpView {

    /**
     * The only loading dialog tracked; showLoading closes it before storing a new one, so a second
     * call never leaves an earlier dialog open.
     */
    private ProgressDialog mProgressDialog;

    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        // Before API 23 permissions are granted at install and requestPermissions does not exist,
        // so the request is skipped and hasPermission reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    //region UI utils
    @Override
    public void showLoading() {
        hideLoading();
        // An activity that is finishing gets no new dialog; the field then still holds the dialog
        // just cancelled, if there was one.
        if (isFinishing())
            return;
        mProgressDialog = CommonUtils.showLoadingDialog(this);
    }

    @Override
    public void showLoading(@StringRes int message) {
        hideLoading();
        if (isFinishing())
            return;
        mProgressDialog = CommonUtils.showLoadingDialog(this, message);
    }

    @Override
    public void hideLoading() {
        // The dialog is closed even while the activity finishes, so its window is not left behind.
        // A destroyed activity has no window left to close it from.
        if (isDestroyed())
            return;

        // Only a dialog that is showing is cancelled; a null field means showLoading has not
        // stored one yet.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }

    private void showSnackBar(String message) {
        Snackbar snackBar = createSnackbar(message);
        snackBar.show();
    }

    private Snackbar createSnackbar(String message) {
        // Anchoring to android.R.id.content lets the snackbar find the activity's root layout
        // without knowing its views.
        Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), message, BaseTransientBottomBar.LENGTH_LONG);

        View snackbarView = snackBar.getView();
        // snackbar_text is the material library's message view, recoloured here to white.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));

        // Disable the accessibility manager so the snackbar is not kept on screen indefinitely
        try {
            Field fieldAccessibilityManager = BaseTransientBottomBar.class.getDeclaredField("mAccessibilityManager");
            fieldAccessibilityManager.setAccessible(true);
            AccessibilityManager accessibilityManagerObj = (AccessibilityManager) fieldAccessibilityManager.get(snackBar);

            Field fieldmIsEnabled;
            fieldmIsEnabled = AccessibilityManager.class.getDeclaredField("mIsEnabled");
            fieldmIsEnabled.setAccessible(true);
            fieldmIsEnabled.setBoolean(accessibilityManagerObj, false);

            fieldAccessibilityManager.set(snackBar, accessibilityManagerObj);
        } catch (Exception e) {
            // A missing or inaccessible private field lands here; the error is logged and the
            // snackbar is still returned with its default behaviour.
            Log.d("Snackbar", "Reflection error: " + e.toString());
        }
        return snackBar;
    }

    @Override
    public void onError(String message) {
        // A null message falls back to the generic some_error string rather than showing an empty
        // bar.
        if (message != null) {
            showSnackBar(message);
        } else {
            showSnackBar(getString(R.string.some_error));
        }
    }

    @Override
    public void onError(@StringRes int resId) {
        onError(getString(resId));
    }

    @Override
    public void onErrorConnection(@StringRes int textResource, boolean isCancelable, View.OnClickListener listener) {
        final Snackbar snackBar = createSnackbar(getString(textResource));
        // A prompt that cannot be cancelled stays on screen until it is dismissed or its retry
        // action runs the listener.
        snackBar.setDuration(isCancelable ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(R.string.retry, listener);
        snackBar.show();
    }

    @Override
    public void showMessage(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.some_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(@StringRes int resId) {
        showMessage(getString(resId));
    }


    //endregion

    //region Props utils

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(getApplicationContext());
    }

    @Override
    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        if (getCurrentFocus() == null)
            return;

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public Context getmContext() {
        // Returns the application context, not the activity, so anything built from it, such as
        // the presenter's AppDataManager, is tied to the application rather than to this screen.
        return getApplicationContext();
    }

    @Override
    public Intent getmIntent() {
        return getIntent();
    }

    //endregion

}
