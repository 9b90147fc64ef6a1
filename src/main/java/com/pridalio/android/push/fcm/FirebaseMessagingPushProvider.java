package com.pridalio.android.push.fcm;

import com.pridalio.android.push.PushProvider;

/**
 * @deprecated Use {@link com.pridalio.android.push.fcm.FirebasePushService} class instead of this
 */
@Deprecated
public class FirebaseMessagingPushProvider implements PushProvider {

    /**
     * @deprecated Use {@link com.pridalio.android.push.fcm.FirebasePushService} class instead of this
     */
    @Deprecated
    public static FirebaseMessagingPushProvider getProvider() {
        // Holder idiom gives lazy, thread-safe creation of a single instance.
        return SingletonHolder.INSTANCE;
    }

    /**
     * @deprecated Use {@link com.pridalio.android.push.fcm.FirebasePushService} class instead of this
     */
    @Deprecated
    @Override
    public String getPushType() {
        return "FCM";
    }

    private static class SingletonHolder {
        private static final FirebaseMessagingPushProvider INSTANCE = new FirebaseMessagingPushProvider();
    }
}
