package com.pridalio.android.push;

import android.content.Context;

/**
 * Push service.
 */
public abstract class PushService {
    /**
     * The context is fixed at construction and shared with subclasses; requestToken still takes
     * its own context per call.
     */
    public final Context mContext;

    public PushService(Context context) {
        mContext = context;
    }

    /**
     * Return push type.
     *
     * @return Push type.
     */
    public abstract String getPushType();

    /**
     * Request push token.
     *
     * @param context the context
     * @param callback A callback to be invoked with the push token request result.
     */
    public abstract void requestToken(Context context, RequestTokenCallback callback);
}
