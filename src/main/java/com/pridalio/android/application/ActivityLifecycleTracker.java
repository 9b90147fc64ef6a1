package com.pridalio.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity of the application is started, that is, whether the application is
 * in the foreground. ToastSdk registers it with the Application on initialization.
 */
public final class ActivityLifecycleTracker {
    /**
     * Guarded by the class lock; started minus stopped activities.
     */
    private static int startedActivities = 0;

    private ActivityLifecycleTracker() {
    }

    public static void register(Application application) {
        // Only start and stop are counted; the other callbacks do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                ActivityLifecycleTracker.onActivityStarted(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityLifecycleTracker.onActivityStopped(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized boolean isForeground() {
        return startedActivities > 0;
    }

    /**
     * Also called directly for an activity that was started before the tracker was registered.
     */
    public static synchronized void onActivityStarted(Activity activity) {
        // On a switch the next activity starts before the previous one stops, so the count stays
        // above zero.
        startedActivities++;
    }

    private static synchronized void onActivityStopped(Activity activity) {
        // Floors at zero, so a stop without a counted start can't drive the count negative.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
