/*
 * Lists fuel types with NONE as the fallback, giving each a localized description and a
 * bounds-checked lookup by ordinal.
 */
package com.zalvomex.inspector.data.enums;

import android.content.Context;

import com.zalvomex.inspector.R;

public enum FuelTypeEnum {
    NONE,
    MAGNA,
    PREMIUM,
    DIESEL;

    /**
     * NONE reaches the default branch and yields an empty string.
     */
    public String getDescription(Context context) {
        switch (this) {
            case MAGNA:
                return context.getString(R.string.MAG);
            case PREMIUM:
                return context.getString(R.string.PREM);
            case DIESEL:
                return context.getString(R.string.DIES);
            default:
                return "";
        }
    }

    /**
     * Any value outside 0 to 3 gives NONE.
     */
    public static FuelTypeEnum fromOrdinal(int value) {
        return value >= 0 && FuelTypeEnum.values().length> value ? FuelTypeEnum.values()[value] : FuelTypeEnum.NONE;
    }
}
