/*
 * Keeps settings in one private preferences file reached two ways. Static methods share a lazily
 * cached SharedPreferences and store per-permission first-ask flags. Instances hold their own
 * handle for the last map location, saved as JSON, and the map zoom. Both handles open the same
 * file, so permission names and the location and zoom keys share one key space.
 */
package com.zalvomex.inspector.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

public class SharedPreferencesManager {
    private static final String PREFS_FILE_NAME = "BusinessCardPreferences";
    private static final String PREFS_LAST_LOCATION = "PREFS_LAST_LOCATION";
    private static final String PREFS_ZOOM_MAP = "PREFS_ZOOM_MAP";
    private static SharedPreferences preferences;
    private final SharedPreferences agentPreferences;

    public SharedPreferencesManager(Context context) {
        this.agentPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getInstance(Context context) {
        // Caches the first caller's preferences, and later calls reuse it whatever context they
        // pass.
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime) {
        // The permission string itself is the key; apply updates memory at once and writes to disk
        // in the background.
        getInstance(context).edit().putBoolean(permission, isFirstTime).apply();
    }

    public static boolean isFirstTimeAskingPermission(Context context, String permission) {
        // Defaults to true, so a permission with no stored flag counts as first-time until false
        // is saved.
        return getInstance(context).getBoolean(permission, true);
    }

    public LatLng getLastLocation() {
        String latLngJson = agentPreferences.getString(PREFS_LAST_LOCATION, null);
        return CommonUtils.toObject(latLngJson, LatLng.class);
    }

    public void setLastLocation(LatLng latLng) {
        agentPreferences.edit().putString(PREFS_LAST_LOCATION, CommonUtils.toJson(latLng)).apply();
    }

    public float getZoomMap() {
        // Returns 0 when no zoom has been saved yet.
        return agentPreferences.getFloat(PREFS_ZOOM_MAP, 0);
    }

    public void setZoomMap(float zoomMap) {
        agentPreferences.edit().putFloat(PREFS_ZOOM_MAP, zoomMap).apply();
    }

}
