/*
 * Static wrappers over the app's default SharedPreferences, with one getter and one setter per
 * value type. Each call looks the preferences up again from the given context. Setters write with
 * apply, which updates the in-memory values at once and writes to disk in the background.
 */
package com.renvivel.forum.androidapp.Common.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences. A missing key reads as 0 or "".
 */
public class SharedPreferencesUtils {

    /**
     * Keys of the three site checkboxes, in the order LocationType.getValues gives the sites.
     */
    public static final String KEY_LOCATIONS_TOULOUSE = "locations_toulouse";
    public static final String KEY_LOCATIONS_OTTOBRUNN = "locations_ottobrunn";
    public static final String KEY_LOCATIONS_SURESNES = "locations_suresnes";
    public static final String KEY_LAST_DOWNLOAD_DATE = "last_download_date";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key must be read back with the getter of the type it was stored with; SharedPreferences
     * throws ClassCastException when the stored type differs.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply returns before the disk write, yet a getInt right after it already sees the new
        // value.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
