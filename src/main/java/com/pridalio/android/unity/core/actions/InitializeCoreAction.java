package com.pridalio.android.unity.core.actions;

import android.app.Activity;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class InitializeCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.InitializeAction";

    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/initialize");

    /**
     * Activity given at construction; this one, not the Unity activity, is the one passed to the
     * lifecycle tracker.
     */
    private final Activity mActivity;

    public InitializeCoreAction(final Activity activity) {

        mActivity = activity;
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        final Activity unityActivity = getUnityActivity();
        if (unityActivity == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        // Makes repeat calls harmless: once the SDK reports itself initialized, neither initialize
        // nor the tracker call runs again, and the reply is still a plain one.
        if (!ToastSdk.isInitialized()) {
            ToastSdk.initialize(unityActivity.getApplicationContext());
            ActivityLifecycleTracker.onActivityStarted(mActivity);
        }

        return NativeMessage.newBuilder(this).build();
    }

}
