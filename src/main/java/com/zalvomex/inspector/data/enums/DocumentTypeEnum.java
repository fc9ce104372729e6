/*
 * Names every document type across five regulation families and converts between a constant and
 * its pair of numbers, a type code and a regulation type. The one-argument getType yields the type
 * code. The two-argument getType rebuilds the constant from that code plus a regulation number
 * from 1 to 5, and for each mapped constant the two methods are inverses. fromOrdinal works on
 * position in declaration order instead, so reordering or inserting constants changes its results
 * but not those of getType.
 */
package com.zalvomex.inspector.data.enums;

/**
 * Families, as the two-argument getType shows: A/B/C/O constants belong to regulation 1, CRE to 2,
 * PC to 3, STPs to 4 and PROF to 5. Suffixes do not always equal the type code; for example C3 has
 * code 6 and PROF15 has code 14.
 */
public enum DocumentTypeEnum {
    /**
     * The only constant with no type code; getType returns 0 for it.
     */
    NONE,
    A,
    A1,
    A2,
    A3,
    B,
    B1,
    B2,
    B3,
    C,
    C1,
    C2,
    C3,
    C4,
    O3,
    O4,
    O6,
    O7,
    O8,
    O9,
    O10,
    O11,
    O12,
    O13,
    O14,
    O15,
    O16,
    O17,
    O18,
    O19,
    CRE1,
    CRE2,
    CRE3,
    CRE4,
    CRE5,
    CRE6,
    CRE7,
    CRE8,
    CRE9,
    CRE10,
    CRE11,
    CRE12,
    CRE13,
    CRE14,
    CRE15,
    CRE16,
    CRE17,
    CRE18,
    CRE19,
    CRE20,
    CRE21,
    CRE22,
    CRE23,
    PC1,
    PC2,
    PC3,
    PC4,
    PC5,
    PC6,
    PC7,
    PC8,
    PC9,
    PC10,
    PC11,
    PC12,
    STPs1,
    STPs2,
    STPs3,
    STPs4,
    STPs5,
    STPs6,
    STPs7,
    STPs8,
    STPs9,
    STPs10,
    STPs11,
    STPs12,
    STPs13,
    STPs14,
    STPs15,
    STPs16,
    PROF1,
    PROF2,
    PROF3,
    PROF4,
    PROF5,
    PROF6,
    PROF7,
    PROF8,
    PROF9,
    PROF10,
    PROF11,
    PROF12,
    PROF13,
    PROF14,
    PROF15,
    PROF16,
    PROF17,
    PROF18,
    PROF19,
    PROF20,
    PROF21,
    ;

    /**
     * Indexes the 102 constants in declaration order. A value of 102 or more gives NONE, and 0
     * also gives NONE because NONE is declared first. Each values() call builds a fresh array.
     */
    public static DocumentTypeEnum fromOrdinal(int value) {
        return value >= DocumentTypeEnum.values().length ? NONE : DocumentTypeEnum.values()[value];
    }

    /**
     * Returns the type code shared across families; for example A, CRE1, PC1, STPs1 and PROF1 all
     * give 1. Codes run from 1 to 34, but families stop at different highs: PC at 12, STPs at 16,
     * PROF at 21 and CRE at 23. Only regulation 1 constants use codes 24 to 34. A null argument
     * makes the switch throw NullPointerException.
     */
    public static int getType(DocumentTypeEnum documentTypeEnum) {
        switch (documentTypeEnum) {
            case A:
            case CRE1:
            case PC1:
            case STPs1:
            case PROF1:
                return 1;
            case A1:
            case CRE2:
            case PC2:
            case STPs2:
            case PROF2:
                return 2;
            case A2:
            case CRE3:
            case PC3:
            case STPs3:
            case PROF3:
                return 3;
            case A3:
            case CRE4:
            case PC4:
            case STPs4:
            case PROF4:
                return 4;
            case B:
            case CRE5:
            case PC5:
            case STPs5:
            case PROF5:
                return 5;
            // In regulation 1 the codes do not follow the suffixes: C3 is 6, C2 is 7, B3 is 8 and
            // C is 9.
            case C3:
            case CRE6:
            case PC6:
            case STPs6:
            case PROF6:
                return 6;
            case C2:
            case CRE7:
            case PC7:
            case STPs7:
            case PROF7:
                return 7;
            case B3:
            case CRE8:
            case PC8:
            case STPs8:
            case PROF8:
                return 8;
            case C:
            case CRE9:
            case PC9:
            case STPs9:
            case PROF9:
                return 9;
            case C1:
            case CRE10:
            case PC10:
            case STPs10:
            case PROF10:
                return 10;
            case C4:
            case CRE11:
            case PC11:
            case STPs11:
            case PROF11:
                return 11;
            // Codes 12 and 13 exist only outside regulation 1, so getType(12, 1) falls back to A.
            case CRE12:
            case PC12:
            case STPs12:
            case PROF12:
                return 12;
            case CRE13:
            case STPs13:
            case PROF13:
                return 13;
            // PROF14 is not in this group: PROF15 takes code 14, and PROF14 has code 21.
            case O3:
            case CRE14:
            case STPs14:
            case PROF15:
                return 14;
            case O4:
            case CRE15:
            case STPs15:
            case PROF16:
                return 15;
            case CRE16:
            case STPs16:
            case PROF17:
                return 16;
            // Codes 17 and 18 go to CRE22 and CRE23, while CRE17 and CRE18 hold codes 19 and 20.
            case PROF18:
            case CRE22:
                return 17;
            case PROF19:
            case CRE23:
                return 18;
            case O6:
            case CRE17:
            case PROF20:
                return 19;
            case B1:
            case CRE18:
            case PROF21:
                return 20;
            case B2:
            case CRE19:
            case PROF14:
                return 21;
            case O7:
            case CRE20:
                return 22;
            case O8:
            case CRE21:
                return 23;
            case O9:
                return 24;
            case O10:
                return 25;
            case O11:
                return 26;
            case O12:
                return 27;
            case O13:
                return 28;
            case O14:
                return 29;
            case O15:
                return 30;
            case O16:
                return 31;
            case O17:
                return 32;
            case O18:
                return 33;
            case O19:
                return 34;
        }
        // Reached only for NONE, since every other constant has a case above.
        return 0;
    }

