/*
 * Lists Sasisopa section codes; fromOrdinal maps a stored index to its constant, returning NONE
 * for negative or too-large indexes.
 */
package com.zalvomex.inspector.data.enums;

public enum  SasisopaTypeEnum {
    NONE, A2_1, A2_2, A3_1, A3_2, A4, A6, A7_1, A7_2, A8_1, A8_2, A8_3, A9;

    public static SasisopaTypeEnum fromOrdinal(int n) {
        if (n < 0 || values().length <= n) {
            return NONE;
        }
        return values()[n];
    }
}
