/*
 * Dispatches synchronously on the calling thread: each call walks the listener list and invokes
 * the matching EventsListener method with its arguments unchanged, so nothing is queued, filtered
 * or stored. Listeners are only ever added, never removed, and the same listener added twice gets
 * every event twice. A listener that throws stops the loop, so the listeners after it miss that
 * event, and the exception reaches the caller.
 */
package com.ssd.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the game's analytics events: each generate method hands its event to every
 * listener added, in the order they were added.
 */
public class EventGenerator {
    /**
     * Copy-on-write list: each for loop below iterates a snapshot, so a listener added from
     * another thread, or from inside a callback, takes effect from the next event and never
     * disturbs a dispatch in progress.
     */
    private static final List<EventsListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null is dropped here, which is why the dispatch loops below call each element without
     * checking it.
     */
    public static void addAnalyticsListener(EventsListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * With no listener added the loop has nothing to walk and the event is lost; events are not
     * buffered for listeners added later.
     */
    public static void generateDeviceInfoEvent(String data) {
        for (EventsListener listener : listeners) {
            listener.onGenerateDeviceInfoEvent(data);
        }
    }

    public static void generateGeoInfoEvent(String data) {
        for (EventsListener listener : listeners) {
            listener.onGenerateGeoInfoEvent(data);
        }
    }

    public static void generateAppInfoEvent(String data) {
        for (EventsListener listener : listeners) {
            listener.onGenerateAppInfoEvent(data);
        }
    }

    public static void generateButtonClickEvent(String buttonID) {
        for (EventsListener listener : listeners) {
            listener.onGenerateButtonClickEvent(buttonID);
        }
    }

    /**
     * sceneNumber goes out unvalidated; zero or negative numbers reach listeners as given.
     */
    public static void generateStartSceneEvent(int sceneNumber, String sceneName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateStartSceneEvent(sceneNumber, sceneName);
        }
    }

    public static void generateStartLevelEvent(String episodeName, String levelName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateStartLevelEvent(episodeName, levelName);
        }
    }

    public static void generateWinLevelEvent(String episodeName, String levelName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateWinLevelEvent(episodeName, levelName);
        }
    }

    public static void generateInAppShopButtonClickEvent() {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppShopButtonClickEvent();
        }
    }

    public static void generateInAppItemButtonClickEvent(String itemName, String itemType) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppItemButtonClickEvent(itemName, itemType);
        }
    }

    public static void generateInAppPurchaseCompletedEvent(String itemName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseCompletedEvent(itemName);
        }
    }

    public static void generateInAppPurchaseFailedEvent(String itemName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseFailedEvent(itemName);
        }
    }

    public static void generateInAppPurchaseCanceledEvent(String itemName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseCanceledEvent(itemName);
        }
    }

    /**
     * amount is not checked, so zero or negative loot counts pass straight through, as in
     * generateLootConsumeEvent.
     */
    public static void generateLootAppendEvent(String lootName, int amount) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLootAppendEvent(lootName, amount);
        }
    }

    public static void generateLootConsumeEvent(String lootName, String lootType, int amount) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLootConsumeEvent(lootName, lootType, amount);
        }
    }

    public static void generateLevelLoseEvent(String episodeName, String levelName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLevelLoseEvent(episodeName, levelName);
        }
    }

    public static void generateAppStartEvent(String inApp) {
        for (EventsListener listener : listeners) {
            listener.onGenerateAppStartEvent(inApp);
        }
    }

    public static void generateAppInstallEvent() {
        for (EventsListener listener : listeners) {
            listener.onGenerateAppInstallEvent();
        }
    }

    public static void generateGameOverEvent(String gameName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateGameOverEvent(gameName);
        }
    }

    public static void generateInAppPurchaseRefundedEvent(String itemName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseRefundedEvent(itemName);
        }
    }

    /**
     * The boolean is forwarded as is, so both outcomes of a restore reach listeners through this
     * one callback.
     */
    public static void generateInAppPurchaseRestoredEvent(boolean restored) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseRestoredEvent(restored);
        }
    }

    public static void generateLogEvent(String eventName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogEvent(eventName);
        }
    }

    /**
     * Every listener receives the same Map object, so a change one listener makes to it is seen by
     * the listeners after it and by the caller.
     */
    public static void generateLogEvent(String eventName, Map<String, String> data) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogEvent(eventName, data);
        }
    }

    public static void generateLogTimedEvent(String eventName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogTimedEvent(eventName);
        }
    }

    /**
     * The data map is handed on as is; a null map reaches listeners as null.
     */
    public static void generateLogTimedEvent(String eventName, Map<String, String> data) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogTimedEvent(eventName, data);
        }
    }

    public static void generateEndTimedEvent(String eventName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateEndTimedEvent(eventName);
        }
    }

    /**
     * A literal null argument cannot be passed to generateCustomEvent: it matches both this String
     * overload and the Map overload below, and Java rejects the call as ambiguous. A typed null
     * variable picks one of them.
     */
    public static void generateCustomEvent(String eventData) {
        for (EventsListener listener : listeners) {
            listener.onGenerateCustomEvent(eventData);
        }
    }

    public static void generateCustomEvent(Map<String, String> data) {
        for (EventsListener listener : listeners) {
            listener.onGenerateCustomEvent(data);
        }
    }

    /**
     * Like the other map events, the map goes out as given and is not kept here after the loop.
     */
    public static void generateSetCustomData(Map<String, String> data) {
        for (EventsListener listener : listeners) {
            listener.onGenerateSetCustomData(data);
        }
    }
}
