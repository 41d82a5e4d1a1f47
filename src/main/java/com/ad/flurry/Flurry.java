/*
 * Sends game analytics to Flurry, adding the current session counters and any custom fields to
 * each event. onCreate initializes the counters from SessionManager, starts the Flurry agent, and
 * sets up two inputs: the EventGenerator listener and the "analytic_event" stream. The Flurry
 * session callback re-reads the counters after SessionManager has handled the new session, and
 * then logs the session events. Every outgoing event gets its parameters from getEventData, so the
 * static counters and customData are shared by all three paths.
 */
package com.ad.flurry;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.ad.flurry.Utils.SessionManager;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.ssd.analytics.EventGenerator;
import com.ssd.analytics.EventsListener;
import com.ssd.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

@SuppressWarnings("unused")
public class Flurry extends Wrapper {
    /**
     * Set in onCreate and read by the static Flurry session listener, which has no activity of its
     * own; the listener is registered only after this is assigned.
     */
    private static Application application;
    private static final String TAG = "SSDLOG-Flurry";

    private static final String SESSION_NUMBER = "session_number";
    private static final String SESSION_DAY_NUMBER = "session_day_number";
    private static final String SESSION_FIRST = "session_first";
    private static final String SESSION_START = "session_start";
    public static final String APP_START_EVENT_NAME = "app_start";
    private static final String START_SCENE_EVENT_NAME = "scene_start";
    private static final String BUTTON_CLICK_EVENT_NAME = "button_click";
    private static final String LEVEL_START_EVENT_NAME = "level_start";
    private static final String LEVEL_WIN_EVENT_NAME = "level_win";
    private static final String LEVEL_LOSE_EVENT_NAME = "level_lose";
    private static final String IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME = "inapp_shop_button_click";
    private static final String IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME = "inapp_item_button_click";
    private static final String IN_APP_PURCHASE_COMPLETED_EVENT_NAME = "inapp_purchase_completed";
    private static final String IN_APP_PURCHASE_FAILED_EVENT_NAME = "inapp_purchase_failed";
    private static final String IN_APP_PURCHASE_CANCELED_EVENT_NAME = "inapp_purchase_cancelled";
    private static final String IN_APP_PURCHASE_REFUNDED_EVENT_NAME = "inapp_purchase_refunded";
    private static final String IN_APP_PURCHASE_RESTORED_EVENT_NAME = "inapp_purchase_restored";
    private static final String LOOT_APPEND_EVENT_NAME = "loot_append";
    private static final String LOOT_CONSUME_EVENT_NAME = "loot_consume";
    private static final String GAME_OVER_EVENT_NAME = "game_over";
    private static final String CUSTOM_EVENT = "custom";

    private static final String DATA_KEY = "data";
    private static final String CUSTOM_DATA_KEY = "custom_data";
    public static final String FIELD_INNER_ID = "inner_id";

    /**
     * Both counters start as provisional values in onCreate and are replaced from SessionManager
     * in onSessionStarted. They are volatile because the session callback writes them while event
     * callbacks read them.
     */
    private static volatile int sessionDayNumber = 1;
    private static volatile int sessionNumber = 1;
    /**
     * True until the first-launch event has been sent once in this process; sessionFirstEvent
     * clears it.
     */
    private static boolean isFirst = false;
    /**
     * Merged into every event's parameters when not null; set only through
     * onGenerateSetCustomData, which ignores null.
     */
    private static Map<String, String> customData = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before the SessionManager calls below and before the Flurry listener is
        // registered, because onSessionStarted uses this static reference.
        application = activity.getApplication();
        isFirst = SessionManager.isFirstLaunch(application);
        // org.json's optString returns an empty string when the key is missing, so the agent is
        // still built, only with an empty key.
        String flurryID = keysJson.optString("FlurryID");

        Logger.i(TAG, "Init id: " + flurryID);

        // These values cover any event sent before Flurry reports a session start. For example, a
        // stored day count of 2 on a later launch the same day gives 3, and the first launch of a
        // new day gives 1.
        if (SessionManager.isFirstLaunchOfDay(activity)) {
            sessionDayNumber = 1;
        } else {
            sessionDayNumber = SessionManager.getSessionDayNumber(activity) + 1;
        }
        sessionNumber = SessionManager.getSessionNumber(activity) + 1;

