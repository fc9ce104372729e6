package com.zalvomex.inspector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * Runs runtime permission checks and reports results to a Callback. An instance keeps only the
 * callback from the latest validate call, and onPermissionsResult reports to that one.
 */
public class PermissionUtil {

    /**
     * DENIED means refused while a rationale can still be shown. DISABLED means refused earlier
     * with no rationale offered.
     */
    public static final int DENIED = 0;
    public static final int DISABLED = 1;
    private final Context context;
    private Callback callback;

    public PermissionUtil(Context context) {

        this.context = context;
    }

    /**
     * Interface for listener on asking permission.
     */
    public interface PermissionAskListener {
        /**
         * Called when the permission is asked for the first time and has to be requested
         *
         * @param permissions to ask permission for
         */
        void onNeedPermission(String[] permissions);

        /**
         * Called when permission was previously asked and denied by the user
         *
         * @param permissions Permission for which there was a denial
         */
        void onPermissionPreviouslyDenied(String[] permissions);

        /**
         * Called when permission was asked before and disabled by the user
         *
         * @param permissions Permission for which there is a disable option
         */
        void onPermissionDisabled(String[] permissions);

        /**
         * Called when permission has already granted
         *
         * @param permissions Permission for which the permit was grant
         */
        void onPermissionGranted(String[] permissions);
    }

    /**
     * Use this if you have to ask only 1 permission else use {@link #checkPermission(Context, String[], PermissionAskListener)}
     */
    public interface PermissionAskListener2 {
        /**
         * Called when the permission is asked for the first time and has to be requested
         *
         * @param permission to ask permission for
         */
        void onNeedPermission(final String permission);

        /**
         * Called when permission was previously asked and denied by the user
         *
         * @param permission Permission for which there was a denial
         */
        void onPermissionPreviouslyDenied(String permission);

        /**
         * Called when permission was asked before and disabled by the user
         *
         * @param permission Permission for which there is a disable option
         */
        void onPermissionDisabled(String permission);

        /**
         * Called when permission has already granted
         *
         * @param permission Permission for which the permit was grant
         */
        void onPermissionGranted(String permission);
    }


    /**
     * Permissions checker to be used with {@link PermissionUtil} to check whether to ask permission or not with more than 1 permission ask.
     *
     * @param context                      the context from which permission is being asked
     * @param permissions                  to ask permission for
     * @param permissionPermissionListener listener for getting result of permission check
     */
    public static void checkPermission(Context context, String[] permissions, PermissionAskListener permissionPermissionListener) {
        // Indexes match permissions. Entries are filled up to the one being examined and later
        // ones stay null. Listeners receive this partly filled array, not just the permission that
        // decided the outcome.
        final String[] permissionGranted = new String[permissions.length];
        boolean needAsk = false;
        // An empty array triggers no listener call at all.
        for (int i = 0; i < permissions.length; i++) {
            if (shouldAskPermission(context, permissions[i])) {
                // The first permission that needs asking and has a rationale ends the scan as
                // previously denied.
                if (((Activity) context).shouldShowRequestPermissionRationale(permissions[i])) {
                    permissionGranted[i] = permissions[i];
                    permissionPermissionListener.onPermissionPreviouslyDenied(permissionGranted); //denied

                    return;
                } else {
                    // The first-time flag is cleared before the request. A later check of the same
                    // permission without a rationale then reports it as disabled.
                    if (SharedPreferencesManager.isFirstTimeAskingPermission(context, permissions[i])) {
                        SharedPreferencesManager.firstTimeAskingPermission(context, permissions[i], false);
                        needAsk = true;
                        // onNeedPermission or onPermissionGranted fires only at the last index;
                        // onNeedPermission if any scanned permission needs asking.
                        if (i == permissions.length - 1) {
                            permissionGranted[i] = permissions[i];
                            permissionPermissionListener.onNeedPermission(permissionGranted);

                        } else {
                            permissionGranted[i] = permissions[i];
                        }
                    } else {
                        permissionGranted[i] = permissions[i];
                        permissionPermissionListener.onPermissionDisabled(permissionGranted); // disabled

                        return;
                    }
                }
            } else {
                if (i == permissions.length - 1) {
                    permissionGranted[i] = permissions[i];
                    if (needAsk) {
                        permissionPermissionListener.onNeedPermission(permissionGranted);
                    } else {
                        permissionPermissionListener.onPermissionGranted(permissionGranted);//granted
                    }

                } else {
                    permissionGranted[i] = permissions[i];
                }
            }
        }
    }


