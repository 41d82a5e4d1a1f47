/*
 * Hosts a UnityPlayer as the whole content view and passes lifecycle, configuration, focus and
 * input callbacks on to it. In onCreate it also builds the ad and analytics Wrapper from a JSON
 * settings string and a list of module classes. Most lifecycle callbacks are then relayed to
 * ActivityLifecycle, and the window-attach event is published on Wrapper.events through Rx. The
 * only state the class keeps is mUnityPlayer, so every callback that uses it relies on onCreate
 * having run first.
 */
package com.lanvetor.DJPartyMixer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ad.analytiall_adapter.AnalytiallAdapter;
import com.ad.crosspromo.CacheCrossPromo;
import com.ad.dummywrapper.DummyWrapper;
import com.ad.flurry.Flurry;
import com.ad.hardpromo.HardPromo;
import com.ad.mobfox.Mobfox;
import com.ad.vungle.Vungle;
import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	/**
	 * Set once in onCreate and never reassigned; every later Unity call goes through it.
	 */
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	
		// Fixes the window to a 32-bit RGBX format before the Unity view is attached.
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

        // Runs only after the Unity view is in place, and ActivityLifecycle.onCreate is called
        // after it, so every ActivityLifecycle call in this class follows Wrapper.create.
        Wrapper.create(
                this,
                "{\"FlurryID\":\"YOUR_FLURRY_ID\",\"VungleApplicationID\":\"YOUR_VUNGLE_APP_ID\",\"MobFoxInventoryID\":\"YOUR_MOBFOX_INVENTORY_ID\",\"AnalytiallID\":\"YOUR_ANALYTIALL_ID\",\"MobFoxInventoryHash\":\"YOUR_MOBFOX_INVENTORY_HASH\",\"crosspromo_parameters\":{\"url\":\"https://promo.example/go/5\",\"interstitial\":true,\"standard\":true,\"video\":true},\"build_tech_version\":8,\"versions\":{\"vungle\":\"2.3.1\",\"mobfox\":\"1.2.0\",\"flurry\":\"2.1.0\",\"analytiall-adapter\":\"2.0.0\",\"crosspromo\":\"1.2.4\",\"hardpromo\":\"1.3.1\",\"dummywrapper\":\"4.1.2\"}}"
                , Vungle.class
                , Mobfox.class
                , Flurry.class
                , AnalytiallAdapter.class
                , CacheCrossPromo.class
                , HardPromo.class
                , DummyWrapper.class
        );

        ActivityLifecycle.onCreate(this, savedInstanceState);
	}

	// Quit Unity
	@Override
	protected void onDestroy()
	{
        ActivityLifecycle.onDestroy(this);
        mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause()
	{
        // The order here is the reverse of onResume: ActivityLifecycle is told first, then the
        // framework, then Unity. On resume, Unity is resumed before ActivityLifecycle hears about
        // it.
        ActivityLifecycle.onPause(this);
        super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume()
	{
		super.onResume();
        mUnityPlayer.resume();
        ActivityLifecycle.onResume(this);
	}

	// Pass any configuration change to Unity
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        ActivityLifecycle.onConfigurationChanged(this, newConfig);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Multiple-key events are injected straight into Unity.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE events skip normal dispatch; all other key events take the standard
		// path, which reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to
	// UnityPlayer
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

	/**
	 * Returns whatever Unity reports, and super.onKeyDown is never called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

	@Override
	public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycle.onStart(this);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // ActivityLifecycle receives the result before the framework's own handling runs.
        ActivityLifecycle.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onStop() {
        // ActivityLifecycle is told before super, the reverse of onStart, which notifies it after
        // super.
        ActivityLifecycle.onStop(this);
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Publishes the event on Wrapper.events with this activity as its payload.
        Rx.publish(Wrapper.events, "activity_on_attached_to_window", "Wrapper", "value", this);
    }

    @Override
    public void onBackPressed() {
        // ActivityLifecycle sees Back before super.onBackPressed, which by default finishes the
        // activity.
        ActivityLifecycle.onBackPressed(this);
        super.onBackPressed();
    }
}
