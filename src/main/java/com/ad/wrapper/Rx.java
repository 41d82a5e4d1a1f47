/*
 * Provides an in-process event bus over an RxJava SerializedSubject of maps. publish turns an
 * event id, a sender and optional key/value pairs into one map and pushes it into the subject.
 * subscribe returns the stream of maps whose "id" entry equals a given id, delivered on the
 * Android main thread. The string constants are the ids and keys callers pass to these two
 * methods, for example REWARDED_LOADED as an id or TYPE with VIDEO as a key/value pair.
 */
package com.ad.wrapper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.SerializedSubject;

public final class Rx {
    public static final String BANNER_LOADED = "banner_loaded";
    public static final String BANNER_FAILED = "banner_failed";
    public static final String BANNER_CLICKED = "banner_clicked";
    public static final String BANNER_SHOWN = "banner_shown";
    public static final String BANNER_NO_FILL = "banner_no_fill";
    public static final String CROSS_CLICKED = "cross_clicked";
    public static final String TYPE = "type";
    public static final String STATIC = "static";
    public static final String VIDEO = "video";
    public static final String HARD = "hard";
    public static final String INTERSTITIAL_LOADED ="interstitial_loaded";
    public static final String INTERSTITIAL_FAILED="interstitial_failed";
    public static final String INTERSTITIAL_CLOSED = "interstitial_closed";
    public static final String INTERSTITIAL_SHOWN = "interstitial_shown";
    public static final String PROMO_CLOSED ="promo_closed";
    public static final String PROMO_SHOWN = "promo_shown";
    public static final String COMMERCIAL_IS_LOADED ="commercial_is_loaded";
    public static final String IS_COMMERCIAL_LOADED = "is_commercial_loaded";
    public static final String REWARDED_LOADED = "rewarded_loaded";
    public static final String REWARDED_FAILED = "rewarded_failed";
    public static final String REWARDED_SHOWN = "rewarded_shown";
    public static final String RESTART_TIMER ="restart_timer";
    public static final String ANALYTIC_EVENT = "analytic_event";
    public static final String ACTIVITY_ON_CREATE = "activity_on_create";
    public static final String ACTIVITY_ON_PAUSE = "activity_on_pause";
    public static final String ACTIVITY_ON_RESTART = "activity_on_restart";
    public static final String ACTIVITY_ON_RESUME = "activity_on_resume";
    public static final String ACTIVITY_ON_ATTACHED_TO_WINDOW = "activity_on_attached_to_window";
    public static final String DISABLE_AD = "disable_ad";
    public static final String INTERSTITIAL_READY = "interstitial_ready";
    public static final String SHOW_BANNER = "show_banner";
    public static final String SHOW_INTERSTITIAL = "show_interstitial";
    public static final String INTERSTITIAL_AFTER_TIME = "interstitial_after_time";
    public static final String APP_JSON = "app_json";
    public static final String REQUEST_INTERSTITIAL = "request_interstitial";
    public static final String LOADED = "loaded";




    /**
     * Each event is matched by equals on its "id" value, so every map emitted on events needs an
     * "id" entry; publish always adds one. Matches are delivered on the main thread via observeOn,
     * whichever thread called onNext.
     */
    public static Observable<Map<String, Object>> subscribe(final SerializedSubject<Map<String, Object>, Map<String, Object>> events, final String id) {
        return events.filter(new Func1<Map<String, Object>, Boolean>() {
            @Override
            public Boolean call(Map<String, Object> data) {
                return data.get("id").equals(id);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    // Merges id, sender and the key/value pairs in values into one map and emits it on events.
    public static void publish(final SerializedSubject<Map<String, Object>, Map<String, Object>> events,final String id, final String sender, Object... values) {
        // Builds a stream of the id map, the sender map, then one map per pair in values. For
        // example, publish(events, INTERSTITIAL_LOADED, s, TYPE, VIDEO) yields the singleton maps
        // {id=interstitial_loaded}, {sender=s} and {type=video}.
        Observable<Map<String, Object>> observable = Observable.just(Collections.<String, Object>singletonMap("id", id))
                .concatWith(Observable.just(Collections.<String, Object>singletonMap("sender", sender)))
                .concatWith(Observable.from(values).buffer(2).map(new Func1<List<Object>, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(List<Object> x) {
                        return Collections.singletonMap((String) x.get(0), x.get(1));
                    }
                }))
                .toList().concatMap(new Func1<List<Map<String, Object>>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> call(final List<Map<String, Object>> list) {
                        return Observable.just(new LinkedHashMap<String, Object>()).concatMap(new Func1<LinkedHashMap<String, Object>, Observable<Map<String, Object>>>() {
                            @Override
                            public Observable<Map<String, Object>> call(final LinkedHashMap<String, Object> x) {
                                return Observable.from(list).doOnNext(new Action1<Map<String, Object>>() {
                                    @Override
                                    public void call(Map<String, Object> y) {
                                        x.putAll(y);
                                    }
                                }).last().map(new Func1<Map<String, Object>, Map<String, Object>>() {
                                    @Override
                                    public Map<String, Object> call(Map<String, Object> y) {
                                        return x;
                                    }
                                });
                            }
                        });
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Action1<Map<String, Object>>() {
            @Override
            public void call(Map<String, Object> event) {
                events.onNext(event);
            }
        });
    }

}
