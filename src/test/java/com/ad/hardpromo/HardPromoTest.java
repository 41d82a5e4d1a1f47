/*
 * Drives the hard promo end to end under Robolectric. setUp registers fake metadata and media info
 * for the bundled promo video. The test then launches the game activity and advances computation
 * time until the ad manager's poll finds the promo, and a show request starts PlayerActivity. That
 * activity is then driven by hand: the video's prepared and completion callbacks are fired, and
 * the test checks the countdown, the mute toggle, the ignored back press, the end-card
 * interstitial, the store link and the close events. A second test checks that a failed network
 * GET ends with only the error.
 */
package com.ad.hardpromo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.wrapper.TestSchedulers;
import com.ad.wrapper.Wrapper;
import com.lanvetor.DJPartyMixer.UnityPlayerActivity;

import java.net.ConnectException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rx.observers.TestSubscriber;


/** With no paid ad loaded, a show request plays the bundled promo in PlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class HardPromoTest {
    /**
     * The rule supplies the computation scheduler that run advances by hand.
     */
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setUp registers metadata under this exact URI, so the shadows only answer for this source.
     */
    private final Uri video = Uri.parse("android.resource://com.lanvetor.DJPartyMixer/raw/"
            + "com_realfightinggp_robotfighting2minibotbattle3d_8_0_640x360_1105");

    @Before
    public void setUp() {
        // Robolectric's media shadows only know sources registered beforehand; without these
        // entries the retriever and the player would have no duration or frame size for the promo.
        DataSource source = DataSource.toDataSource(app, video);
        // A 5000 ms duration is what the player's countdown later shows as 5.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // A 640x360 frame; the end-card bitmap checked later is 320x180, half of each side.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Advances the computation scheduler first, then runs the main looper for half a second, so
     * timers firing on computation and the main-thread work they post both run.
     */
    private void run(long seconds) {
        schedulers.computation.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The resource id the drawable was built from, which tells the mute and unmute icons apart.
     */
    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void promoPlaysCountsDownShowsInterstitialAndLinksToStore() throws Exception {
        List<Map<String, Object>> seen = new ArrayList<>();
        // Records every wrapper event, so later asserts can look for promo_shown, promo_closed and
        // restart_timer.
        Wrapper.events.subscribe(seen::add);
        // Where BuildConfig can't be found under the package name, the debug skip to the video's end stays off.
        assertFalse(PlayerActivity.getBuildConfigDebugValue(new ContextWrapper(app) {
            @Override
            public String getPackageName() { return "com.example.other"; }
        }));
        // Launching the game starts the ad manager; run(0) then flushes the startup work.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        run(0);
        run(1); // AdManager's poll finds the hard promo; the video ad is not cached yet (3 s)
        // A second tick, still short of the 3 s the video ad needs to cache, so the show request
        // falls back to the promo.
        run(1);

        // With no paid ad ready, this request is answered by starting PlayerActivity.
        com.ad.wrapper.Rx.publish(Wrapper.events, "show_interstitial", "Test");
        run(0);
        assertTrue(seen.stream().anyMatch(e -> "promo_shown".equals(e.get("id")) && "hard".equals(e.get("type"))));
        // Robolectric records the started intent but doesn't run it, so PlayerActivity is built
        // from it by hand below.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = controller.get();
        run(0); // the random promo pick
        // The 5000 ms duration registered in setUp shows as 5 seconds.
        assertEquals("5", ((TextView) player.findViewById(R.id.video_downcounter)).getText().toString());

        // The video prepares (Robolectric's VideoView has no player of its own); the sound button toggles mute.
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The shadow player reports the registered media info only after its data source is set
        // and it is prepared.
        mediaPlayer.setDataSource(app, video);
        mediaPlayer.prepare();
        VideoView videoView = player.findViewById(R.id.video_view);
        shadowOf(videoView).getOnPreparedListener().onPrepared(mediaPlayer);
        ImageView sound = player.findViewById(R.id.sound_button);
        // Sound starts on, showing the unmute icon, and each click flips it.
        assertEquals(R.drawable.unmute_button, imageRes(sound));
        sound.performClick();
        assertEquals(R.drawable.mute_button, imageRes(sound));
        sound.performClick();
        assertEquals(R.drawable.unmute_button, imageRes(sound));

        // Back is ignored while the video plays, so the activity keeps running.
        player.onBackPressed();
        run(0);
        assertFalse(player.isFinishing());

        // Completing the video swaps it for the end-card interstitial.
        shadowOf(videoView).getOnCompletionListener().onCompletion(mediaPlayer);
        run(0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.interstitial).getVisibility());
        assertEquals(View.INVISIBLE, videoView.getVisibility());
        ImageView image = player.findViewById(R.id.imageView);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(320, bitmap.getWidth());
        assertEquals(180, bitmap.getHeight());

        // Clicking the end card starts a view intent for the promoted app's store page.
        image.performClick();
        Intent store = shadowOf(player).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.promo", store.getDataString());

        // The cross finishes the activity; seen is cleared so the close events checked below come
        // only from the teardown.
        player.findViewById(R.id.close_cross_image).performClick();
        assertTrue(player.isFinishing());
        seen.clear();
        controller.pause().stop().destroy();
        run(0);
        // The close reports type hard, like the show, and the ad timer is restarted.
        assertEquals("hard", seen.stream().filter(e -> "promo_closed".equals(e.get("id"))).findFirst().get().get("type"));
        assertTrue(seen.stream().anyMatch(e -> "restart_timer".equals(e.get("id"))));
    }

    @Test
    public void failedRequestEndsWithTheErrorAlone() throws Exception {
        // unsafeSubscribe skips RxJava's safe-subscriber wrapper, so the subscriber sees the
        // terminal events exactly as the observable emits them.
        TestSubscriber<Integer> response = new TestSubscriber<>();
        Rx.Network.GET(new URL("http://127.0.0.1:1/")).unsafeSubscribe(response);
        // The bounded wait fails the test on a hang instead of blocking it.
        response.awaitTerminalEvent(20, TimeUnit.SECONDS);
        // The request to a local address where nothing listens must end with the connection error
        // and no onCompleted after it.
        response.assertError(ConnectException.class);
        response.assertNotCompleted();
    }
}
