/*
 * Station zones shown to the user, each mapped to a localized name, with reverse lookup from a
 * stored ordinal.
 */
package com.zalvomex.inspector.data.enums;

import android.content.Context;

import com.zalvomex.inspector.R;

public enum  ZoneEnum {

    /**
     * Declaration order matters because fromOrdinal relies on position, so inserting or reordering
     * constants changes what already stored indexes mean.
     */
    NONE, DISPENSARIOS, ISLAS, PATIO, TANQUES, CUARTO_MAQUINAS, CUARTO_ELECTRICO,
    CISTERNA, CUARTO_RP, PLANTA_EMERGENCIA, SANITARIOS, OTROS;

    /**
     * Every constant except NONE has its own string resource; NONE returns an empty string.
     */
    public String getString(Context context) {
        switch (this) {
            case DISPENSARIOS:
                return context.getString(R.string.dispensarios);
            case ISLAS:
                return context.getString(R.string.islas);
            case PATIO:
                return context.getString(R.string.patio);
            case TANQUES:
                return context.getString(R.string.tanques);
            case CUARTO_MAQUINAS:
                return context.getString(R.string.cuarto_maquinas);
            case CUARTO_ELECTRICO:
                return context.getString(R.string.cuarto_electrico);
            case CISTERNA:
                return context.getString(R.string.cisterna);
            case CUARTO_RP:
                return context.getString(R.string.cuarto_rp);
            case PLANTA_EMERGENCIA:
                return context.getString(R.string.planta_emergencia);
            case SANITARIOS:
                return context.getString(R.string.sanitarios);
            case OTROS:
                return context.getString(R.string.otros);
            case NONE:
            default:
                return "";
        }
    }

    /**
     * There are twelve constants, so 11 gives OTROS, and 12 or any negative value gives NONE.
     */
    public static ZoneEnum fromOrdinal(int n) {
        if (n < 0 || values().length <= n) {
            return NONE;
        }
        return values()[n];
    }
}
