/*
 * Keeps one process-wide map of string settings backed by a private SharedPreferences file; the
 * first getAppConfig loads the file into memory, and set and remove update memory and the file
 * together.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * App settings as a String map, kept in SharedPreferences. set and remove write through; get reads
 * the copy loaded once at the first getAppConfig.
 */
public class AppConfig extends HashMap<String, String> {
    private static final String PREFS_NAME = "app_config";
    private static AppConfig appConfig;

    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        // The application context is used, so the singleton never holds on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only String values are copied in; entries of any other type in the file stay out of the
        // map.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                super.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * The context is used only by the first call; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig(context);
        }
        return appConfig;
    }

    public synchronized void set(String key, String value) {
        // Memory is updated first, and apply() writes the file asynchronously. An inherited put()
        // changes only memory and is not saved.
        super.put(key, value);
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public synchronized String remove(Object key) {
        String old = super.remove(key);
        // A non-String key is removed from memory only, since SharedPreferences keys are strings.
        if (key instanceof String) {
            preferences.edit().remove((String) key).apply();
        }
        return old;
    }
}
