package com.pridalio.android.unity.core.actions;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetOptionalPoliciesCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.SetOptionalPoliciesAction";

    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setOptionalPolicies");
    private static final String PROPERTIES_KEY = "properties";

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

        // Kept apart from the array check below so that a missing key and a key of the wrong type
        // each get their own message.
        if (!ValidatePayload.hasParameters(payload, PROPERTIES_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("setOptionalPolicies must have %s parameters", PROPERTIES_KEY))
                    .build();
        }

        // optJSONArray yields null when the value is not a JSONArray, for example a plain string
        // such as "a,b".
        final JSONArray properties = payload.optJSONArray(PROPERTIES_KEY);
        if (properties == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("properties must be array")
                    .build();
        }

        final int propertiesLength = properties.length();
        // Filled in array order, so the SDK receives the policies in the order they were sent.
        final List<String> propertiesList = new ArrayList<String>();
        for (int i = 0; i < propertiesLength; i++) {
            try {
                // A failure on any element returns at once, so the SDK never sees a partial list.
                propertiesList.add(properties.getString(i));
            } catch (final JSONException e) {
                return NativeMessage.newBuilder(this)
                        .setSuccess(false)
                        .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                        .setResultMessage("Value at properties cannot get string : " + e.getMessage())
                        .build();
            }
        }
        // An empty array passes every check and reaches here, so the SDK is given an empty list.
        ToastSdk.setOptionalPolicies(propertiesList);

        return NativeMessage.newBuilder(this).build();
    }

}