    /**
     * Permissions checker to be used with {@link PermissionUtil} to check whether to ask permission or not with only 1 permission ask.
     *
     * @param context                      the context from which permission is being asked
     * @param permission                   to ask permission for
     * @param permissionPermissionListener listener for getting result of permission check
     */
    public static void checkPermission2(Context context, final String permission, PermissionAskListener2 permissionPermissionListener) {
        if (shouldAskPermission(context, permission)) {
            // The cast requires an Activity context. Any other Context throws ClassCastException
            // here once the permission is not granted.
            if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                permissionPermissionListener.onPermissionPreviouslyDenied(permission); //denied

            } else {
                if (SharedPreferencesManager.isFirstTimeAskingPermission(context, permission)) {
                    SharedPreferencesManager.firstTimeAskingPermission(context, permission, false);
                    permissionPermissionListener.onNeedPermission(permission);

                } else {
                    permissionPermissionListener.onPermissionDisabled(permission); // disabled

                }
            }
        } else {
            permissionPermissionListener.onPermissionGranted(permission);//granted

        }
    }

    /**
     * Checks whether app needs to ask for permission
     *
     * @param context    the context for which permission is to be asked
     * @param permission the permission which has to be ask
     * @return true or false based on the result
     */
    private static boolean shouldAskPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so nothing is ever asked there.
        return shouldAskPermission() && (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks whether api>=23
     *
     * @return true when api >= 23
     */
    public static boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Helps in checking permission status of any permission
     *
     * @param permissions to ask permission for
     * @param callback    callback for getting result of permission
     */
    public void validate(final String[] permissions, Callback callback) {
        this.callback = callback;

        // Below API 23 accepted fires at once, without checking any permission.
        if (!shouldAskPermission()) {
            callback.accepted();
        } else {
            checkPermission(context, permissions, new PermissionAskListener() {
                @Override
                public void onNeedPermission(String[] permission) {
                    // Request code 1001 must match the case handled in onPermissionsResult.
                    ActivityCompat.requestPermissions((Activity) context, permission, AppConstants.REQUEST_PERMISSIONS);
                }

                @Override
                public void onPermissionPreviouslyDenied(String[] permission) {
                    callback.refused(DENIED, permission);
                }

                @Override
                public void onPermissionDisabled(String[] permission) {
                    callback.refused(DISABLED, permission);
                }

                @Override
                public void onPermissionGranted(String[] permission) {
                    callback.accepted();
                }
            });
        }
    }

    /**
     * Result from OS when asked for permission
     *
     * @param requestCode  requestcode
     * @param permissions  permission which have been asked for
     * @param grantResults grant result
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. The callback comes from the last validate call, so
        // validate must run first.
        switch (requestCode) {
            case AppConstants.REQUEST_PERMISSIONS: {
                // Each denied entry gets its own refused call with a one-element array. accepted
                // fires only when the last entry is granted and no entry was denied. Empty
                // results, as on a cancelled request, call nothing.
                boolean anyRefused = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        final String[] permissionRefused = {permissions[i]};
                        anyRefused = true;
                        callback.refused(DENIED, permissionRefused);
                    } else {
                        if (i == permissions.length - 1 && !anyRefused) {
                            callback.accepted();
                        }
                    }
                }
                break;
            }
        }
    }


    public interface Callback {
        void accepted();

        void refused(int type, String[] permissions);
    }
}
