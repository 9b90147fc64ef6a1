package com.pridalio.android.unity.core;

import android.app.Activity;

import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.unity3d.player.UnityPlayer;

/**
 * One action the engine reaches by its URI; ToastUnityCore picks it and runs it.
 */
public abstract class UnityAction {

    /**
     * ToastUnityCore compares this URI with each request's uri. Overlapping another action's URI
     * lets the earlier one in the list take the request.
     */
    protected abstract ToastUnityUri getUri();

    /**
     * This returns the reply; ToastUnityCore adds the transactionId when serializing it.
     */
    protected abstract NativeMessage action(ToastUnityRequest request);

    /**
     * The engine's activity, null until the engine has set it.
     */
    protected Activity getUnityActivity() {
        return UnityPlayer.currentActivity;
    }
}
