package com.ad.flurry.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Persists the session counters in their own shared preferences: whether the first launch was
 * recorded, the day of the last session ("yyyy-MM-dd", local time), the session number and the
 * session number of that day.
 */
public class SessionManager {
    private static final String PREFERENCES = "flurry_session_storage";
    private static final String FIRST_LAUNCH_KEY = "first_launch_recorded";
    private static final String LAST_SESSION_DAY_KEY = "last_session_day";
    private static final String SESSION_NUMBER_KEY = "session_number";
    private static final String SESSION_DAY_NUMBER_KEY = "session_day_number";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String today() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, so a stored day still equals today after the user
        // changes locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    /** True until firstLaunch records the launch. */
    public static boolean isFirstLaunch(Context context) {
        return !preferences(context).getBoolean(FIRST_LAUNCH_KEY, false);
    }

    public static void firstLaunch(Context context) {
        // apply updates the in-memory value at once and writes to disk later, so isFirstLaunch
        // returns false right after this call.
        preferences(context).edit().putBoolean(FIRST_LAUNCH_KEY, true).apply();
    }

    /** True when no session was recorded today, including when none was ever recorded. */
    public static boolean isFirstLaunchOfDay(Context context) {
        // equals is called on today(), so a day that was never stored (null) gives true instead of
        // throwing.
        return !today().equals(preferences(context).getString(LAST_SESSION_DAY_KEY, null));
    }

    /** Records today as the day of the last session and starts that day's count again. */
    public static void firstLaunchOfDay(Context context) {
        // Both values go in one edit, so the new day and the reset count are applied together.
        preferences(context).edit()
                .putString(LAST_SESSION_DAY_KEY, today())
                .putInt(SESSION_DAY_NUMBER_KEY, 0)
                .apply();
    }

    /** Counts a started session: the session number and the day's session number both go up. */
    public static void onStartSession(Context context) {
        SharedPreferences preferences = preferences(context);
        // Both counters are read before the edit. apply makes the new values visible at once to
        // getSessionNumber and getSessionDayNumber.
        preferences.edit()
                .putInt(SESSION_NUMBER_KEY, preferences.getInt(SESSION_NUMBER_KEY, 0) + 1)
                .putInt(SESSION_DAY_NUMBER_KEY, preferences.getInt(SESSION_DAY_NUMBER_KEY, 0) + 1)
                .apply();
    }

    public static int getSessionNumber(Context context) {
        // 0 until the first onStartSession.
        return preferences(context).getInt(SESSION_NUMBER_KEY, 0);
    }

    public static int getSessionDayNumber(Context context) {
        return preferences(context).getInt(SESSION_DAY_NUMBER_KEY, 0);
    }
}