    // Unknown combinations of type and regulation type fall back to A
    public static DocumentTypeEnum getType(int type, int regulationType) {
        // Picks the family by regulationType, then the constant by type. Each inner switch breaks
        // out when the type has no case, so control reaches the final return. Example: getType(14,
        // 5) gives PROF15, and getType(PROF15) gives 14 back.
        switch (regulationType) {
            case 1:
                switch (type) {
                    case 1:
                        return A;
                    case 2:
                        return A1;
                    case 3:
                        return A2;
                    case 4:
                        return A3;
                    case 5:
                        return B;
                    case 6:
                        return C3;
                    case 7:
                        return C2;
                    case 8:
                        return B3;
                    case 9:
                        return C;
                    case 10:
                        return C1;
                    case 11:
                        return C4;
                    case 14:
                        return O3;
                    case 15:
                        return O4;
                    case 19:
                        return O6;
                    case 20:
                        return B1;
                    case 21:
                        return B2;
                    case 22:
                        return O7;
                    case 23:
                        return O8;
                    case 24:
                        return O9;
                    case 25:
                        return O10;
                    case 26:
                        return O11;
                    case 27:
                        return O12;
                    case 28:
                        return O13;
                    case 29:
                        return O14;
                    case 30:
                        return O15;
                    case 31:
                        return O16;
                    case 32:
                        return O17;
                    case 33:
                        return O18;
                    case 34:
                        return O19;
                }
                // Regulation 1 has no case for codes 12, 13, 16, 17, 18, 0, negatives or anything
                // above 34, so these land here.
                break;
            case 2:
                switch (type) {
                    case 1:
                        return CRE1;
                    case 2:
                        return CRE2;
                    case 3:
                        return CRE3;
                    case 4:
                        return CRE4;
                    case 5:
                        return CRE5;
                    case 6:
                        return CRE6;
                    case 7:
                        return CRE7;
                    case 8:
                        return CRE8;
                    case 9:
                        return CRE9;
                    case 10:
                        return CRE10;
                    case 11:
                        return CRE11;
                    case 12:
                        return CRE12;
                    case 13:
                        return CRE13;
                    case 14:
                        return CRE14;
                    case 15:
                        return CRE15;
                    case 16:
                        return CRE16;
                    // Codes 17 and 18 map to CRE22 and CRE23, the inverse of the one-argument
                    // getType.
                    case 17:
                        return CRE22;
                    case 18:
                        return CRE23;
                    case 19:
                        return CRE17;
                    case 20:
                        return CRE18;
                    case 21:
                        return CRE19;
                    case 22:
                        return CRE20;
                    case 23:
                        return CRE21;
                }
                break;
            case 3:
                switch (type) {
                    case 1:
                        return PC1;
                    case 2:
                        return PC2;
                    case 3:
                        return PC3;
                    case 4:
                        return PC4;
                    case 5:
                        return PC5;
                    case 6:
                        return PC6;
                    case 7:
                        return PC7;
                    case 8:
                        return PC8;
                    case 9:
                        return PC9;
                    case 10:
                        return PC10;
                    case 11:
                        return PC11;
                    case 12:
                        return PC12;
                }
                break;
            case 4:
                switch (type) {
                    case 1:
                        return STPs1;
                    case 2:
                        return STPs2;
                    case 3:
                        return STPs3;
                    case 4:
                        return STPs4;
                    case 5:
                        return STPs5;
                    case 6:
                        return STPs6;
                    case 7:
                        return STPs7;
                    case 8:
                        return STPs8;
                    case 9:
                        return STPs9;
                    case 10:
                        return STPs10;
                    case 11:
                        return STPs11;
                    case 12:
                        return STPs12;
                    case 13:
                        return STPs13;
                    case 14:
                        return STPs14;
                    case 15:
                        return STPs15;
                    case 16:
                        return STPs16;
                }
                break;
            case 5:
                switch (type) {
                    case 1:
                        return PROF1;
                    case 2:
                        return PROF2;
                    case 3:
                        return PROF3;
                    case 4:
                        return PROF4;
                    case 5:
                        return PROF5;
                    case 6:
                        return PROF6;
                    case 7:
                        return PROF7;
                    case 8:
                        return PROF8;
                    case 9:
                        return PROF9;
                    case 10:
                        return PROF10;
                    case 11:
                        return PROF11;
                    case 12:
                        return PROF12;
                    case 13:
                        return PROF13;
                    // Code 14 gives PROF15 and code 21 gives PROF14, mirroring the one-argument
                    // getType.
                    case 14:
                        return PROF15;
                    case 15:
                        return PROF16;
                    case 16:
                        return PROF17;
                    case 17:
                        return PROF18;
                    case 18:
                        return PROF19;
                    case 19:
                        return PROF20;
                    case 20:
                        return PROF21;
                    case 21:
                        return PROF14;
                }
                break;
        }
        // Also reached for a regulationType outside 1 to 5 and for type 0, so NONE's code 0 comes
        // back as A rather than NONE.
        return A;
    }
}
