package com.pridalio.android.unity.core.actions;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class SetDebugModeCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.SetDebugModeAction";

    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setDebugMode");

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {

        final JSONObject payload = request.getPayload();

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // optBoolean gives false when debugMode is absent or cannot be read as a boolean, so a
        // payload of {} turns debug mode off rather than failing.
        final boolean debugMode = payload.optBoolean("debugMode");
        ToastSdk.setDebugMode(debugMode);

        return NativeMessage.newBuilder(this).build();
    }

}
