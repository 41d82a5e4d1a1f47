// Stand-in for the Flurry analytics service's listener: told when a session starts.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
