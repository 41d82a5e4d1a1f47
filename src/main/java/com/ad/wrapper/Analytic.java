/*
 * Collects app version strings and turns every interstitial, rewarded or promo "shown" event into
 * an "analytic_event" on Wrapper.events. The first "app_json" event fills appJson, and each value
 * appJson emits is scanned for a "versions" object whose entries are copied into the shared
 * versions map. Each later show event gets a fresh map holding its video type plus whatever
 * version entries exist at that moment. So a show that happens before "app_json" arrives carries
 * only video_type.
 */
package com.ad.wrapper;

import com.ssd.utils.Logger;
import com.ssd.utils.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;

final class Analytic {
    private static final String TAG = "Analytic";
    /**
     * Starts as an empty JSONObject, so the versions scan below runs once right away and finds
     * nothing.
     */
    private static BehaviorSubject<JSONObject> appJson = BehaviorSubject.create(new JSONObject());
    /**
     * The same HashMap is mutated in place and never replaced, so version entries only accumulate
     * and are never removed.
     */
    private static BehaviorSubject<Map<String, String>> versions = BehaviorSubject.create(new HashMap<>());

    static void init(SerializedSubject<Map<String, Object>, Map<String, Object>> events) {
        // Only the first "app_json" event is used; a "value" that is not a JSONObject fails the
        // cast and is only logged.
        Rx.subscribe(events, "app_json")
                .take(1)
                .map(map -> map.get("value"))
                .cast(JSONObject.class)
                .subscribe(jsonObject -> appJson.onNext(jsonObject), e -> Logger.e(TAG, e));

        // Example: a "versions" object of {"sdk":"1.2","app":"3"} has length 2, so indices 0 and 1
        // each zip a key with its optString value into a one-entry map merged into versions. The
        // empty subscriber is what makes these side effects run.
        appJson
                .concatMap(jsonObject -> Observable
                        .just(appJson.getValue().optJSONObject("versions"))
                        .filter(versionsJson -> versionsJson != null)
                        .concatMap(versionsJson -> Observable
                                .range(0, versionsJson.length())
                                .concatMap(index ->
                                        Observable
                                                .zip(
                                                        Observable.fromCallable(() -> versionsJson.names().getString(index)),
                                                        Observable.fromCallable(() -> versionsJson.optString(versionsJson.names().getString(index))),
                                                        Collections::singletonMap
                                                )
                                                .doOnNext(version -> versions.getValue().putAll(version))
                                )
                        )
                )
                .subscribe(o -> {

                }, e -> Logger.e(TAG, e));

        // defaultIfEmpty emits "unknown_commercial" only if the interstitial stream completes with
        // no items; a single event whose sender is missing or empty is just dropped.
        Observable
                .merge(
                        Rx.subscribe(Wrapper.events,"interstitial_shown")
                                .filter(stringObjectMap -> stringObjectMap.containsKey("sender"))
                                .map(stringObjectMap -> stringObjectMap.get("sender"))
                                .filter(o -> o != null)
                                .cast(String.class)
                                .filter(s -> !Strings.isStringEmptyOrNull(s))
                                .defaultIfEmpty("unknown_commercial")
                        ,
                        Rx.subscribe(Wrapper.events,"rewarded_shown")
                                .map(stringObjectMap -> "Reward")
                        ,
                        Rx.subscribe(Wrapper.events,"promo_shown")
                                .map(stringObjectMap -> "inner")
                )
                .concatMap(videoType -> Observable
                        .just(new HashMap<String, Object>())
                        .doOnNext(map -> map.put("video_type", videoType))
                        .doOnNext(map -> map.putAll(versions.getValue()))
                )
                .subscribe(map -> {
                    // The version entries are added after video_type, so a version key named
                    // "video_type" would overwrite it.
                    Rx.publish(Wrapper.events, "analytic_event", TAG, "value", "video_show", "map", map);
                }, e -> Logger.e(TAG, e));
    }
}
