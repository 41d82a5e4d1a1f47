/*
 * Decides when an interstitial may be shown and shows it, by wiring streams from a shared event
 * map bus into static BehaviorSubjects that hold load, timer and showing state. init subscribes
 * every chain; the first created activity triggers reading an ad-disabled flag, a delay from an
 * asset file and polling for cached promo content. A restartable seconds counter drives
 * timerPassed, which is combined with the showing flag and with commercial and promo availability
 * into isReady, published as "interstitial_ready" whenever it flips. A "show_interstitial"
 * request, when ready, shows the first available of commercial video, commercial static, promo
 * video, promo static and hard promo.
 */
package com.ad.wrapper;

import android.app.Activity;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;

class AdManager {

    public static final String RX = "Rx";
    private static final String TAG = "AdManager";

    /**
     * Threshold in seconds that the timer must reach before an ad counts as allowed; DELAY starts
     * here and is replaced by the asset file value once read.
     */
    private static final long REGLAMENT_DELAY = 60;
    private static long DELAY = REGLAMENT_DELAY;

    /**
     * Every subject is created with a value, so getValue and combineLatest have something to use
     * before any event arrives.
     */
    private static BehaviorSubject<Boolean> commercialVideoLoaded = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> commercialStaticLoaded = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> promoVideoLoadedSubject = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> promoStaticLoadedSubject = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> isHardPromoSubject = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> isReady = BehaviorSubject.create(false);
    /**
     * Seconds counted since the last "restart_timer"; completed when ads are disabled, after which
     * later values pushed into it are ignored.
     */
    private static BehaviorSubject<Long> timer = BehaviorSubject.create(0L);
    /**
     * Starts true, so until a counter is started and ticks, time does not block the first show.
     */
    private static BehaviorSubject<Boolean> timerPassed = BehaviorSubject.create(true);
    private static BehaviorSubject<Boolean> isShow = BehaviorSubject.create(false);

