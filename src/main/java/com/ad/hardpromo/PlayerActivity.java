/*
 * Plays one randomly chosen promo video full screen, then swaps it for the promo's interstitial
 * image, and opens the promo's market link when the video or image is tapped. All wiring happens
 * in onCreate as Rx pipelines: VideoView listeners feed subjects for prepared, completed and
 * error, and these drive the countdown text, mute state, screen orientation and the switch to the
 * interstitial. The lifecycle streams onPaused, onResumed, onDestroyed and onBack gate these
 * pipelines. The fields mediaPlayer, duration, seekPosition and interstitialBitmap are written by
 * one pipeline and read by another, so the order of emissions matters. Closing by the cross, by
 * back after completion, or by returning from the opened link signals restartTimer and finishes;
 * destruction completes the subjects and publishes a "promo_closed" event.
 */
package com.ad.hardpromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class PlayerActivity extends RxActivity {
    private static final String TAG = "SSDLOG-PlayerActivity";

    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private Bitmap interstitialBitmap;
    private TextView videoCounter;
    /**
     * Starts at false and replays its current value to new subscribers, so getValue is never null
     * when the sound button toggles it.
     */
    private BehaviorSubject<Boolean> mute = BehaviorSubject.create(false);
    private int duration;
    private int seekPosition;

    /**
     * These AsyncSubjects emit their last value only once onCompleted is called, so every producer
     * below calls onNext and then onCompleted, and later subscribers still receive the value.
     */
    private AsyncSubject<MediaPlayer> onVideoPlayed = AsyncSubject.create();
    private AsyncSubject<MediaPlayer> onVideoCompleted = AsyncSubject.create();
    /**
     * A PublishSubject, unlike its neighbours, passes every prepared callback at once, and each
     * one starts a new countdown in the concatMap below.
     */
    private PublishSubject<MediaPlayer> onVideoPrepared = PublishSubject.create();
    private AsyncSubject<MediaPlayer> onVideoError = AsyncSubject.create();
    private final AsyncSubject<Void> restartTimer = AsyncSubject.create(); // Используем только для проверки срабатывания restartTimer

    // Активити нужно только подождать прежде чем завершиться
    private final AsyncSubject<Void> onAfterVideoClick = AsyncSubject.create();

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoCounter = (TextView) findViewById(R.id.video_downcounter);

        // Тут же подается сигнал перезапуска таймера
        Rx.viewClickAsObservable(this, R.id.close_cross_image).takeUntil(onDestroyed)
                .doOnNext(x -> restartTimer.onNext(null))
                .doOnNext(x -> restartTimer.onCompleted())
                .subscribe(x -> finish());

        // The toggle only flips the subject; the two subscriptions below apply the new state.
        Rx.viewClickAsObservable(this, R.id.sound_button).takeUntil(onDestroyed)
                .subscribe(x -> mute.onNext(!mute.getValue()));

        // The null check drops toggles made before the player is prepared; the prepared pipeline
        // re-emits the current value later, so the chosen state is applied then.
        mute.filter(x -> mediaPlayer != null).filter(b -> !b).subscribe(x -> {
            mediaPlayer.setVolume(1f, 1f);
            ((ImageButton) findViewById(R.id.sound_button)).setImageResource(R.drawable.unmute_button);
        });

        mute.filter(x -> mediaPlayer != null).filter(b -> b).subscribe(x -> {
            mediaPlayer.setVolume(0f, 0f);
            ((ImageButton) findViewById(R.id.sound_button)).setImageResource(R.drawable.mute_button);
        });

        // Only the first promo is used, and its five branches run merged: the aspect ratio picks
        // the orientation (for example 1.78 gives landscape, while 0.56 or exactly 1 gives
        // portrait), the URI starts playback, the bitmap is cached, the market URL wires up the
        // tap, and the duration fills the counter.
        HardPromo.randomPromoObservable
                .take(1)
                .concatMap(promo -> {
                    // Each branch is mapped to null so that branches of different types can be
                    // merged; only their side effects and errors matter.
                    return Rx.MediaPlayer.getRatio(this, promo.video)
                            .doOnNext(r -> Logger.v(TAG, "Ratio: " + Float.toString(r)))
                            .map(r -> r > 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(d -> setRequestedOrientation(d))
                            .map(x -> null)
                            .mergeWith(Rx.MediaPlayer.getRawURI(this, promo.video)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(u -> videoView.setVideoURI(u))
                                    .doOnNext(u -> Rx.Debug.logThread())
                                    .map(u -> videoView)
                                    .doOnNext(v -> v.start())
                                    .doOnNext(v -> Logger.i(TAG, "Play: " + promo.video))
                                    .map(x -> null)
                            )
                            .mergeWith(Rx.Assets.getBitmap(this, promo.interstitial)
                                    .doOnNext(b -> interstitialBitmap = b)
                                    .map(x -> null)
                            )
                            .mergeWith(Observable.just(promo.market_url)
                                            .map(s -> Uri.parse(s))
                                            .doOnNext(u -> {
                                                        // The first touch on the video or click on the
                                                        // interstitial image completes onAfterVideoClick
                                                        // before starting the ACTION_VIEW intent, so the
                                                        // return to this screen can be detected.
                                                        Rx.viewTouchAsObservable(this, R.id.video_view).takeUntil(onDestroyed)
                                                                .mergeWith(Rx.viewClickAsObservable(this, R.id.imageView))
                                                                .take(1)
                                                                .map(x -> new Intent(Intent.ACTION_VIEW, u))
                                                                .doOnNext(i -> onAfterVideoClick.onNext(null))
                                                                .doOnNext(i -> onAfterVideoClick.onCompleted())
                                                                .subscribe(i -> startActivity(i));
                                            }
                                    )
                                    .map(x -> null)
                            )
                            .mergeWith(Rx.MediaPlayer.getDuration(this, promo.video)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(d -> duration = d)
                                    .doOnNext(d -> videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(d))))
                                    .doOnNext(d -> Logger.i(TAG, "Duration: " + d))
                                    .map(x -> null)
                            )
                            ;
                })
                .subscribe(x -> {
                        },
                        e -> {
                            // A failure in any merged branch, such as an unreadable video or
                            // bitmap, ends the activity.
                            Logger.e(TAG, e);
                            finish();
                        });

        // Pauses are only handled while the video is still running; once it has played or failed,
        // takeUntil stops touching the video.
        onPaused.takeUntil(onVideoPlayed.mergeWith(onVideoError)).subscribe(x -> {
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
        });

        // The first resume, which follows creation, is skipped. Later resumes restore the saved
        // position, for example duration 30000 and position 12500 leave 17500 ms, shown as "17"
        // because toSeconds truncates.
        onResumed.skip(1).takeUntil(onVideoPlayed.mergeWith(onVideoError)).subscribe(x -> {
            videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - seekPosition)));
            videoView.seekTo(seekPosition);
            videoView.start();
        });

        // The subjects are completed here so that their subscribers end with the activity.
        onDestroyed.subscribe(x -> {
            videoView = null;
            mute.onCompleted();
            onVideoPlayed.onCompleted();
            onVideoPrepared.onCompleted();
            onVideoCompleted.onCompleted();
            onVideoError.onCompleted();
            com.ad.wrapper.Rx.publish(Wrapper.events, "promo_closed", TAG, "type", "hard");
        });

        // Calling onCompleted is what makes the AsyncSubject deliver the player to its
        // subscribers.
        videoView.setOnCompletionListener(mp -> {
            onVideoCompleted.onNext(mp);
            onVideoCompleted.onCompleted();
        });

        videoView.setOnPreparedListener(mp -> onVideoPrepared.onNext(mp));

        // Returning true marks the error as handled, which stops VideoView from showing its own
        // error dialog.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Logger.e(TAG, "MediaPlayer onError what: " + what + ", extra: " + extra);
            onVideoError.onNext(mp);
            onVideoError.onCompleted();
            return true;
        });

        // After completion, onVideoPlayed is signalled, the orientation is chosen from the
        // interstitial's aspect ratio, and the interstitial replaces the video.
        onVideoCompleted
                .takeUntil(onDestroyed)
                .doOnNext(mp -> onVideoPlayed.onNext(mp))
                .doOnNext(mp -> onVideoPlayed.onCompleted())
                .concatMap(p -> Rx.Bitmap.getRatio(interstitialBitmap))
                .map(r -> r > 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::setRequestedOrientation)
                .subscribe(x -> {
                    ((ImageView) findViewById(R.id.imageView)).setImageBitmap(interstitialBitmap);
                    findViewById(R.id.interstitial).setVisibility(View.VISIBLE);
                    // INVISIBLE hides the video but keeps its place in the layout.
                    findViewById(R.id.video_view).setVisibility(View.INVISIBLE);
                });

        // Each prepared player is stored and the current mute value is re-emitted, so volume and
        // icon now pass the null check.
        onVideoPrepared
                .takeUntil(onDestroyed)
                .doOnNext(mp -> mediaPlayer = mp)
                .doOnNext(x -> mute.onNext(mute.getValue()))
                .concatMap(mp -> {
                    // Every 250 ms the remaining time is read on the main thread, for example 9800
                    // ms is shown as "9". Ticking stops on completion or on pause.
                    return Observable.interval(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .takeUntil(onVideoCompleted)
                            .map(x -> mp.getDuration() - mp.getCurrentPosition())
                            .takeUntil(onPaused);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> Logger.e(TAG, e))
                .subscribe(p -> videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(p))),
                        e -> finish()
                );

        // A playback error closes the screen.
        onVideoError
                .takeUntil(onDestroyed)
                .doOnNext(x -> Logger.w(TAG, "MediaPlayer error. Activity destroyed"))
                .subscribe(x -> finish()
                );

        // Back presses are ignored until the video has completed; after that, back signals
        // restartTimer and closes.
        onBack
                .skipUntil(onVideoCompleted)
                .takeUntil(onDestroyed)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(x -> restartTimer.onNext(null))
                .doOnNext(x -> restartTimer.onCompleted())
                .subscribe(x -> finish());

        // This is the only subscriber of restartTimer; it receives the value only once, after a
        // producer completes the subject.
        restartTimer
                .doOnNext(x -> Logger.i(TAG, "Restart timer"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                }, e -> Logger.e(TAG, e));

        // After a link tap, the next resume (the return from the opened link) closes the screen.
        onAfterVideoClick.concatMap(x -> onResumed)
                .subscribe(
                        x -> {
                            // If restartTimer was already completed, this onNext and onCompleted
                            // have no effect.
                            restartTimer.onNext(null);
                            restartTimer.onCompleted();
                            finish();
                        },
                        e -> Logger.e(TAG, e));
        // Перемотка видео к концу для отладки
        //------ Development code ------
        Observable
                .fromCallable(() -> getBuildConfigDebugValue(this))
                .filter(b -> b)
                .concatMap(b -> onResumed.take(1).delay(1, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        x -> videoView.seekTo(duration - 1000),
                        e -> Logger.e(TAG, e));
    }

    //------ Development code ------
    public static Boolean getBuildConfigDebugValue(Context context) {
        // The fallback is false, so debug behaviour stays off if the BuildConfig class or its
        // DEBUG field cannot be read.
        boolean buildConfigDebugValue = false;
        String packageName = context.getPackageName();
        Class<?> buildConfigClass = null;
        try {
            // The class is looked up by the runtime package name, so a build whose application id
            // differs from the BuildConfig package falls back to false.
            buildConfigClass = Class.forName(packageName + ".BuildConfig");
            // getField finds only a public field named DEBUG, and get(null) reads it as a static
            // field, boxed as a Boolean.
            Field debugField = buildConfigClass.getField("DEBUG");
            buildConfigDebugValue = (Boolean) debugField.get(null);
        } catch (ClassNotFoundException e) {
            // Each failure only prints its stack trace, and the method returns false.
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return buildConfigDebugValue;
    }
}
