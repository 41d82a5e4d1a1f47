/*
 * Wraps Android view callbacks, raw-resource video metadata, bitmap ratios, asset reads and HTTP
 * status checks as RxJava 1 Observables that callers can compose. The view helpers bind a listener
 * when subscribed and unbind it on unsubscribe. The media helpers turn a file name into a
 * raw-resource Uri, read one metadata key on the io scheduler and parse it; getRatio zips the
 * width and height lookups. Network turns a string into a URL, then connects on the io scheduler
 * and emits only the status code. Most factories defer work with create or fromCallable, so
 * nothing runs until subscription.
 */
package com.ad.hardpromo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Holds only static factories and nested groups, and its only state is constant log tags; the view
 * helpers touch views inside onSubscribe, so they must be subscribed on the main thread.
 */
public class Rx {
    /**
     * Each subscription replaces the view's touch listener, so only the latest subscriber receives
     * events; no onCompleted is ever emitted and the listener is removed on unsubscribe.
     */
    public static Observable<Void> viewTouchAsObservable(final Activity activity, final int id) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // An id missing from the layout makes findViewById return null, and the next call
                // then throws during subscription, which RxJava 1 reports through onError.
                final View view = activity.findViewById(id);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every touch event (down, each move, up) emits one null item, so a single
                        // gesture produces several items.
                        subscriber.onNext(null);
                        // Returning true consumes the event, so the view's own touch handling,
                        // including click detection, does not run while this listener is bound.
                        return true;
                    }
                });
                // Tying the cleanup to the subscriber clears the listener on unsubscribe, so the
                // view no longer holds the subscriber.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        view.setOnTouchListener(null);
                    }
                }));
            }
        });
    }
    /**
     * The Random is created when this method is called, not per subscription, so every subscriber
     * to the returned Observable draws from the same generator.
     */
    public static Observable<Integer> randomIntObservable(final int range) {
        return Observable
                .just(new Random())
                .subscribeOn(Schedulers.computation())
                .concatMap(new Func1<Random, Observable<? extends Integer>>() {
                    @Override
                    public Observable<? extends Integer> call(final Random random) {
                        // The range only ends after Integer.MAX_VALUE items, so a consumer bounds
                        // the stream itself, for example with take(n). Each value is
                        // random.nextInt(range), so range 3 gives items from {0, 1, 2}, and a
                        // range of zero or less makes nextInt throw, which arrives as onError.
                        return Observable.range(0, Integer.MAX_VALUE)
                                .map(new Func1<Integer, Integer>() {
                                    @Override
                                    public Integer call(Integer integer) {
                                        return random.nextInt(range);
                                    }
                                });
                    }
                });
    }
    /**
     * Like the touch variant, each subscription overwrites the view's click listener, the stream
     * never completes and the listener is removed on unsubscribe.
     */
    public static Observable<Void> viewClickAsObservable(final Activity activity, final int id) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                final View view = activity.findViewById(id);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subscriber.onNext(null);
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        view.setOnClickListener(null);
                    }
                }));
            }
        });
    }
    /**
     * Both methods log at warning level with the current thread name in brackets, for example
     * "[main] message"; MediaPlayer and Assets reuse TAG when release or close fails.
     */
    static class Debug {
        private final static String TAG = "Rx";
        static void logThread() {
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "]");
        }
        static void logThread(String message) {
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "] " + message);
        }
    }
    static class Bitmap {
        /**
         * fromCallable defers the read until subscription. A 1920x1080 bitmap gives 1.7777778;
         * because this is float division, a zero height yields Infinity, or NaN when the width is
         * also zero, rather than throwing.
         */
        static Observable<Float> getRatio(final android.graphics.Bitmap bitmap) {
            return Observable.fromCallable(new Callable<Float>() {
                @Override
                public Float call() {
                    return (float) bitmap.getWidth() / bitmap.getHeight();
                }
            });
        }
    }
    static class MediaPlayer {
        /**
         * Each Uri gets a new retriever: doOnNext sets its data source, then map extracts the key
         * and releases the retriever in finally, whether or not extraction throws. subscribeOn(io)
         * moves the whole chain, including the Uri building, off the caller's thread.
         */
        static Observable<String> extractMetaData(final Activity activity, String filename, final int key) {
            return Rx.MediaPlayer
                    .getRawURI(activity, filename)
                    .concatMap(new Func1<Uri, Observable<String>>() {
                        @Override
                        public Observable<String> call(final Uri uri) {
                            return Observable.just(new MediaMetadataRetriever())
                                    .doOnNext(new Action1<MediaMetadataRetriever>() {
                                        @Override
                                        public void call(MediaMetadataRetriever mediaMetadataRetriever) {
                                            mediaMetadataRetriever.setDataSource(activity, uri);
                                        }
                                    })
                                    .map(new Func1<MediaMetadataRetriever, String>() {
                                        @Override
                                        public String call(MediaMetadataRetriever mediaMetadataRetriever) {
                                            try {
                                                // extractMetadata returns null for a key the file
                                                // lacks; the integer getters then fail in
                                                // Integer.valueOf with NumberFormatException,
                                                // delivered as onError.
                                                return mediaMetadataRetriever.extractMetadata(key);
                                            } finally {
                                                try {
                                                    mediaMetadataRetriever.release();
                                                } catch (IOException e) {
                                                    Logger.e(Debug.TAG, e);
                                                }
                                            }
                                        }
                                    });
                        }
                    }).subscribeOn(Schedulers.io());
        }
        /**
         * zip subscribes to both lookups, each opening the file with its own retriever on the io
         * scheduler, and emits once both have emitted; 1280 and 720 give 1.7777778.
         */
        static Observable<Float> getRatio(Activity activity, String filename) {
            return Observable.zip(
                    Rx.MediaPlayer.getWidth(activity, filename),
                    Rx.MediaPlayer.getHeight(activity, filename),
                    new Func2<Integer, Integer, Float>() {
                        @Override
                        public Float call(Integer width, Integer height) {
                            return (float) width / (float) height;
                        }
                    });
        }
        static Observable<Integer> getDuration(Activity activity, String filename) {
            // The duration key yields milliseconds as text, so "15000" becomes 15000.
            return extractMetaData(activity, filename, MediaMetadataRetriever.METADATA_KEY_DURATION).map(new Func1<String, Integer>() {
                @Override
                public Integer call(String s) {
                    return Integer.valueOf(s);
                }
            });
        }
        static Observable<Integer> getWidth(Activity activity, String filename) {
            return extractMetaData(activity, filename, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).map(new Func1<String, Integer>() {
                @Override
                public Integer call(String s) {
                    return Integer.valueOf(s);
                }
            });
        }
        static Observable<Integer> getHeight(Activity activity, String filename) {
            return extractMetaData(activity, filename, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).map(new Func1<String, Integer>() {
                @Override
                public Integer call(String s) {
                    return Integer.valueOf(s);
                }
            });
        }
        static Observable<Uri> getRawURI(final Activity activity, String filename) {
            return Observable.just(filename)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            return s.replace(".mp4", "");
                        }
                    })
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            return "android.resource://" + activity.getPackageName() + "/raw/" + s;
                        }
                    })
                    .map(new Func1<String, Uri>() {
                        @Override
                        public Uri call(String s) {
                            return Uri.parse(s);
                        }
                    });
        }
        /**
         * The resource is looked up by the name with ".mp4" removed, so "intro.mp4" checks for raw
         * resource "intro"; getIdentifier returns 0 when no such resource exists, and that maps to
         * false.
         */
        static Observable<Boolean> videoExist(final Activity activity, final String filename) {
            return Observable.just(filename)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            return s.replace(".mp4", "");
                        }
                    })
                    .map(new Func1<String, Integer>() {
                        @Override
                        public Integer call(String s) {
                            return activity.getResources().getIdentifier(s.replace(".mp4", ""), "raw", activity.getPackageName());
                        }
                    })
                    .map(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer resId) {
                            return resId != 0;
                        }
                    });
        }
    }
    static class Network {
        private static final String TAG = "SSDLOG-RxNetwork";

        /**
         * Only the status code is emitted and the body is never read, so a 404 arrives as a normal
         * item, not an error. A connect longer than 15 s or a read longer than 10 s throws a
         * timeout IOException, which goes to onError.
         */
        public static Observable<Integer> GET(final URL url) {
            return Observable.create(new Observable.OnSubscribe<Integer>() {

                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    HttpURLConnection urlConnection = null;
                    int response = -1;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setReadTimeout(10000 /* milliseconds */);
                        urlConnection.setConnectTimeout(15000 /* milliseconds */);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        response = urlConnection.getResponseCode();
                        Logger.d(TAG, "The response is: " + response);

                        // onNext and onCompleted run before the finally block, so any synchronous
                        // downstream work finishes before disconnect is called.
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    } catch (IOException e) { subscriber.onError(e); }
                    finally {
                        if (urlConnection != null)
                            urlConnection.disconnect();
                    }
                }
            }).subscribeOn(Schedulers.io());
        }
        /**
         * A malformed string fails in string2URL with MalformedURLException through onError before
         * any connection is made; only a parsed URL reaches the io-scheduled GET.
         */
        public static Observable<Integer> GET(String urlString) {
            return Utils.string2URL(urlString).flatMap(new Func1<URL, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(URL url) {
                    return GET(url);
                }
            });
        }

        static class Utils {
            /**
             * fromCallable turns the checked MalformedURLException into onError instead of
             * throwing at the call site.
             */
            static Observable<URL>string2URL(final String url) {
                return Observable.fromCallable(new Callable<URL>() {
                    @Override
                    public URL call() throws MalformedURLException {
                        return new URL(url);
                    }
                });
            }
        }
    }
    static class Assets {
        /**
         * The asset read is deferred until subscription and runs on the io scheduler; any
         * exception it throws is delivered as onError.
         */
        public static Observable<String> getFileContent(final Activity activity, final String filename) {
            return Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return AssetsUtils.getAllFileData(activity, filename);
                }
            }).subscribeOn(Schedulers.io());
        }
        public static Observable<android.graphics.Bitmap> getBitmap(final Activity activity, final String filename) {
            return Observable
                    .fromCallable(new Callable<InputStream>() {
                        @Override
                        public InputStream call() throws Exception {
                            return AssetsUtils.getFileInputStream(activity, filename);
                        }
                    })
                    .map(new Func1<InputStream, android.graphics.Bitmap>() {
                        @Override
                        public android.graphics.Bitmap call(InputStream is) {
                            // decodeStream returns null for data it cannot decode, and RxJava 1
                            // map would then emit null; the stream is closed either way.
                            try {
                                return BitmapFactory.decodeStream(is);
                            } finally {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    Logger.e(Debug.TAG, e);
                                }
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }
}
