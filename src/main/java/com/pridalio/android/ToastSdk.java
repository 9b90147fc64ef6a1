package com.pridalio.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's shared state: initialization, debug mode, user id and optional policies.
 */
public final class ToastSdk {
    /**
     * Local broadcast sent when the user id changes; its receivers read {@link #getUserId()}.
     */
    public static final String ACTION_USER_ID_CHANGED = "com.pridalio.core.USER_ID_CHANGED";

    private static final String SDK_VERSION = "0.27.1";

    /**
     * Null until initialize; it also marks initialize as done.
     */
    private static volatile Context applicationContext;
    private static volatile boolean debugMode = false;
    /**
     * Replaced as a whole, never changed in place, so readers need no lock.
     */
    private static volatile List<String> optionalPolicies = Collections.emptyList();

    private ToastSdk() {
    }

    /**
     * Keeps the application context and starts tracking the activities. Later calls do nothing.
     */
    public static synchronized void initialize(Context context) {
        // Only the first call registers the tracker; a second registration would count every start
        // and stop twice.
        if (applicationContext != null) {
            return;
        }
        applicationContext = context.getApplicationContext();
        // Without an Application, foreground tracking is skipped.
        if (applicationContext instanceof Application) {
            ActivityLifecycleTracker.register((Application) applicationContext);
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getUserId() {
        return UserSession.getInstance().getUserId();
    }

    /**
     * Sets the user id. When it differs from the current one, the local broadcast
     * {@link #ACTION_USER_ID_CHANGED} goes to this application's receivers (once the SDK is
     * initialized).
     */
    public static void setUserId(String userId) {
        UserSession session = UserSession.getInstance();
        // Compare and set under one lock, so two racing calls with the same new id broadcast once.
        synchronized (ToastSdk.class) {
            if (ObjectUtil.equals(session.getUserId(), userId)) {
                return;
            }
            session.setUserId(userId);
        }
        // Read once; before initialize the id still changes but no broadcast goes out.
        Context context = applicationContext;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_USER_ID_CHANGED));
        }
    }

    public static void setOptionalPolicies(List<String> policies) {
        // Copied, so later changes to the caller's list don't show; null means no policies.
        optionalPolicies = policies != null ? new ArrayList<>(policies) : Collections.<String>emptyList();
    }
}
