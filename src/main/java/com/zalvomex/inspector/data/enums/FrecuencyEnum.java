/*
 * Maps each constant to a localized string resource and recovers a constant from a stored ordinal,
 * with NONE as the fallback.
 */
package com.zalvomex.inspector.data.enums;

import android.content.Context;

import com.zalvomex.inspector.R;

public enum FrecuencyEnum {
    NONE,
    DIARIO,
    TRES_DIAS,

    SEMANAL,
    QUINCENAL,
    MENSUAL,
    BIMESTRAL,
    TRIMESTRAL,
    CUATRIMESTRAL,
    SEMESTRAL,
    ANULA,
    ;

    /**
     * Reads the label from the app's string resources through the given Context; NONE has no
     * resource and yields an empty string.
     */
    public String getString(Context context) {
        switch (this) {
            case DIARIO:
                return context.getString(R.string.diario);
            case TRES_DIAS:
                return context.getString(R.string.tres_dias);
            case SEMANAL:
                return context.getString(R.string.semanal);
            case QUINCENAL:
                return context.getString(R.string.quincenal);
            case MENSUAL:
                return context.getString(R.string.mensual);
            case BIMESTRAL:
                return context.getString(R.string.bimestral);
            case TRIMESTRAL:
                return context.getString(R.string.trimestral);
            case CUATRIMESTRAL:
                return context.getString(R.string.cuatrimestral);
            case SEMESTRAL:
                return context.getString(R.string.semestral);
            case ANULA:
                return context.getString(R.string.anual);
            default:
                return "";
        }
    }

    /**
     * Checks both bounds, so -1 or any value of 11 or more gives NONE. The result follows
     * declaration order, so inserting a constant shifts every later value.
     */
    public static FrecuencyEnum fromOrdinal(int value) {
        return value >= 0 && FrecuencyEnum.values().length > value ? FrecuencyEnum.values()[value] : FrecuencyEnum.NONE;
    }
}
