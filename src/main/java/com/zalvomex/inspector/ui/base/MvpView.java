/*
 * Contract a screen offers its presenter: its context and intent, loading and message display,
 * errors by resource id or text, connection errors with optional retry, network check, keyboard
 * hiding.
 */
package com.zalvomex.inspector.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface MvpView {

    Context getmContext();

    Intent getmIntent();

    void showLoading();

    void showLoading(int messageId);

    void hideLoading();

    void showMessage(int resId);

    void showMessage(String message);

    void onError(int resId);

    void onError(String message);

    void onErrorConnection(int message, boolean retry, View.OnClickListener onClickListener);

    boolean isNetworkConnected();

    void hideKeyboard();

}
