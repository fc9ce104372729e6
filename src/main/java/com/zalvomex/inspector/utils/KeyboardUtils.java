/*
 * Static helpers that ask the InputMethodManager to hide, show or toggle the on-screen keyboard
 * for a given activity, text field or context.
 */
package com.zalvomex.inspector.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hide the soft input.
     *
     * @param activity The activity.
     */
    public static void hideSoftInput(final Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in, so getWindowToken() has a
        // receiver instead of throwing NullPointerException.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void showSoftInput(EditText activity, Context context) {
        // The field is made focusable and given focus first, because the input method shows the
        // keyboard only for the view that currently has focus.
        activity.setFocusable(true);
        activity.setFocusableInTouchMode(true);
        activity.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity, 0);
    }


    /**
     * Toggle the soft input display or not.
     */
    public static void toggleSoftInput(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
