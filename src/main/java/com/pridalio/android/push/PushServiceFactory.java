package com.pridalio.android.push;

import android.content.Context;

import com.pridalio.android.push.fcm.FirebasePushService;

/**
 * Creates the push service for a push type; FCM is the only one.
 */
class PushServiceFactory {

    private PushServiceFactory() {
    }

    static PushService create(Context context, @PushType String pushType) {
        if (PushType.FCM.equals(pushType)) {
            return new FirebasePushService(context);
        }
        // Any other value, null included, throws instead of returning null.
        throw new IllegalStateException("Invalid push type.");
    }
}
