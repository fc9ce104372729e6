/*
 * Keeps the signed-in user's session data and app settings in one private SharedPreferences file
 * so they survive restarts. Each value has a getter/setter pair over a fixed key. Person and
 * Station objects go through CommonUtils JSON conversion; ids, flags and timestamps are stored as
 * primitives and read back with a default when absent. Offline mode stores a flag plus the date it
 * was switched on. clearPreferences wipes the session keys on sign-out but leaves some keys in
 * place.
 */
package com.zalvomex.inspector.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Date;

public class AppPreferenceHelper {

    /**
     * Each key string equals its constant name; changing a string orphans data already saved under
     * the old key.
     */
    private static final String PREF_KEY_USER_IN_SESSION = "PREF_KEY_USER_IN_SESSION";
    private static final String PREF_KEY_USER_IN_SESSION_ID = "PREF_KEY_USER_IN_SESSION_ID";
    private static final String PREF_KEY_CONSULTANCY_ID = "PREF_KEY_CONSULTANCY_ID";
    private static final String PREF_KEY_CONSULTANCY_RFC = "PREF_KEY_CONSULTANCY_RFC";
    private static final String PREF_KEY_FIREBASE_TOKEN = "PREF_KEY_FIREBASE_TOKEN";
    private static final String PREF_KEY_QUERY_STRING = "PREF_KEY_QUERY_STRING";

    private static final String PREF_KEY_STATION = "PREF_KEY_STATION";
    private static final String PREF_KEY_STATION_ID = "PREF_KEY_STATION_ID";
    private static final String PREF_KEY_LAST_TASK_REQUEST = "PREF_KEY_LAST_TASK_REQUEST";
    private static final String PREF_KEY_OFFLINE_MODE = "PREF_KEY_OFFLINE_MODE";
    private static final String PREF_KEY_OFFLINE_MODE_DATE = "PREF_KEY_OFFLINE_MODE_DATE";

    /**
     * Every accessor reads and writes through this one handle, so all instances built from a
     * context see the same file.
     */
    private final SharedPreferences mPrefs;

    public AppPreferenceHelper(Context context) {
        // MODE_PRIVATE limits the file to this app; the name is fixed, so renaming it loses every
        // stored value.
        mPrefs = context.getSharedPreferences("inSpectorDB", Context.MODE_PRIVATE);
    }

    public Long getUserInSessionId() {
        // Returns 0 when no id has been stored, so callers must treat 0 as no user in session.
        return mPrefs.getLong(PREF_KEY_USER_IN_SESSION_ID, 0);
    }

    public void setUserInSessionId(Long id) {
        // id is unboxed for putLong, so a null argument throws NullPointerException; apply updates
        // memory at once and writes to disk in the background.
        mPrefs.edit().putLong(PREF_KEY_USER_IN_SESSION_ID, id).apply();
    }

    public Person getUserInSession() {
        // The Person is stored as a JSON string, and when nothing is stored toObject receives an
        // empty string, not null.
        return CommonUtils.toObject(mPrefs.getString(PREF_KEY_USER_IN_SESSION, ""), Person.class);
    }

    public void setPersonInSession(Person person) {
        mPrefs.edit().putString(PREF_KEY_USER_IN_SESSION, CommonUtils.toJson(person)).apply();
    }

    public Long getConsultancyId() {
        return mPrefs.getLong(PREF_KEY_CONSULTANCY_ID, 0);
    }

    public void setConsultancyId(Long id) {
        mPrefs.edit().putLong(PREF_KEY_CONSULTANCY_ID, id).apply();
    }

    public String getConsultancyRfc() {
        return mPrefs.getString(PREF_KEY_CONSULTANCY_RFC, "");
    }

    public void setConsultancyRfc(String rfc) {
        mPrefs.edit().putString(PREF_KEY_CONSULTANCY_RFC, rfc).apply();
    }

    public String getFirebaseToken() {
        // Falls back to a fixed literal instead of an empty string when no token has been saved.
        return mPrefs.getString(PREF_KEY_FIREBASE_TOKEN, "123");
    }

    public void setFirebaseToken(String fbToken) {
        mPrefs.edit().putString(PREF_KEY_FIREBASE_TOKEN, fbToken).apply();
    }

    public void setQueyString(String query) {
        mPrefs.edit().putString(PREF_KEY_QUERY_STRING, query).apply();
    }

    public String getQueryString() {
        return mPrefs.getString(PREF_KEY_QUERY_STRING, "");
    }

    public void setStation(Station station) {
        mPrefs.edit().putString(PREF_KEY_STATION, CommonUtils.toJson(station)).apply();
    }

    public Station getStation() {
        // Unlike getUserInSession, this passes null to toObject when no station is stored.
        return CommonUtils.toObject(mPrefs.getString(PREF_KEY_STATION, null), Station.class);
    }

    public void setStationId(Long id) {
        mPrefs.edit().putLong(PREF_KEY_STATION_ID, id).apply();
    }

    public Long getStationId() {
        return mPrefs.getLong(PREF_KEY_STATION_ID, 0l);
    }

    public void setLastTaskRequest(long timestamp) {
        mPrefs.edit().putLong(PREF_KEY_LAST_TASK_REQUEST, timestamp).apply();
    }

    public long getLastTaskRequest() {
        // Returns 0 when no request time has been recorded.
        return mPrefs.getLong(PREF_KEY_LAST_TASK_REQUEST, 0);
    }

    public void setOfflineMode(boolean offline) {
        // The date is stored only when entering offline mode, with the time cut off and packed
        // into an int; switching offline off leaves the last date in place.
        if(offline) mPrefs.edit().putInt(PREF_KEY_OFFLINE_MODE_DATE, CommonUtils.getWrappedDateFromDate(CommonUtils.resetTime(new Date()))).apply();
        // This is a separate edit from the date write above, so the two values are not saved as
        // one atomic change.
        mPrefs.edit().putBoolean(PREF_KEY_OFFLINE_MODE, offline).apply();
    }

    public boolean isOfflineMode() {
        return mPrefs.getBoolean(PREF_KEY_OFFLINE_MODE, false);
    }

    public Date getOfflineModeDate() {
        int wrappedDate = mPrefs.getInt(PREF_KEY_OFFLINE_MODE_DATE, 0);
        // 0 is the default for a missing key and means offline mode has never been switched on.
        if (wrappedDate == 0) return null;
        return CommonUtils.getDateFromWrappedDate(wrappedDate);
    }

    /**
     * Removes eight session keys. The Firebase token, the stored Station JSON and the last task
     * request time are kept, so getStation still returns the old station afterward.
     */
    public void clearPreferences() {
        mPrefs.edit().remove(PREF_KEY_USER_IN_SESSION_ID).apply();
        mPrefs.edit().remove(PREF_KEY_CONSULTANCY_ID).apply();
        mPrefs.edit().remove(PREF_KEY_STATION_ID).apply();
        mPrefs.edit().remove(PREF_KEY_QUERY_STRING).apply();
        mPrefs.edit().remove(PREF_KEY_CONSULTANCY_RFC).apply();
        mPrefs.edit().remove(PREF_KEY_USER_IN_SESSION).apply();
        mPrefs.edit().remove(PREF_KEY_OFFLINE_MODE).apply();
        mPrefs.edit().remove(PREF_KEY_OFFLINE_MODE_DATE).apply();
    }
}
