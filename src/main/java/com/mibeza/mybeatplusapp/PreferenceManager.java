/*
 * Static helpers that store and read strings, ints and booleans in one private SharedPreferences
 * file, with the public constants serving as keys. Each Save method writes one value and commits
 * it, each Load method returns the caller's default when the key is absent, and
 * DeleteAllPreferencesData empties the file. The class shares its name with
 * android.preference.PreferenceManager, which DatabaseHelper reaches by its full name.
 */
package com.mibeza.mybeatplusapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    public static final String IS_PIN_REGISTERED = "is_pin_registered";
    public static final String PIN = "pin";
    public static final String BADGE_COUNT = "badge_count";
    public static final String IS_CLIENT_VISIT_ENABLED = "is_visit_enabled";
    public static final String RECENT_APPS = "recent_apps";
    public static final String EMP_ID = "emp_id";
    public static final String GCM_TOKEN = "gcm_token";
    public static final String IS_APP_IN_BACKGROUND = "in_background";
    public static final String IS_AUTHENTICATED = "is_authenticated";
    public static final String IS_PROXY_ENABLED = "is_proxy_enabled";
    public static final String IS_REGISTERED = "is_registered";
    public static final String LOCATION_FOR_HOLIDAY = "location_for_holiday";
    public static final String PENDING_MESSAGE_ID = "pending_message_id";
    public static final String PIN_AUTHENTICATION_REQUIRED = "pin_auth_required";
    public static final String SECURITY_TOKEN = "security_token";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_NAME = "user_name";

    /**
     * Every method opens the file by this name, so all keys live together and clear() in
     * DeleteAllPreferencesData removes each of them.
     */
    private static final String name = "CIO_Prefrences";
    private static final int DEFAULT_INT_VALUE = -1;
    private static final boolean DEFAULT_BOOLEAN_VALUE = false;

    public static void SaveStringPreferences(Context p_context, String p_key, String p_data) {
        SharedPreferences.Editor t_sharedPreferenceEditor = p_context.getSharedPreferences(
                name, Context.MODE_PRIVATE).edit();
        t_sharedPreferenceEditor.putString(p_key, p_data);
        // commit writes to disk before returning and blocks the calling thread until then.
        t_sharedPreferenceEditor.commit();
    }

    public static String LoadStringPreferences(Context p_context, String p_key, String p_default) {
        SharedPreferences t_sharedPreferences = p_context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // getString throws ClassCastException when the key holds a value stored by another type's
        // Save method, for example an int from SaveIntPreferences.
        return t_sharedPreferences.getString(p_key, p_default);
    }

    public static void SaveIntPreferences(Context p_context, String p_key, int p_data) {
        SharedPreferences.Editor t_sharedPreferenceEditor = p_context.getSharedPreferences(
                name, Context.MODE_PRIVATE).edit();
        t_sharedPreferenceEditor.putInt(p_key, p_data);
        t_sharedPreferenceEditor.commit();
    }

    public static int LoadIntPreferences(Context p_context, String p_key, int p_default) {
        SharedPreferences t_sharedPreferences = p_context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The same key-type rule holds here: a key saved with SaveStringPreferences makes getInt
        // throw ClassCastException instead of returning p_default.
        return t_sharedPreferences.getInt(p_key, p_default);
    }

    public static void SaveBooleanPreferences(Context p_context, String p_key, boolean p_data) {
        SharedPreferences.Editor t_sharedPreferenceEditor = p_context.getSharedPreferences(
                name, Context.MODE_PRIVATE).edit();
        t_sharedPreferenceEditor.putBoolean(p_key, p_data);
        t_sharedPreferenceEditor.commit();
    }

    public static boolean LoadBooleanPreferences(Context p_context, String p_key,
            boolean p_default) {
        SharedPreferences t_sharedPreferences = p_context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return t_sharedPreferences.getBoolean(p_key, p_default);
    }

    // delete preferences data
    public static void DeleteAllPreferencesData(Activity p_activity) {
        SharedPreferences.Editor t_sharedPreferenceEditor = p_activity.getSharedPreferences(name,
                Context.MODE_PRIVATE).edit();
        t_sharedPreferenceEditor.clear();
        t_sharedPreferenceEditor.commit();
    }
}
