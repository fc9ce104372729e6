/*
 * Orders levels from NONE to CRITICAL and maps each to a label and a color resource, with NONE as
 * the fallback for unknown ordinals.
 */
package com.zalvomex.inspector.data.enums;

import android.content.Context;

import com.zalvomex.inspector.R;

public enum LevelEnum {
    NONE,
    BASIC,
    INTERMEDIATE,
    CRITICAL;

    /**
     * NONE has no label and returns an empty string, though getColorLevel still gives it a color.
     */
    public String getString(Context context) {
        switch (this) {
            case BASIC:
                return context.getString(R.string.basic);
            case INTERMEDIATE:
                return context.getString(R.string.intermediate);
            case CRITICAL:
                return context.getString(R.string.critical);
            default:
                return "";
        }
    }

    /**
     * Returns a color resource id, not a resolved color; NONE shares BASIC's color.
     */
    public int getColorLevel() {
        switch (this) {
            case BASIC:
                return R.color.low_impact;
            case INTERMEDIATE:
                return R.color.medium_impact;
            case CRITICAL:
                return R.color.high_impact;
            default:
                return R.color.low_impact;
        }
    }

    /**
     * Any value outside 0 to 3 gives NONE.
     */
    public static LevelEnum fromOrdinal(int value) {
        return value >= 0 && LevelEnum.values().length> value ? LevelEnum.values()[value] : LevelEnum.NONE;
    }
}
