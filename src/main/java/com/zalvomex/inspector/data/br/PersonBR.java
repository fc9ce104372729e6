/*
 * Decides permissions from integer role codes, mostly by comparing the acting role against a fixed
 * threshold. The three user-management methods start from roleMakeOperation < 3 and let the target
 * role override it.
 */
package com.zalvomex.inspector.data.br;

public class PersonBR {
    public static boolean canChangeUserRole(int roleMakeOperation, int roleToChange) {
        // Targets 2 and 3 keep the below-3 rule, targets 5 and 6 relax it to below 6, and any
        // other target, including 4, is refused. Example: (4, 5) gives true, (4, 3) gives false.
        boolean can = roleMakeOperation < 3;
        switch (roleToChange) {
            case 2:
            case 3:
                break;
            case 5:
            case 6:
                can = roleMakeOperation < 6;
                break;
            default:
                can = false;
                break;
        }

        return can;
    }

    public static boolean canEditStationInfo(int roleMakeOperation) {
        return roleMakeOperation < 6;
    }

    public static boolean canEditConsultancyInfo(int roleMakeOperation) {
        return roleMakeOperation < 3;
    }

    public static boolean canOpenDocumentation(int roleMakeOperation) {
        return roleMakeOperation < 6;
    }

    public static boolean canEditExpiredTask(int roleMakeOperation) {
        return roleMakeOperation < 4;
    }

    public static boolean canDeleteUser(int roleMakeOperation, int roleToDelete) {
        boolean can = roleMakeOperation < 3;
        // Unlike canChangeUserRole, target 4 falls in the below-3 group here rather than being
        // refused.
        switch (roleToDelete) {
            case 2:
            case 3:
            case 4:
                break;
            case 5:
            case 6:
                can = roleMakeOperation < 6;
                break;
            default:
                can = false;
                break;
        }

        return can;
    }

    public static boolean canAddUser(int roleMakeOperation, int roleToAdd) {
        boolean can = roleMakeOperation < 3;
        switch (roleToAdd) {
            case 2:
            case 3:
                break;
            case 5:
            case 6:
                can = roleMakeOperation < 6;
                break;
            // Target 4 has its own threshold, so actor 3 may add a 4 (3 < 4) but not a 2 or 3 (3 <
            // 3 fails).
            case 4:
                can = roleMakeOperation < 4;
                break;
            default:
                can = false;
                break;
        }

        return can;
    }

    public static boolean canResetStation(int roleMakeOperation) {
        // The only check that needs one exact code rather than a range.
        return roleMakeOperation == 1;
    }

    public static boolean canListProcess(int roleMakeOperation) {
        return roleMakeOperation < 6;
    }
}
