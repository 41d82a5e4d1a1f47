/*
 * An implementer must provide every callback, since none has a default body. Each callback runs
 * synchronously on the thread that raised the event, once for every time the listener was added to
 * EventGenerator. A callback that throws aborts delivery to the remaining listeners and surfaces
 * in the game's call.
 */
package com.ssd.analytics;

import java.util.Map;

/**
 * Receives the game's analytics events that EventGenerator hands on, one callback per event.
 */
public interface EventsListener {
    void onGenerateDeviceInfoEvent(String data);

    void onGenerateGeoInfoEvent(String data);

    void onGenerateAppInfoEvent(String data);

    void onGenerateButtonClickEvent(String buttonID);

    void onGenerateStartSceneEvent(int sceneNumber, String sceneName);

    void onGenerateStartLevelEvent(String episodeName, String levelName);

    void onGenerateWinLevelEvent(String episodeName, String levelName);

    void onGenerateInAppShopButtonClickEvent();

    void onGenerateInAppItemButtonClickEvent(String itemName, String itemType);

    void onGenerateInAppPurchaseCompletedEvent(String itemName);

    void onGenerateInAppPurchaseFailedEvent(String itemName);

    void onGenerateInAppPurchaseCanceledEvent(String itemName);

    void onGenerateLootAppendEvent(String lootName, int amount);

    void onGenerateLootConsumeEvent(String lootName, String lootType, int amount);

    void onGenerateLevelLoseEvent(String episodeName, String levelName);

    void onGenerateAppStartEvent(String inApp);

    void onGenerateAppInstallEvent();

    void onGenerateGameOverEvent(String gameName);

    void onGenerateInAppPurchaseRefundedEvent(String itemName);

    void onGenerateInAppPurchaseRestoredEvent(boolean restored);

    void onGenerateLogEvent(String eventName);

    /**
     * Receives the caller's own Map object, shared with the other listeners, so changing it
     * affects them.
     */
    void onGenerateLogEvent(String eventName, Map<String, String> data);

    void onGenerateLogTimedEvent(String eventName);

    void onGenerateLogTimedEvent(String eventName, Map<String, String> data);

    void onGenerateEndTimedEvent(String eventName);

    void onGenerateCustomEvent(String eventData);

    /**
     * Overload of the String form above; which one runs is fixed by the static type at the
     * generate call.
     */
    void onGenerateCustomEvent(Map<String, String> data);

    void onGenerateSetCustomData(Map<String, String> data);
}
