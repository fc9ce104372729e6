/*
 * Task statuses that turn into localized labels through an Android Context and can be rebuilt from
 * stored ordinals.
 */
package com.zalvomex.inspector.data.enums;

import android.content.Context;

import com.zalvomex.inspector.R;

public enum  StatusEnum {

    NONE, TODAY, BEHIND, NOT_FINISHED, DONE, SCHEDULE;

    /**
     * Looks the label up in the app's string resources; NONE gives an empty string rather than
     * null, so callers can display the result directly.
     */
    public String getString(Context context) {
        switch (this) {
            case TODAY:
                return context.getString(R.string.today);
            case BEHIND:
                return context.getString(R.string.behind);
            case NOT_FINISHED:
                return context.getString(R.string.not_finished);
            case DONE:
                return context.getString(R.string.finished);
            case SCHEDULE:
                return context.getString(R.string.schedule);
            case NONE:
            default:
                return "";
        }
    }

    public static StatusEnum fromOrdinal(int n) {
        // Out-of-range input, such as -1 or 6 with six constants, falls back to NONE instead of
        // throwing.
        if (n < 0 || values().length <= n) {
            return NONE;
        }
        return values()[n];
    }
}