    static void init(final SerializedSubject<Map<String, Object>, Map<String, Object>> events) {

        // Answers a query event with the video flag only; the static flag is not included in the
        // reply.
        Rx.subscribe(events, "is_commercial_loaded")
                .subscribe(publishCommercialLoaded(events));

        // Loaded events are split by their "type" entry: "video" sets the video flag and any other
        // type sets the static flag.
        Rx.subscribe(events, "interstitial_loaded")
                .groupBy(AdManager::getEventType)
                .flatMap(group -> group.getKey().equals("video")
                        ? group.doOnNext(x -> commercialVideoLoaded.onNext(true))
                        : group.doOnNext(x -> commercialStaticLoaded.onNext(true)))
                .subscribe();

        // The same split on shown events clears the matching flag, so a shown ad no longer counts
        // as available.
        Rx.subscribe(events, "interstitial_shown")
                .groupBy(m -> m.get("type"))
                .flatMap(group -> group.getKey().equals("video")
                        ? group.doOnNext(x -> commercialVideoLoaded.onNext(false))
                        : group.doOnNext(x -> commercialStaticLoaded.onNext(false)))
                .subscribe();

        // share lets the three chains below reuse one subscription to activity creation events.
        Observable<Activity> activityObservable = Rx.subscribe(events, "activity_on_create")
                .map(m -> m.get("value"))
                .cast(Activity.class)
                .share();

        // Emits only true values, from either an activity's disabled check or a "disable_ad"
        // event; false results are filtered out.
        Observable<Boolean> adDisabled = activityObservable
                .concatMap(AdManager::isAdDisabled)
                .doOnNext($ -> Logger.i(RX, "AdDisabled: " + $))
                .mergeWith(Rx.subscribe(events, "disable_ad").map($ -> true))
                .filter($ -> $)
                .share();
        adDisabled.subscribe($ -> timer.onCompleted());

        // Only the first activity is read; until this read finishes, or if it fails, DELAY stays
        // at REGLAMENT_DELAY seconds.
        activityObservable
                .take(1)
                .concatMap(AdManager::getDelayFromAmProject)
                .doOnNext($ -> Logger.i(RX, "Interstitial delay: " + $))
                .subscribe($ -> DELAY = $, $ -> Logger.e(TAG, $));

        // Polls once a second for the first activity's cached promo content and the hard promo
        // listener, and stops once any of the three flags is true; those flags are not changed
        // after polling ends.
        activityObservable
                .take(1)
                .concatMap(activity -> {
                    return Observable
                            .interval(1, TimeUnit.SECONDS)
                            .takeUntil($$ ->
                                    promoVideoLoadedSubject.getValue()
                                            || promoStaticLoadedSubject.getValue()
                                            || isHardPromoSubject.getValue())
                            .doOnNext($$ ->
                                    promoVideoLoadedSubject
                                            .onNext(AdInstance.getInstance(activity).hasCrossPromoVideoCached()))
                            .doOnNext($$ ->
                                    promoStaticLoadedSubject
                                            .onNext(AdInstance.getInstance(activity).hasCrossPromoInterstitialCached()))
                            .doOnNext($$ ->
                                    isHardPromoSubject.onNext(HardPromo.hasListener()));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe($$ -> {},
                        $$ -> {},
                        () -> Logger.d(RX, "AdManager: promo loaded"));

        // skip(1) ignores the initial 0 so timerPassed keeps its initial true; with DELAY 60, tick
        // 0 gives false and tick 60 gives true, and distinctUntilChanged passes only those flips.
        timer
                .skip(1)
                .map(x -> x >= DELAY)
                .distinctUntilChanged()
                .subscribe($ -> timerPassed.onNext($));

        timer
                .skip(1)
                .subscribe($ -> Rx.publish(events, "interstitial_after_time", TAG, "value", $));

        timer
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdManager::logTimerTick, $ -> Logger.e(TAG, $));

        // Closing either kind of ad clears the showing flag and starts a new countdown through
        // "restart_timer".
        Observable
                .merge(Rx.subscribe(events, "interstitial_closed"), Rx.subscribe(events, "promo_closed"))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext($ -> isShow.onNext(false))
                .subscribe($ -> Rx.publish(events, "restart_timer", TAG));

        // Either kind of show both blocks timerPassed and stops the running counter below.
        Observable<Void> shown = Observable
                .merge(
                        Rx.subscribe(events, "interstitial_shown"),
                        Rx.subscribe(events, "promo_shown"))
                .map($ -> null);

        shown
                .subscribe($ -> timerPassed.onNext(false), $ -> Logger.e(TAG, $));

        // switchMap drops any earlier counter; startWith(-1) mapped by +1 emits 0 at once, then 1,
        // 2, 3 each second, until an ad is shown, and counting resumes only on the next restart.
        Rx.subscribe(events, "restart_timer")
                .switchMap($ -> Observable
                        .interval(1, TimeUnit.SECONDS)
                        .startWith(-1L)
                        .map(x -> x + 1)
                        .takeUntil(shown))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe($ -> timer.onNext($));

        isShow
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe($ -> Logger.i(RX, "is_show: " + $));

        // The combiner writes isReady as a side effect and returns key/value pairs for the
        // published event; skip(1) drops the initial combination and distinctUntilChanged keyed on
        // isReady publishes only when readiness changes.
        Observable
                .combineLatest(
                        timerPassed,
                        isShow,
                        Observable
                                .combineLatest(
                                        commercialVideoLoaded,
                                        commercialStaticLoaded,
                                        (v, s) -> v || s
                                )
                                .distinctUntilChanged(),
                        Observable
                                .combineLatest(
                                        promoVideoLoadedSubject,
                                        promoStaticLoadedSubject,
                                        isHardPromoSubject,
                                        (v, s, h) -> v || s || h
                                )
                                .distinctUntilChanged(),
                        (t, i, commercial, promo) -> {
                            // Promo counts only when AdInstance.isCrossPromoVideoNeeded is set:
                            // with time passed, nothing showing, no commercial and promo available
                            // but not needed, the result is false.
                            isReady.onNext(t && !i && (commercial || (promo && AdInstance.isCrossPromoVideoNeeded)));
                            return new Object[]{
                                    "value", isReady.getValue(),
                                    "timer_passed", t,
                                    "is_show", i,
                                    "commercial", commercial,
                                    "promo", promo
                            };
                        })
                .skip(1)
                .distinctUntilChanged($ -> isReady.getValue())
                .subscribe($ -> Rx.publish(events, "interstitial_ready", TAG, $));

        // Requests arriving faster than they are handled are dropped, requests end for good once
        // ads are disabled, and each request becomes the readiness at that moment, shared by the
        // two branches below.
        Observable<Boolean> showObservable = Rx.subscribe(events, "show_interstitial")
                .onBackpressureDrop()
                .takeUntil(adDisabled)
                .map($ -> isReady.getValue())
                .share();

        // With DELAY 60 and timer 45 this logs "remain: 15"; it logs even when readiness is false
        // for another reason, which can give zero or a negative number.
        showObservable
                .filter($ -> !$)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe($ -> Logger.w(RX, "remain: " + (DELAY - timer.getValue())));

        // isShow is set first so readiness drops before the show. concat subscribes each source
        // only after the one before completes empty, and first() stops after the first flag that
        // is true, so one ad is shown per request; when none is true, first() errors, isShow is
        // reset and the error is swallowed so later requests are still handled.
        showObservable
                .filter($ -> $)
                .doOnNext($ -> isShow.onNext(true))
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap($ -> Observable
                        .concat(
                                Observable
                                        .just(commercialVideoLoaded.getValue())
                                        .filter($$ -> $$)
                                        .doOnNext($$ -> Video.show()),
                                Observable
                                        .just(commercialStaticLoaded.getValue())
                                        .filter($$ -> $$)
                                        .doOnNext($$ -> Interstitial.show()),
                                Observable
                                        .just(promoVideoLoadedSubject.getValue())
                                        .filter($$ -> $$)
                                        .doOnNext($$ -> AdInstance.getInstance(AdInstance.firstActivity).ShowCrossPromoVideoBanner())
                                        .doOnNext($$ -> Rx.publish(events, "promo_shown", TAG, "type", "loaded")),
                                Observable
                                        .just(promoStaticLoadedSubject.getValue())
                                        .filter($$ -> $$)
                                        .doOnNext($$ -> AdInstance.getInstance(AdInstance.firstActivity).ShowCrossPromoInterstitial())
                                        .doOnNext($$ -> Rx.publish(events, "promo_shown", TAG, "type", "loaded")),
                                Observable
                                        .just(isHardPromoSubject.getValue())
                                        .filter($$ -> $$)
                                        .doOnNext($$ -> HardPromo.show())
                                        .doOnNext($$ -> Rx.publish(events, "promo_shown", TAG, "type", "hard")))
                        .first()
                        .doOnError($$ -> Logger.w(RX, "no Interstitial/Video"))
                        .doOnError($$ -> isShow.onNext(false))
                        .onErrorResumeNext(Observable.empty()))
                .subscribe($ -> {
                }, $ -> Logger.e(RX, $));
    }

    /**
     * Builds a handler that ignores the incoming message and replies with the current commercial
     * video flag.
     */
    private static Action1<Map<String, Object>> publishCommercialLoaded(SerializedSubject<Map<String, Object>, Map<String, Object>> events) {
        return $ -> Rx.publish(events, "commercial_is_loaded", TAG, "value", commercialVideoLoaded.getValue());
    }

    private static Object getEventType(Map m) {
        return m.get("type");
    }

    private static void logTimerTick(Long $) {
        Logger.v(RX, "timer: " + $);
    }

    /**
     * Reads am_project.txt on the io scheduler, parses it as JSON and takes "interstitial_delay",
     * using REGLAMENT_DELAY when the key is absent; a read or parse failure arrives as onError,
     * which init only logs.
     */
    static Observable<Long> getDelayFromAmProject(Activity context) {
        return Observable
                .fromCallable(() -> AssetsUtils.getAllFileData(context, "am_project.txt"))
                .concatMap($ -> Observable.fromCallable(() -> new JSONObject($)))
                .map($ -> $.optLong("interstitial_delay", REGLAMENT_DELAY))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Runs the instance's disabled check on the io scheduler and emits its single result.
     */
    static Observable<Boolean> isAdDisabled(Activity context) {
        return Observable
                .fromCallable(() -> AdInstance.getInstance(context).isAdDisabled())
                .subscribeOn(Schedulers.io());
    }
}
