/*
 * Sends JSON messages to ToastUnityCore.sendMessage the way the engine would and checks the JSON
 * reply that the call returns: isSuccessful, resultCode, resultMessage, transactionId and payload.
 * setUp sets UnityPlayer.currentActivity to a Robolectric activity and initializes through the
 * core URI, because initialize fails without an activity. A reply is also pushed to the engine as
 * GameObject.Method(reply) when the message names both gameObjectName and responseMethodName; the
 * setUp call names neither and pushes nothing.
 */
package com.pridalio.android.unity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pridalio.android.ToastSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastUnityCoreTest {

    @Before
    public void setUp() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(call("toast://core/initialize", null).getBoolean("isSuccessful"));
    }

    @After
    public void tearDown() {
        UnityPlayer.currentActivity = null;
        // UnityPlayer.messages is static, so it is cleared here to keep the exact list check in
        // the first test free of earlier entries.
        UnityPlayer.messages.clear();
    }

    private static JSONObject call(final String uri, final String payload) throws Exception {
        final String message = "{\"uri\":\"" + uri + "\",\"transactionId\":\"7\""
                + (payload == null ? "" : ",\"payload\":" + payload) + "}";
        return new JSONObject(ToastUnityCore.sendMessage(message));
    }

    private static void assertInvalid(final JSONObject reply, final String resultMessage) throws Exception {
        assertFalse(reply.getBoolean("isSuccessful"));
        // The reply's resultCode is the numeric code of the CommonPluginResultCode value.
        assertEquals(CommonPluginResultCode.INVALID_PARAMETER.getCode(), reply.getInt("resultCode"));
        assertEquals(resultMessage, reply.getString("resultMessage"));
    }

    @Test
    public void initializeInitializesTheSdkAndRepliesThroughTheEngineWhenAsked() throws Exception {
        final String reply = ToastUnityCore.sendMessage("{\"uri\":\"toast://core/initialize\",\"transactionId\":\"t-1\","
                + "\"gameObjectName\":\"ToastCore\",\"responseMethodName\":\"OnNativeMessage\"}");

        assertTrue(ToastSdk.isInitialized());
        final JSONObject json = new JSONObject(reply);
        assertTrue(json.getBoolean("isSuccessful"));
        assertEquals("t-1", json.getString("transactionId"));
        // The pushed message wraps exactly the reply string that sendMessage returns.
        assertEquals("[ToastCore.OnNativeMessage(" + reply + ")]", UnityPlayer.messages.toString());
    }

    @Test
    public void initializeWithoutActivityFails() throws Exception {
        // Overrides the activity set by setUp, so this second initialize runs without one.
        UnityPlayer.currentActivity = null;

        final JSONObject reply = call("toast://core/initialize", null);

        assertFalse(reply.getBoolean("isSuccessful"));
        assertEquals(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode(), reply.getInt("resultCode"));
        assertEquals("UnityActivity is null", reply.getString("resultMessage"));
    }

    @Test
    public void setUserIdIsReadBackByGetUserId() throws Exception {
        assertTrue(call("toast://core/setUserId", "{\"userId\":\"player-7\"}").getBoolean("isSuccessful"));

        assertEquals("player-7", ToastSdk.getUserId());
        // getUserId answers inside payload, under userId.
        assertEquals("player-7", call("toast://core/getUserId", null).getJSONObject("payload").getString("userId"));
    }

    @Test
    public void setDebugModeIsReadBackByIsDebugMode() throws Exception {
        call("toast://core/setDebugMode", "{\"debugMode\":true}");
        assertTrue(ToastSdk.isDebugMode());
        assertTrue(call("toast://core/isDebugMode", null).getJSONObject("payload").getBoolean("debugMode"));

        call("toast://core/setDebugMode", "{\"debugMode\":false}");
        // Setting false is checked as well, so the reply is not fixed at true.
        assertFalse(call("toast://core/isDebugMode", null).getJSONObject("payload").getBoolean("debugMode"));
    }

    @Test
    public void setOptionalPoliciesTakesAStringArray() throws Exception {
        assertTrue(call("toast://core/setOptionalPolicies", "{\"properties\":[\"a\",\"b\"]}").getBoolean("isSuccessful"));
    }

    @Test
    public void missingPayloadOrParameterIsAnInvalidParameter() throws Exception {
        final String noPayload = "Payload does not exist in received message";
        // A call with no payload gets the same message for each setter, while an empty payload
        // gets a message naming that setter's missing parameter.
        assertInvalid(call("toast://core/setDebugMode", null), noPayload);
        assertInvalid(call("toast://core/setUserId", null), noPayload);
        assertInvalid(call("toast://core/setOptionalPolicies", null), noPayload);

        assertInvalid(call("toast://core/setUserId", "{}"), "SetUserId must have userId parameter");
        assertInvalid(call("toast://core/setOptionalPolicies", "{}"), "setOptionalPolicies must have properties parameters");
        assertInvalid(call("toast://core/setOptionalPolicies", "{\"properties\":\"a\"}"), "properties must be array");
    }

    @Test
    public void unknownUriAndMalformedMessageAreInvalidParameters() throws Exception {
        final JSONObject reply = call("toast://core/unknown", "{}");
        assertInvalid(reply, "Unknown uri: toast://core/unknown");
        // The transactionId is echoed even in an error reply.
        assertEquals("7", reply.getString("transactionId"));

        // Text that is not JSON still gets a JSON error reply, and nothing is pushed to the
        // engine.
        final JSONObject malformed = new JSONObject(ToastUnityCore.sendMessage("not json"));
        assertFalse(malformed.getBoolean("isSuccessful"));
        assertEquals(CommonPluginResultCode.INVALID_PARAMETER.getCode(), malformed.getInt("resultCode"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
