// Stand-in for the Flurry analytics service's agent: no service is reached. Builder.build starts
// a session and tells the listener on the main looper; each event is written to the log with
// tag "FlurryAgent" as "logEvent: NAME {k=v, ...}", "logEvent (timed): NAME {...}" or
// "endTimedEvent: NAME {...}", parameters sorted by key.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static volatile FlurryAgentListener listener;
    private static volatile boolean sessionActive = false;

    private FlurryAgent() {
    }

    public static class Builder {
        private boolean logEnabled = false;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        // Starts a session; the listener set by the time the main looper runs hears of it.
        public void build(Context context, String apiKey) {
            Log.i(TAG, "build: " + apiKey + ", log enabled = " + logEnabled);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sessionActive = true;
                    Log.i(TAG, "session started");
                    FlurryAgentListener current = listener;
                    if (current != null) {
                        current.onSessionStarted();
                    }
                }
            });
        }
    }

    public static void setFlurryAgentListener(FlurryAgentListener flurryAgentListener) {
        listener = flurryAgentListener;
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "logEvent: " + eventName + " " + format(parameters));
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, (timed ? "logEvent (timed): " : "logEvent: ") + eventName + " " + format(parameters));
    }

    public static void endTimedEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "endTimedEvent: " + eventName + " " + format(parameters));
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    private static String format(Map<String, String> parameters) {
        return parameters == null ? "{}" : new TreeMap<>(parameters).toString();
    }
}
