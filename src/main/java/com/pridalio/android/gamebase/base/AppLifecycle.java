/*
 * Registers once with the Application and counts started activities. It calls every listener when
 * the count rises from zero (foreground) or drops to zero (background). Listeners can be added at
 * any time, and the count and the listeners are shared by the whole process.
 */
package com.pridalio.android.gamebase.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops).
 */
public final class AppLifecycle {
    public interface AppLifecycleListener {
        void onEnterForeground();

        void onEnterBackground();
    }

    /**
     * A copy-on-write set skips duplicate listeners and allows adding a listener while another
     * thread is iterating.
     */
    private static final Set<AppLifecycleListener> listeners = new CopyOnWriteArraySet<>();
    private static Application application;
    /**
     * The count is changed only in the lifecycle callbacks, which Android runs on the main thread.
     */
    private static int startedActivities;

    private AppLifecycle() {
    }

    /**
     * Only the first Application is registered. Later calls are ignored, so callbacks are never
     * registered twice and the count is never doubled.
     */
    public static synchronized void initialize(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value: going from 0 to 1 fires foreground,
                // and 1 to 2 does not.
                if (startedActivities++ == 0) {
                    for (AppLifecycleListener listener : listeners) {
                        listener.onEnterForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count at zero or above. A stop for an activity started
                // before registration arrives at 0 and is ignored.
                if (startedActivities > 0 && --startedActivities == 0) {
                    for (AppLifecycleListener listener : listeners) {
                        listener.onEnterBackground();
                    }
                }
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

    /**
     * A listener added while the app is already in front gets no foreground call until the next
     * return from the background.
     */
    public static void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }
}
