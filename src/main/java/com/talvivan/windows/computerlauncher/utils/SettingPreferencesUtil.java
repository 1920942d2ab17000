/*
 * Reads and writes the launcher's settings as typed values under string keys in one private
 * preferences file. A missing key reads as 0, false or "", unless isTagEnable is given another
 * default. Writes use apply, so a read right after a write sees the new value at once, while the
 * disk write finishes in the background.
 */
package com.talvivan.windows.computerlauncher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's settings, kept in one SharedPreferences file.
 */
public class SettingPreferencesUtil {
    private static final String PREFERENCES_NAME = "setting_preferences";

    /**
     * Fetched on every call; the platform caches the instance per file name.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getTagValueInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setTagValueInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean isTagEnable(Context context, String key) {
        return isTagEnable(context, key, false);
    }

    public static boolean isTagEnable(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setTagEnable(Context context, String key, boolean enable) {
        getPreferences(context).edit().putBoolean(key, enable).apply();
    }

    public static String getTagValueStr(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setTagValueStr(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
