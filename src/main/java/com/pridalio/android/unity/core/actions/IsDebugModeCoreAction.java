package com.pridalio.android.unity.core.actions;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class IsDebugModeCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.IsDebugModeAction";

    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/isDebugMode");
    /**
     * Same key name that SetDebugModeCoreAction reads from its payload, so the getter and setter
     * stay in step.
     */
    private static final String DEBUG_MODE_KEY = "debugMode";

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {

        return NativeMessage.newBuilder(this)
                .put(DEBUG_MODE_KEY, ToastSdk.isDebugMode())
                .build();
    }

}
