package com.solvatia.driver24.factory.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file: session, user data, app type and flags.
 */
public class UtilSharedPreference {
    private static final String PREFS_NAME = "Drivers24Prefs";
    private static final String APP_TYPE = "app_type";
    /**
     * Until the user picks an app, and after the preferences are cleared, the app is Drivers24.
     */
    private static final String DEFAULT_APP_TYPE = "Drivers24";
    private final SharedPreferences sharedPreferences;

    public UtilSharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getValueString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public boolean getValueBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void saveAppType(String appType) {
        save(APP_TYPE, appType);
    }

    public String getSavedAppType() {
        return sharedPreferences.getString(APP_TYPE, DEFAULT_APP_TYPE);
    }

    public void clearSharedPreference() {
        sharedPreferences.edit().clear().apply();
    }
}
