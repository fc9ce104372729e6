/*
 * Lists regulation categories; fromOrdinal maps a stored index to its constant, or NONE when out
 * of range.
 */
package com.zalvomex.inspector.data.enums;

public enum  RegulationTypeEnum {
    NONE, ASEA, CRE, PROTECCIÓN_CIVIL, STPS, PROFECO, OTHERS;

    public static RegulationTypeEnum fromOrdinal(int n) {
        if (n < 0 || values().length <= n) {
            return NONE;
        }
        return values()[n];
    }
}
