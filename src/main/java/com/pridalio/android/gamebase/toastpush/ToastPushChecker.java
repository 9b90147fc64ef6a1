/*
 * Checks the arguments of each push call in a fixed order before it reaches a GamebaseToastPush
 * delegate, then forwards them or stops early. getNotificationOptions returns its result directly,
 * so its failures only log a warning and return null. queryPush and queryTokenInfo drop the
 * request with a warning when the callback is null and otherwise report failures through the
 * callback with a null result and a GamebaseError, code 3 with a message for bad arguments and
 * code 1 for a null delegate. The two registerPush methods treat their result-less
 * GamebaseCallback as optional, report failures only when it is non-null, and both end in the same
 * four-argument delegate registerPush.
 */
package com.pridalio.android.gamebase.toastpush;

import android.app.Activity;
import android.content.Context;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;

public class ToastPushChecker {

    /**
     * Unlike the callback methods, failures here are signalled only by a null return plus a
     * warning log.
     */
    public static GamebaseNotificationOptions getNotificationOptions(final GamebaseToastPush toastPush, Context context) {
        if (context == null) {
            Logger.w("GamebaseToastPushNullChecker", "getNotificationOptions() failed : context is null");
            return null;
        }

        // An Activity is replaced by its application context before forwarding, which is why the
        // parameter is not final; other Context types are forwarded unchanged.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }

        // The warning here names NOT_INITIALIZED as text rather than building a GamebaseError,
        // since there is no callback to carry one.
        if (toastPush == null) {
            Logger.w("GamebaseToastPushNullChecker", "getNotificationOptions() failed : NOT_INITIALIZED");
            return null;
        }

        return toastPush.getNotificationOptions(context);
    }

    /**
     * Callback first, then activity, then delegate; the delegate answers with a PushConfiguration.
     */
    public static void queryPush(final GamebaseToastPush toastPush, final Activity activity, final GamebaseDataCallback<PushConfiguration> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastPushNullChecker", "queryPush() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "queryPush() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, message));
            return;
        }

        if (toastPush == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            return;
        }

        toastPush.queryPush(activity, callback);
    }

    /**
     * Same three guards as queryPush; the delegate answers with a GamebasePushTokenInfo.
     */
    public static void queryTokenInfo(final GamebaseToastPush toastPush, final Activity activity, final GamebaseDataCallback<GamebasePushTokenInfo> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastPushNullChecker", "queryTokenInfo() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "queryTokenInfo() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, message));
            return;
        }

        if (toastPush == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            return;
        }

        toastPush.queryTokenInfo(activity, callback);
    }

    /**
     * There is no up-front callback check: a null callback is allowed, every failure is then
     * silent, and a call that passes the guards forwards the null callback to the delegate.
     */
    public static void registerPush(final GamebaseToastPush toastPush, final Activity activity, final PushConfiguration pushConfiguration, final GamebaseCallback callback) {
        if (activity == null) {
            if (callback != null) {
                String message = "registerPush() failed : activity is null";
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, message));
            }
            return;
        }

        // The configuration is required here, while notification options are not asked for at all
        // in this variant.
        if (pushConfiguration == null) {
            if (callback != null) {
                String message = "registerPush() failed : pushConfiguration is null";
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, message));
            }
            return;
        }

        if (toastPush == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            }
            return;
        }

        // Passing null notification options is what separates this from registerPushWithOptions;
        // how null options are handled is up to the delegate.
        toastPush.registerPush(activity, pushConfiguration, null, callback);
    }

    /**
     * Adds a non-null check on notificationOptions between the configuration and delegate checks;
     * its messages use the name registerPush(), the same as the plain variant.
     */
    public static void registerPushWithOptions(final GamebaseToastPush toastPush, final Activity activity, final PushConfiguration pushConfiguration, final GamebaseNotificationOptions notificationOptions, final GamebaseCallback callback) {
        if (activity == null) {
            if (callback != null) {
                String message = "registerPush() failed : activity is null";
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, message));
            }
            return;
        }

        if (pushConfiguration == null) {
            if (callback != null) {
                String message = "registerPush() failed : pushConfiguration is null";
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, message));
            }
            return;
        }

        // Rejecting null options here means the delegate call below never receives null options
        // from this path, unlike the plain registerPush.
        if (notificationOptions == null) {
            if (callback != null) {
                String message = "registerPush() failed : notificationOptions is null";
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, message));
            }
            return;
        }

        if (toastPush == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            }
            return;
        }

        toastPush.registerPush(activity, pushConfiguration, notificationOptions, callback);
    }
}
