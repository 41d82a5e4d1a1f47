package com.ssd.utils;

import android.content.Context;

/**
 * Boolean flags kept in a named private preferences file.
 */
public final class SharedPreferenceUtils {
    private SharedPreferenceUtils() {}

    /**
     * False when the key was never written.
     */
    public static boolean getBoolean(Context context, String preferences, String key) {
        // The same file name gives the same store as any other code using that name.
        return context.getSharedPreferences(preferences, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Written synchronously, so the value is stored when this returns.
     */
    public static void putBoolean(Context context, String preferences, String key, boolean value) {
        // commit blocks the calling thread until the disk write finishes.
        context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
