/*
 * Parses each engine message, dispatches it to the first matching action from a fixed list rebuilt
 * per call, and turns parse failures and unmatched URIs into INVALID_PARAMETER replies instead of
 * throwing.
 */
package com.pridalio.android.unity.core;

import com.pridalio.android.unity.core.actions.GetUserIdCoreAction;
import com.pridalio.android.unity.core.actions.InitializeCoreAction;
import com.pridalio.android.unity.core.actions.IsDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetOptionalPoliciesCoreAction;
import com.pridalio.android.unity.core.actions.SetUserIdCoreAction;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;

import java.util.Arrays;
import java.util.List;

/**
 * What the engine calls: sendMessage takes a ToastUnityRequest's JSON, runs the action whose URI
 * matches and answers with the reply's JSON; when the message names a game object and a method,
 * the same reply also goes there through UnityPlayer.UnitySendMessage.
 */
public class ToastUnityCore {

    private static final String TAG = "ToastUnityCore";

    /**
     * Returns the reply string whether parsing succeeds or fails, so the engine's synchronous
     * caller always gets JSON back for those two cases.
     */
    public static String sendMessage(final String message) {
        UnityLog.d(TAG, "message: " + message);
        final ToastUnityRequest request;
        try {
            request = ToastUnityRequest.from(message);
        } catch (final JSONException e) {
            // A parse failure leaves no request, so this reply carries a null uri and a null
            // transaction id and is only returned, never sent through UnitySendMessage; a message
            // without a uri key, for example, ends here with resultCode 2.
            return new NativeMessage.Builder(null)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Invalid message: " + e.getMessage())
                    .build()
                    .toJsonString(null);
        }

        // Serialized once, so the returned string and the one sent to the game object are
        // identical.
        final String reply = run(request).toJsonString(request.getTransactionId());
        // Both names are required; with only one of them set, the reply is just returned.
        if (request.getGameObjectName() != null && request.getResponseMethodName() != null) {
            UnityPlayer.UnitySendMessage(request.getGameObjectName(), request.getResponseMethodName(), reply);
        }
        return reply;
    }

    private static NativeMessage run(final ToastUnityRequest request) {
        // Built on each call, so initialize gets the engine's current activity.
        final List<UnityAction> actions = Arrays.asList(
                new InitializeCoreAction(UnityPlayer.currentActivity),
                new SetDebugModeCoreAction(),
                new IsDebugModeCoreAction(),
                new SetUserIdCoreAction(),
                new GetUserIdCoreAction(),
                new SetOptionalPoliciesCoreAction());

        // List order decides only when two URIs match the same request: the first one wins.
        for (final UnityAction action : actions) {
            if (action.getUri().isMatch(request.getUri())) {
                return action.action(request);
            }
        }
        // Example: uri "foo" with no matching action gives isSuccessful false, resultCode 2 and
        // the message "Unknown uri: foo", still carrying the request's transaction id.
        return new NativeMessage.Builder(request.getUri())
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage("Unknown uri: " + request.getUri())
                .build();
    }
}
