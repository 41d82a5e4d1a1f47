/*
 * Builds UnityPlayerActivity under Robolectric and checks three views of it: events published on
 * Wrapper.events (collected in seen), calls to a registered lifecycle listener (collected in
 * calls), and what the stub modules and engine view write to the log (read by tag through
 * ShadowLog). Order matters: the subscription comes before the activity is built so events from
 * create are caught, and the log is cleared before the lifecycle steps so later log checks see
 * only what follows.
 */
package com.ad.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ad.dummywrapper.DummyWrapper;
import com.lanvetor.DJPartyMixer.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


/** Start, lifecycle and input through UnityPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * RxJava hooks must be in place before the activity is built, so the rule field is set up
     * ahead of each test method.
     */
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();
    private final List<Map<String, Object>> seen = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    /**
     * Returns the value of the first collected event whose id matches; when none does, the
     * AssertionError lists every event seen, so a failure shows what did arrive.
     */
    private Object value(String id) {
        for (Map<String, Object> e : seen) if (id.equals(e.get("id"))) return e.get("value");
        throw new AssertionError("no " + id + " in " + seen);
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    /**
     * Runs every main-looper task that is due now; the stub banner posts its load answer there, so
     * the MobfoxBanner "load:" line only appears after this runs.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startPublishesKeysAndForwardsLifecycleAndInput() throws Exception {
        // Subscribed before setup() so events published while the activity is created land in
        // seen.
        Wrapper.events.subscribe(seen::add);

        ActivityController<UnityPlayerActivity> app = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
        UnityPlayerActivity activity = app.get();

        // the engine view fills the window, the keys go out and reach the modules
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals("YOUR_FLURRY_ID", ((JSONObject) value("app_json")).getString("FlurryID"));
        assertSame(activity, value("activity_on_create"));
        assertTrue(logs("VunglePub").contains("init: YOUR_VUNGLE_APP_ID"));
        assertTrue(logs("MobfoxBanner").contains("load: YOUR_MOBFOX_INVENTORY_HASH 320x50"));
        assertTrue(logs("FlurryAgent").contains("build: YOUR_FLURRY_ID, log enabled = false"));

        // lifecycle reaches a registered listener and the engine view
        ActivityLifecycle.addActivityLifecycleListener(activity, new ActivityLifecycleListener() {
            public void onStart() { calls.add("start"); }
            public void onPause() { calls.add("pause"); }
            public void onResume() { calls.add("resume"); }
            public void onBackPressed() { calls.add("back"); }
            public void onConfigurationChanged(Configuration c) { calls.add("config " + c.orientation); }
            public void onStop() { calls.add("stop"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onActivityResult(int request, int result, Intent data) { calls.add("result " + request + " " + result); }
        });
        // From here on the module and engine logs hold only calls made by the steps below, which
        // is why the module lists start with onPause.
        ShadowLog.clear();
        // Traced through a listener this gives pause, resume, pause, stop, start, resume; the
        // modules log only the four pause and resume steps, and the engine view logs pause,
        // resume, pause, resume.
        app.pause().resume().pause().stop().restart().resume();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.configurationChange(landscape);
        shadowOf(activity).callOnActivityResult(7, 1, new Intent());

        // key, touch and motion events go to the engine view
        long now = SystemClock.uptimeMillis();
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MotionEvent motion = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 5, 5, 0);
        // Gives the hover move a mouse source, the kind of pointer event that travels through
        // generic motion dispatch rather than touch dispatch.
        motion.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(motion);

        activity.onBackPressed();
        // Closes the traces: the listener gets pause, stop and destroy, each module one more
        // onPause (five "on" entries in all), and the engine view pause then quit. The engine
        // checks drop windowFocusChanged lines and cut each entry at its first comma, keeping, for
        // example, "injectEvent: KeyEvent KeyEvent { action=ACTION_DOWN".
        app.pause().stop().destroy();
        idle();

        assertEquals(List.of("pause", "resume", "pause", "stop", "start", "resume",
                "config " + Configuration.ORIENTATION_LANDSCAPE, "result 7 1", "back",
                "pause", "stop", "destroy"), calls);
        // the modules got the lifecycle too
        for (String module : new String[] {"VunglePub", "MobfoxBanner"})
            assertEquals(List.of("onPause", "onResume", "onPause", "onResume", "onPause"),
                    logs(module).stream().filter(m -> m.startsWith("on")).toList());
        // the engine view's calls, each event cut to its class and action
        assertEquals(List.of("pause", "resume", "pause", "resume",
                "configurationChanged: orientation " + Configuration.ORIENTATION_LANDSCAPE,
                "injectEvent: KeyEvent KeyEvent { action=ACTION_DOWN",
                "injectEvent: MotionEvent MotionEvent { action=ACTION_DOWN",
                "injectEvent: MotionEvent MotionEvent { action=ACTION_HOVER_MOVE", "pause", "quit"),
                logs("UnityPlayer").stream().filter(m -> !m.startsWith("windowFocusChanged"))
                        .map(m -> m.split(",")[0]).toList());

        // keys that are not JSON: create still runs through and publishes empty keys
        seen.clear();
        // Keys that are not valid JSON: the check below expects app_json to be published anyway,
        // as a JSONObject with no keys.
        Wrapper.create(activity, "not json", DummyWrapper.class);
        idle();
        assertEquals(0, ((JSONObject) value("app_json")).length());
    }
}
