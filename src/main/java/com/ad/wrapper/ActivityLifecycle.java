/*
 * Fans Android activity lifecycle callbacks out to listeners registered per Activity instance,
 * kept in one static map shared by every caller. The host activity is expected to forward each of
 * its callbacks to the matching static method here. Each method looks up that activity's list and
 * calls its listeners in registration order. onCreate, onRestart, onPause and onResume also
 * publish a named event on Wrapper.events before dispatch, while the other methods only dispatch.
 * onDestroy is the only place an entry is removed, so registrations last until that activity's
 * destroy callback.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActivityLifecycle {
  private static final String TAG = "ActivityLifecycle";
  /**
   * Keyed by the Activity object itself. An activity with no registrations has no entry, which is
   * why every dispatcher checks containsKey before fetching its list.
   */
  private static Map<Activity, List<ActivityLifecycleListener>> activityLifecycleListeners = new HashMap<>();

  /**
   * Creates the list lazily on the first registration for an activity and skips a listener already
   * present by equals, so registering the same listener twice still gives one call per event.
   */
  static void addActivityLifecycleListener(Activity activity, ActivityLifecycleListener listener) {
    if (!activityLifecycleListeners.containsKey(activity)) {
    activityLifecycleListeners.put(activity, new ArrayList<ActivityLifecycleListener>());
    }

    if (!activityLifecycleListeners.get(activity).contains(listener)) {
      activityLifecycleListeners.get(activity).add(listener);
    }
  }

  /**
   * Adapts a Wrapper by forwarding each callback to the same-named Wrapper method. A fresh
   * anonymous listener with identity equality is built on every call, so passing the same Wrapper
   * twice registers two listeners, and that Wrapper then receives every callback twice.
   */
  static void addActivityLifecycleListener(Activity activity, final Wrapper instance) {
    addActivityLifecycleListener(activity, new ActivityLifecycleListener() {
      public void onCreate(Bundle savedInstanceState) {
        instance.onCreate(savedInstanceState);
      }
      public void onStart() {
        instance.onStart();
      }
      public void onPause() {
        instance.onPause();
      }
      public void onResume() {
        instance.onResume();
      }
      public void onBackPressed() {
        instance.onBackPressed();
      }
      public void onConfigurationChanged(Configuration newConfig) {
        instance.onConfigurationChanged(newConfig);
      }
      public void onStop() {
        instance.onStop();
      }
      public void onDestroy() {
        instance.onDestroy();
      }
      public void onActivityResult(int callbackID, int result, Intent data) {
        instance.onActivityResult(callbackID, result, data);
      }
    });
  }

  public static void onCreate(Activity activity, Bundle savedInstanceState) {
    // Published even when no listener is registered for this activity.
    Rx.publish(Wrapper.events, "activity_on_create", "ActivityLifecycle", "value", activity);
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onCreate(savedInstanceState);
      }
    }
  }

  public static void onStart(Activity activity) {
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onStart();
      }
    }
  }

  public static void onRestart(Activity activity) {
    Rx.publish(Wrapper.events, "activity_on_restart", "ActivityLifecycle", "value", activity);
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onRestart();
      }
    }
  }

  public static void onPause(Activity activity) {
    Rx.publish(Wrapper.events, "activity_on_pause", "ActivityLifecycle", "value", activity);
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onPause();
      }
    }
  }

  public static void onResume(Activity activity) {
    Rx.publish(Wrapper.events, "activity_on_resume", "ActivityLifecycle", "value", activity);
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onResume();
      }
    }
  }

  public static void onBackPressed(Activity activity) {
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onBackPressed();
      }
    }
  }

  public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onConfigurationChanged(newConfig);
      }
    }
  }

  public static void onStop(Activity activity) {
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onStop();
      }
    }
  }

  public static void onDestroy(Activity activity) {
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onDestroy();
      }

      // Removed only after the listeners run, so they still see onDestroy. Later calls for this
      // activity find no entry and do nothing, and a new registration starts an empty list.
      activityLifecycleListeners.remove(activity);
    }
  }

  public static void onActivityResult(Activity activity, int callbackID, int result, Intent data) {
    if (activityLifecycleListeners.containsKey(activity)) {
      for (ActivityLifecycleListener listener : activityLifecycleListeners.get(activity)) {
        listener.onActivityResult(callbackID, result, data);
      }
    }
  }
}
