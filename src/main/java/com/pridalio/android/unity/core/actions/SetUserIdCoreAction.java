package com.pridalio.android.unity.core.actions;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class SetUserIdCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.SetUserIdAction";

    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setUserId");
    private static final String USER_ID_KEY = "userId";

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {

        final JSONObject payload = request.getPayload();
        // Logged before the null check, so a request without a payload still shows up in the log,
        // as null.
        UnityLog.d(TAG, "payload: "+ payload );
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // This is the only content check here; the value's type is not tested before it is read.
        if (!ValidatePayload.hasParameters(payload, USER_ID_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("SetUserId must have userId parameter")
                    .build();
        }

        // optString turns a non-string value into its text, so {"userId":123} stores the id "123".
        final String userId = payload.optString(USER_ID_KEY);
        ToastSdk.setUserId(userId);

        return NativeMessage.newBuilder(this).build();
    }

}
