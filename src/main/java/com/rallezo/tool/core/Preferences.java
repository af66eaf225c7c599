/*
 * Wraps one private SharedPreferences file, opened in the constructor, with typed getters and
 * setters. A missing string reads as empty, a missing int as 0, and a missing long as the caller's
 * default.
 */
package com.rallezo.tool.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Хранилище настроек: файл SharedPreferences с заданным именем
 */
public class Preferences {
    private final SharedPreferences preferences;

    public Preferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes the file in the background, so later reads see
        // the value even before it reaches disk.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