        // Logging is enabled when the host app's BuildConfig.DEBUG is true, or when it cannot be
        // read.
        new FlurryAgent.Builder()
                .withLogEnabled(isDebugBuild(activity))
                .build(activity, flurryID);
        // Set after build, so the session callback below is the one that updates the counters and
        // sends session_first and session_start.
        FlurryAgent.setFlurryAgentListener(flurryAgentListener);
        EventGenerator.addAnalyticsListener(eventsListener);

        // Each "analytic_event" carries a "value" name and an optional "map" payload. A payload
        // gets the session fields merged into it; without one, only the session fields are sent.
        // A malformed event is logged and skipped, so later events still go out.
        Rx.subscribe(events, "analytic_event")
                .concatMap(rawData -> createPairObservable(rawData)
                        .doOnError(Flurry::logError)
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(stringMapPair -> {
                    if (stringMapPair.second != null) {
                        Map<String, String> map = insertEventData(stringMapPair.second);
                        Logger.i("Flurry", map.toString());
                        FlurryAgent.logEvent(stringMapPair.first, map);
                    } else {
                        Map<String, String> map = getEventData();
                        Logger.i("Flurry", map.toString());
                        FlurryAgent.logEvent(stringMapPair.first, map);
                    }
                }, Flurry::logError);
    }

    // Pairs the event name (with a trailing dot) with the optional "map" payload, or null if absent
    private static Observable<Pair<String, Map<String, String>>> createPairObservable(Map rawData) {
        // A "value" entry that is not a String fails the cast here, and the error reaches
        // Flurry::logError; that event is skipped.
        Observable<String> first = Observable.just(rawData.get("value"))
                .cast(String.class)
                .map(Flurry::appendDot);

        // The "map" entry is copied with its keys and values as strings. defaultIfEmpty(null) makes
        // this branch emit even when the key is absent; otherwise zip would receive nothing and no
        // event would be logged.
        Observable<Map<String, String>> second = Observable.just(rawData.containsKey("map"))
                .filter(Flurry::passBoolean)
                .map(aBoolean -> rawData.get("map"))
                .map(Flurry::castToMap)
                .defaultIfEmpty(null);

        return Observable.zip(first, second, Pair<String, Map<String, String>>::new);
    }

    /**
     * Gives names the trailing-dot form used for other events, e.g. "level" becomes "level.".
     */
    private static String appendDot(String string) {
        return string + ".";
    }

    /**
     * Identity predicate for filter: a false containsKey result drops the item, so the payload
     * branch is empty and falls back to its default.
     */
    private static Boolean passBoolean(Boolean aBoolean) {
        return aBoolean;
    }

