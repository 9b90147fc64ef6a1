package com.pridalio.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.pridalio.android.LocalBroadcastManager;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.push.flow.RegisterTokenFlow;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.listener.OnReceiveMessageListener;
import com.pridalio.android.push.listener.PushListener;
import com.pridalio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.tag.UserTagCallback;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.UiThreadHelper;

import java.util.Set;

/**
 * ToastPush is a class that initializes the push service.
 */
public final class ToastPush {

    /**
     * The constant TAG.
     */
    private static final String TAG = "ToastPush";

    /**
     * Holds the default instance; all access goes through ToastPush.class locking except the user
     * tag methods, which read it unsynchronized.
     */
    private static ToastPushInstance instance;
    /**
     * Tracks whether a token was registered for the current user id; syncUserId and
     * unregisterToken reset it to false.
     */
    private static boolean tokenRegistered;

    /**
     * BroadcastReceiver to cope with change of User ID.
     */
    private static final BroadcastReceiver userIdChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The user id is read before taking the lock, so the value logged and stored is the
            // one seen at broadcast time.
            final String userId = ToastSdk.getUserId();
            synchronized (ToastPush.class) {
                if (instance == null) {
                    return;
                }

                instance.setUserId(userId);
                PushLog.i(TAG, "User id has been changed : " + userId);
                // Re-registration runs only when a token is already registered and the new id is
                // non-empty; an empty id just updates the instance.
                if (tokenRegistered && !TextUtils.isEmpty(userId)) {
                    // With a tenant set, the user id change does not trigger re-registration.
                    if (instance.getTenant() != null) {
                        return;
                    }

                    // Re-register token to update userId
                    new RegisterTokenFlow(context, instance, null, new RegisterTokenCallback() {
                        @Override
                        public void onRegister(PushResult result, TokenInfo tokenInfo) {
                            if (result.isSuccess()) {
                                // The stored user id is updated only after the server accepted the
                                // re-registration.
                                PushPreferences.getPreferences(context)
                                        .putUserId(userId);
                            } else {
                                PushAuditLogger.traceError(context, "REGISTER",
                                        "Failed  to update token by changed user id event", null, result.getCause());
                            }
                        }
                    }).execute();
                }
            }
        }
    };

    /**
     * Initialize the push service.
     *
     * @param configuration the configuration
     */
    public synchronized static void initialize(ToastPushConfiguration configuration) {
        initialize(PushType.FCM, configuration);
    }

    /**
     * Initialize the push service.
     *
     * @param pushType the push type
     * @param configuration the configuration
     */
    public synchronized static void initialize(@PushType String pushType, ToastPushConfiguration configuration) {
        // Log error for invalid configuration.
        if (TextUtil.isEmpty(configuration.getAppKey())
                || configuration.getServiceZone() == null
                || TextUtil.isEmpty(configuration.getCountry())
                || TextUtil.isEmpty(configuration.getLanguage())) {
            PushLog.e(TAG, "Invalid configuration.");
            return;
        }

        // Save app info
        Context context = configuration.getContext();
        // Prefer the application context so the receiver and preferences do not hold an activity.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        PushPreferences preferences = PushPreferences.getPreferences(context);
        preferences.putAppKey(configuration.getAppKey());
        preferences.putServiceZone(configuration.getServiceZone());
        preferences.putCountry(configuration.getCountry());
        preferences.putLanguage(configuration.getLanguage());

        // The receiver is registered only on the first initialize; later calls reuse it and demote
        // the old default instance.
        if (instance == null) {
            IntentFilter filter = new IntentFilter("com.pridalio.core.USER_ID_CHANGED");
            LocalBroadcastManager.getInstance(context).registerReceiver(userIdChangedReceiver, filter);
        } else {
            // The old instance must stop being default before newInstance, otherwise newInstance
            // throws for a reused app key.
            instance.setDefaultInstance(false);
        }
        // If newInstance throws, the previous instance stays in place but is no longer marked
        // default.
        instance = ToastPushInstance.newInstance(pushType, configuration);
        instance.setDefaultInstance(true);
        instance.setUserId(ToastSdk.getUserId());
    }

    /**
     * Return whether the push service is initialized.
     *
     * @return Whether the push service is initialized.
     */
    public synchronized static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Register to push service and request token.
     *
     * @param context the context
     * @param callback the callback
     */
    public static void registerToken(final Context context, final RegisterTokenCallback callback) {
        registerToken(context, null, callback);
    }

    /**
     * Register to push service and request token.
     *
     * @param context the context
     * @param agreement the agreement
     * @param callback the callback
     */
    public synchronized static void registerToken(final Context context,
                                                  ToastPushAgreement agreement,
                                                  final RegisterTokenCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callback.onRegister(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        // Sync the user id first so a changed id clears tokenRegistered before the flow runs.
        syncUserId(ToastSdk.getUserId());
        instance.registerToken(context, agreement, new RegisterTokenCallback() {
            @Override
            public void onRegister(PushResult result, TokenInfo tokenInfo) {
                // A failed result or missing token info is passed straight through and leaves
                // tokenRegistered unchanged.
                if (!result.isSuccess() || tokenInfo == null) {
                    callback.onRegister(result, tokenInfo);
                    return;
                }

                tokenRegistered = true;

                // If a tenant is set and the token does not belong to it, store the token's user id
                if (instance.getTenant() != null && !tokenInfo.getToken().contains(instance.getTenant().getId())) {
                    PushPreferences.getPreferences(context).putUserId(tokenInfo.getUserId());
                }

                callback.onRegister(result, tokenInfo);
            }
        });
    }

    /**
     * Query a registered token information.
     *
     * @param context the context
     * @param callback the callback
     */
    public synchronized static void queryTokenInfo(final Context context, final QueryTokenInfoCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callback.onQuery(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        syncUserId(ToastSdk.getUserId());
        instance.queryTokenInfo(context, callback);
    }

    /**
     * Unregister the token from the push service.
     *
     * @param context the context
     * @param callback the callback
     */
    public synchronized static void unregisterToken(final Context context, final UnregisterTokenCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PushResult result = PushResult.newNotInitialize();
                    callback.onUnregister(result, null);
                }
            });
            return;
        }

        syncUserId(ToastSdk.getUserId());
        instance.unregisterToken(context, new UnregisterTokenCallback() {
            @Override
            public void onUnregister(PushResult result, String deletedToken) {
                if (result.isSuccess() && deletedToken != null && instance.getTenant() != null &&
                        !deletedToken.contains(instance.getTenant().getId())) {
                    // Clears the stored user id only on success and only when a tenant is set and
                    // the deleted token lacks its id.
                    PushPreferences.getPreferences(context).putUserId(null);
                }

                // Reset even on failure, so a later user id change never re-registers after an
                // unregister attempt.
                tokenRegistered = false;

                callback.onUnregister(result, deletedToken);
            }
        });
    }

    /**
     * Set the tenant
     *
     * @param tenant the tenant
     */
    public synchronized static void setTenant(ToastPushTenant tenant) {
        if (instance == null) {
            PushLog.e(TAG, PushResult.newNotInitialize().getMessage());
            return;
        }

        instance.setTenant(tenant);
    }

    /**
     * Get the user tag of this user ID
     *
     * @param callback the callback
     */
    public static void getUserTag(final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        syncUserId(ToastSdk.getUserId());
        instance.getUserTag(callback);
    }

    /**
     * Set the user tag of this user ID
     *
     * @param tags the tags
     * @param callback the callback
     */
    public static void setUserTag(Set<String> tags, final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        syncUserId(ToastSdk.getUserId());
        instance.setUserTag(tags, callback);
    }

    /**
     * Add the user tag of this user ID
     *
     * @param tags the tags
     * @param callback the callback
     */
    public static void addUserTag(Set<String> tags, final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        syncUserId(ToastSdk.getUserId());
        instance.addUserTag(tags, callback);
    }

    /**
     * Remove the user tag of this user ID
     *
     * @param tags the tags
     * @param callback the callback
     */
    public static void removeUserTag(Set<String> tags, final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        syncUserId(ToastSdk.getUserId());
        instance.removeUserTag(tags, callback);
    }

    /**
     * Remove all user tags of this user ID
     *
     * @param callback the callback
     */
    public static void removeAllTags(final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        syncUserId(ToastSdk.getUserId());
        instance.removeAllUserTag(callback);
    }

    /**
     * Set the OnReceiveMessageListener for the notification message.
     *
     * @param listener the listener
     */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE, listener);
    }

    private static void syncUserId(String userId) {
        // Compares null-safely; any change, including to or from null, marks the token as not
        // registered.
        if (!TextUtils.equals(userId, instance.getUserId())) {
            instance.setUserId(userId);
            tokenRegistered = false;
        }
    }
}
