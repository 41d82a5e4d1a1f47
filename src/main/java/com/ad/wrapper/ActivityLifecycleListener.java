package com.ad.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle callbacks that ActivityLifecycle fans out per Activity. Every body is empty, so a
 * listener overrides only the callbacks it needs.
 */
public abstract class ActivityLifecycleListener {
    /**
     * No method is abstract, so a listener that overrides nothing still gets every callback and
     * ignores it.
     */
    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onRestart() {}

    public void onPause() {}

    public void onResume() {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onStop() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
