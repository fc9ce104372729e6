/*
 * Gives the newimpl screens the MvpView behaviour they share: one loading dialog, snackbar errors
 * and toast messages that fall back to a generic text when the message is null, keyboard hiding
 * and a network check. Each subclass creates its presenter and stores it in the protected field.
 * On destroy the loading dialog is hidden and the presenter detached, both before the platform
 * teardown runs.
 */
package com.zalvomex.inspector.newimpl.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.NetworkUtils;

/**
 * Base of the newimpl screens. It holds the screen's presenter and offers the MvpView basics.
 */
public abstract class BaseActivity<P extends MvpPresenter> extends AppCompatActivity implements MvpView {

    /**
     * Set by the subclass. onDestroy detaches it only when it is not null, so a screen that never
     * assigns it is left alone.
     */
    protected P presenter;

    /**
     * The screen's single loading dialog. showLoading replaces it and hideLoading cancels it, but
     * the reference itself is kept.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Binds the screen's views; the subclasses call it before attaching their presenter.
     */
    protected abstract void setUp();

    public void activeHomeBackButton() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void hideAppBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    @Override
    public void showLoading() {
        // Cancelling any showing dialog first keeps at most one on screen when showLoading is
        // called twice in a row.
        hideLoading();
        // A finishing activity gets no new dialog, though any old one has already been cancelled
        // above.
        if (isFinishing())
            return;
        mProgressDialog = CommonUtils.showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }

    @Override
    public void onError(@StringRes int resId) {
        onError(getString(resId));
    }

    @Override
    public void onError(String message) {
        // A null message is replaced by the generic error text, so callers may pass a server
        // message that is absent.
        Snackbar.make(findViewById(android.R.id.content),
                message != null ? message : getString(R.string.some_error),
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message != null ? message : getString(R.string.some_error),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(@StringRes int resId) {
        showMessage(getString(resId));
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(getApplicationContext());
    }

    @Override
    public void hideKeyboard() {
        // Only the focused view holds the window token that the input method needs; with no
        // focused view the call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public Context getmContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Detaching the presenter before super.onDestroy leaves it no view to call back into
        // during the teardown.
        hideLoading();
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }
}