    /**
     * Makes a new map rather than casting, so insertEventData later writes into a private copy.
     * Keys and values are stringified: {"score": 10} becomes {"score": "10"}, and a null value
     * becomes the text "null". Input that is not a Map throws ClassCastException, and the event is
     * skipped.
     */
    private static Map<String, String> castToMap(Object o) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
            map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return map;
    }

    private static void logError(Throwable e) {
        Logger.e(TAG, e);
    }

    /**
     * Static, so it holds no reference to this wrapper instance; it reaches SessionManager only
     * through the static application field.
     */
    private static FlurryAgentListener flurryAgentListener = new FlurryAgentListener() {
        @Override
        public void onSessionStarted() {

            // The day marker is updated before onStartSession, so that call sees the day state for
            // this launch.
            if (SessionManager.isFirstLaunchOfDay(application)) {
                SessionManager.firstLaunchOfDay(application);
            }

            SessionManager.onStartSession(application);

            // session_first is logged before session_start. It uses the counters as they stand
            // before the re-read below.
            if (isFirst) {
                sessionFirstEvent();
                SessionManager.firstLaunch(application);
            }

            // The counters are reloaded after SessionManager has processed the new session, so
            // session_start and every later event carry the stored values, not the provisional
            // ones from onCreate.
            sessionDayNumber = SessionManager.getSessionDayNumber(application);
            sessionNumber = SessionManager.getSessionNumber(application);
            sessionStartEvent();
        }
    };

    private static void sessionStartEvent() {
        Map<String, String> data = getEventData();
        Logger.d(TAG, SESSION_START + " | " + data + " | isSessionActive =" + FlurryAgent.isSessionActive());

        // Sent as "session_start." with the current session fields as parameters.
        String eventName = SESSION_START + ".";
        FlurryAgent.logEvent(eventName, data);
    }

    private static void sessionFirstEvent() {
        Map<String, String> data = getEventData();
        Logger.d(TAG, SESSION_FIRST + " | " + data + " | isSessionActive = " + FlurryAgent.isSessionActive());

        String eventName = SESSION_FIRST + ".";
        FlurryAgent.logEvent(eventName, data);
        // Cleared after logging so a later session start in the same process does not send
        // session_first again.
        isFirst = false;
    }

    /**
     * Reads the public static DEBUG field of the host package's BuildConfig class by reflection.
     * It returns true when the class or field is missing or not accessible. Only those three
     * exceptions are caught.
     */
    private boolean isDebugBuild(Context context) {
        boolean debugBuild = true;
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField("DEBUG");
            debugBuild = (Boolean) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return debugBuild;
    }

    /**
     * Instance field registered with EventGenerator in onCreate. Each callback that reaches Flurry
     * builds a dotted event name from its arguments and sends the current session fields as
     * parameters.
     */
    private EventsListener eventsListener = new EventsListener() {
        @Override
        public void onGenerateDeviceInfoEvent(String data) {
            Logger.d(TAG, "onGenerateDeviceInfoEvent | " + data);
        }

        @Override
        public void onGenerateGeoInfoEvent(String data) {
            Logger.d(TAG, "onGenerateGeoInfoEvent | " + data);
        }

        @Override
        public void onGenerateAppInfoEvent(String data) {
            Logger.d(TAG, "onGenerateAppInfoEvent | " + data);
        }

        @Override
        public void onGenerateButtonClickEvent(String buttonID) {
            Logger.d(TAG, "onGenerateButtonClickEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, BUTTON_CLICK_EVENT_NAME + " | " + buttonID + " | " + data);

            // For example, button "play" is sent as "button_click.play".
            String eventName = BUTTON_CLICK_EVENT_NAME + "." + buttonID;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateStartSceneEvent(int sceneNumber, String sceneName) {
            Logger.d(TAG, "onGenerateStartSceneEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, START_SCENE_EVENT_NAME + " | " + sceneNumber + " | " + sceneName + " | " + data);

            // Scene name comes before number: scene "menu" number 2 becomes "scene_start.menu.2".
            String eventName = START_SCENE_EVENT_NAME + "." + sceneName + "." + sceneNumber;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateStartLevelEvent(String episodeName, String levelName) {
            Logger.d(TAG, "onGenerateStartLevelEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, LEVEL_START_EVENT_NAME + " | " + data);

            String eventName = LEVEL_START_EVENT_NAME + "." + episodeName + "." + levelName;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateWinLevelEvent(String episodeName, String levelName) {
            Logger.d(TAG, "onGenerateWinLevelEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, LEVEL_WIN_EVENT_NAME + " | " + episodeName + " | " + levelName + " | " + data);

            String eventName = LEVEL_WIN_EVENT_NAME + "." + episodeName + "." + levelName;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateInAppShopButtonClickEvent() {
            Logger.d(TAG, "onGenerateInAppShopButtonClickEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME + " | " + data);

            // Sent under the bare constant with no trailing dot, unlike the dotted names built by
            // the other callbacks.
            String eventName = IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateInAppItemButtonClickEvent(String itemName, String itemType) {
            Logger.d(TAG, "onGenerateInAppItemButtonClickEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME + " | " + itemName + " | " + itemType + " | " + data);

            // Item "coins100" of type "consumable" becomes
            // "inapp_item_button_click.coins100.consumable".
            String eventName = IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME + "." + itemName + "." + itemType;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateInAppPurchaseCompletedEvent(String itemName) {
            Logger.d(TAG, "onGenerateInAppPurchaseCompletedEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, IN_APP_PURCHASE_COMPLETED_EVENT_NAME + " | " + itemName + " | " + data);

            String eventName = IN_APP_PURCHASE_COMPLETED_EVENT_NAME + "." + itemName;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateInAppPurchaseFailedEvent(String itemName) {
            Logger.d(TAG, "onGenerateInAppPurchaseFailedEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, IN_APP_PURCHASE_FAILED_EVENT_NAME + " | " + itemName + " | " + data);

            String eventName = IN_APP_PURCHASE_FAILED_EVENT_NAME + "." + itemName;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateInAppPurchaseCanceledEvent(String itemName) {
            Logger.d(TAG, "onGenerateInAppPurchaseCanceledEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, IN_APP_PURCHASE_CANCELED_EVENT_NAME + " | " + itemName + " | " + data);

            String eventName = IN_APP_PURCHASE_CANCELED_EVENT_NAME + "." + itemName;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateLootAppendEvent(String lootName, int amount) {
            Logger.d(TAG, "onGenerateLootAppendEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, LOOT_APPEND_EVENT_NAME + " | " + lootName + " | " + amount + " | " + data);

            // The amount goes into the name itself, so each distinct amount is a separate Flurry
            // event, e.g. "loot_append.gold.50".
            String eventName = LOOT_APPEND_EVENT_NAME + "." + lootName + "." + amount;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateLootConsumeEvent(String lootName, String lootType, int amount) {
            Logger.d(TAG, "onGenerateLootConsumeEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, LOOT_CONSUME_EVENT_NAME + " | " + lootName + " | " + lootType + " | " + amount + " | " + data);

            // The amount comes before the type here: loot "gold", type "shop", amount 5 becomes
            // "loot_consume.gold.5.shop".
            String eventName = LOOT_CONSUME_EVENT_NAME + "." + lootName + "." + amount + "." + lootType;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateLevelLoseEvent(String episodeName, String levelName) {
            Logger.d(TAG, "onGenerateLevelLoseEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, LEVEL_LOSE_EVENT_NAME + " | " + episodeName + " | " + levelName + " | " + data);

            String eventName = LEVEL_LOSE_EVENT_NAME + "." + episodeName + "." + levelName;
            FlurryAgent.logEvent(eventName, data);
        }

        // App start and install reach only the local log; nothing is sent to Flurry for them.
        @Override
        public void onGenerateAppStartEvent(String inApp) {
            Logger.d(TAG, "onGenerateAppStartEvent");
        }

        @Override
        public void onGenerateAppInstallEvent() {
            Logger.d(TAG, "onGenerateAppInstallEvent");
        }

        @Override
        public void onGenerateGameOverEvent(String gameName) {
            Logger.d(TAG, "onGenerateGameOverEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, GAME_OVER_EVENT_NAME + " | " + gameName + " | " + data);

            String eventName = GAME_OVER_EVENT_NAME + "." + gameName;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateInAppPurchaseRefundedEvent(String itemName) {
            Logger.d(TAG, "onGenerateInAppPurchaseRefundedEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, IN_APP_PURCHASE_REFUNDED_EVENT_NAME + " | " + itemName + " | " + data);

            String eventName = IN_APP_PURCHASE_REFUNDED_EVENT_NAME + "." + itemName;
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateInAppPurchaseRestoredEvent(boolean restored) {
            Logger.d(TAG, "onGenerateInAppPurchaseRestoredEvent");
            Map<String, String> data = getEventData();
            Logger.d(TAG, IN_APP_PURCHASE_RESTORED_EVENT_NAME + " | " + restored + " | " + data);

            // Produces either "inapp_purchase_restored.true" or "inapp_purchase_restored.false".
            String eventName = IN_APP_PURCHASE_RESTORED_EVENT_NAME + "." + Boolean.toString(restored);
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateLogEvent(String eventName) {
            Map<String, String> data = getEventData();
            Logger.d(TAG, "onGenerateLogEvent1 | " + eventName + " | " + data);

            FlurryAgent.logEvent(eventName + ".", data);
        }

        @Override
        public void onGenerateLogEvent(String eventName, Map<String, String> data) {
            // insertEventData writes into the caller's map and returns that same map, so the
            // caller's map gains the session fields and must allow put.
            data = insertEventData(data);
            Logger.d(TAG, "onGenerateLogEvent2 | " + eventName + " | " + data);

            FlurryAgent.logEvent(eventName + ".", data);
        }

        @Override
        public void onGenerateLogTimedEvent(String eventName) {
            Map<String, String> data = getEventData();
            Logger.d(TAG, "onGenerateLogTimedEvent1 | " + eventName + " | " + data);

            // The third argument makes this a timed event. The name gets the same trailing dot as
            // in onGenerateEndTimedEvent, so calls with the same eventName start and end the same
            // event.
            FlurryAgent.logEvent(eventName + ".", data, true);
        }

        @Override
        public void onGenerateLogTimedEvent(String eventName, Map<String, String> data) {
            data = insertEventData(data);
            Logger.d(TAG, "onGenerateLogTimedEvent2 | " + eventName + " | " + data);

            FlurryAgent.logEvent(eventName + ".", data, true);
        }

        @Override
        public void onGenerateEndTimedEvent(String eventName) {
            Map<String, String> data = getEventData();
            // The name is built exactly as in the timed log calls above. The parameters sent when
            // the event ends are a fresh session snapshot.
            FlurryAgent.endTimedEvent(eventName + ".", data);
            Logger.d(TAG, "onGenerateEndTimedEvent | " + eventName + " | " + data);
        }

        @Override
        public void onGenerateCustomEvent(String eventData) {
            Logger.d(TAG, "onGenerateCustomEvent1");
            // Stays "custom", with no dot, when the JSON has no custom_event_name or cannot be
            // parsed.
            String eventName = CUSTOM_EVENT;
            Map<String, String> data = new HashMap<>();
            try {
                JSONObject jsonEvt = new JSONObject(eventData);
                try {
                    // The name is removed from the JSON after it is read, so it is not also copied
                    // into the parameters. If it is absent, getString throws, and the error is
                    // only logged.
                    eventName = jsonEvt.getString("custom_event_name") + ".";
                    jsonEvt.remove("custom_event_name");
                } catch (Exception e) {
                    Logger.d(TAG, String.valueOf(e));
                }
                // org.json returns null from names() for an empty object. The length call then
                // throws into the outer catch, and the event is sent with only the session fields.
                JSONArray jsonArray = jsonEvt.names();
                for (int i = 0; i < jsonArray.length(); i++) {
                    data.put(jsonArray.getString(i), jsonEvt.getString(jsonArray.getString(i)));
                }
            } catch (Exception e) {
                Logger.d(TAG, String.valueOf(e));
            }
            data = insertEventData(data);

            Logger.d(TAG, CUSTOM_EVENT + " | " + eventData + " | " + data);
            FlurryAgent.logEvent(eventName, data);
        }

        @Override
        public void onGenerateCustomEvent(Map<String, String> stringStringHashMap) {
            Logger.d(TAG, "onGenerateCustomEvent2");
            // The caller's map is changed in place by insertEventData.
            Map<String, String> data = insertEventData(stringStringHashMap);

            Logger.d(TAG, CUSTOM_EVENT + " | " + data);
            FlurryAgent.logEvent(CUSTOM_EVENT + ".", data);
        }

        @Override
        public void onGenerateSetCustomData(Map<String, String> data) {
            if (data != null) {
                // The map is stored by reference, not copied, so later changes the caller makes to
                // it show up in subsequent events.
                customData = data;
            }
            Logger.i(TAG, "onGenerateSetCustomData, data: " + data);
        }
    };

    /**
     * Builds a new map on each call. Session fields go in first, and customData can overwrite them
     * on equal keys. For example, sessionNumber 3, sessionDayNumber 2 and customData {tier=gold}
     * give {session_number=3, session_day_number=2, tier=gold}.
     */
    private static Map<String, String> getEventData() {
        Map<String, String> data = new HashMap<>();
        data.put(SESSION_NUMBER, String.valueOf(sessionNumber));
        data.put(SESSION_DAY_NUMBER, String.valueOf(sessionDayNumber));
        if (customData != null) {
            for (Map.Entry<String, String> customPair : customData.entrySet()) {
                data.put(customPair.getKey(), customPair.getValue());
            }
        }
        return data;
    }

    /**
     * On equal keys, the session and custom fields overwrite the caller's values. The same map
     * object is returned, not a copy.
     */
    private Map<String, String> insertEventData(Map<String, String> data) {
        for (Map.Entry<String, String> pair : getEventData().entrySet()) {
            data.put(pair.getKey(), pair.getValue());
        }
        return data;
    }
}
