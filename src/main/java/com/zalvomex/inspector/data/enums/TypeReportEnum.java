/*
 * Report and logbook types, with localized titles taken from Android string resources and lookup
 * from stored ordinals.
 */
package com.zalvomex.inspector.data.enums;

import android.content.Context;

import com.zalvomex.inspector.R;

public enum  TypeReportEnum {
    NONE, OPERATION, COMPRESSOR, HWG, VRS, SCANNED,
    HWC, FR, FE, INCIDENCE;

    /**
     * NONE, FE and SCANNED share the empty-string branch, so callers get no title for them; every
     * other constant maps to its own string resource.
     */
    public String getString(Context context) {
        switch (this) {
            case OPERATION:
                return context.getString(R.string.operation_and_maintenance_logbook);
            case COMPRESSOR:
                return context.getString(R.string.air_compressor_logbook);
            case HWG:
                return context.getString(R.string.hazardous_waste_logbook);
            case VRS:
                return context.getString(R.string.vapor_recovery_system_logbook);
            case HWC:
                return context.getString(R.string.residue_recolection_report);
            case FR:
                return context.getString(R.string.fuel_discharge_report);
            case INCIDENCE:
                return context.getString(R.string.incidence_report);
            case NONE:
            case FE:
            case SCANNED:
            default:
                return "";
        }
    }

    /**
     * With ten constants, indexes 0 to 9 map directly, e.g. 5 gives SCANNED, while anything else
     * yields NONE.
     */
    public static TypeReportEnum fromOrdinal(int n) {
        if (n < 0 || values().length <= n) {
            return NONE;
        }
        return values()[n];
    }
}
