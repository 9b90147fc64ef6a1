package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's calls through the bridge: initialize against the gateway stand-in, the getters,
 * the launching plugin, and the requests the bridge answers with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseUnityPluginTest {
    /**
     * The initialize payload, sent as the jsonData string. The first test checks that its appID
     * reaches the gateway as parameter.appId.
     */
    private static final String INITIALIZE = "{\"appID\":\"riseofstars\",\"appVersion\":\"1.0.0\",\"zoneType\":\"real\",\"storeCode\":\"GG\",\"displayLanguageCode\":\"en\"}";
    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        System.setProperty("gamebase.server.url", gateway.start());
        // Android creates the init provider as the process starts.
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        // Gives UnityPlayer an activity that has gone through setup, before any request runs.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the same lock that nextMessage holds while it reads and removes lines.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
        System.clearProperty("gamebase.server.url");
    }

    private static String request(String scheme, int handle, String jsonData) throws Exception {
        return new JSONObject().put("scheme", scheme).put("handle", handle).put("jsonData", jsonData).toString();
    }

    /** Runs an async request and returns the message that reaches the engine. */
    private static JSONObject callAsync(String request) throws Exception {
        // getAsync returns nothing the test uses, because the reply comes back as a line in
        // UnityPlayer.messages.
        GamebaseUnityPlugin.getAsync(request);
        return nextMessage();
    }

    /** The next message sent to the engine, as JSON. */
    private static JSONObject nextMessage() throws Exception {
        // Waits up to 20 seconds. Each round idles the main looper so posted callbacks run, checks
        // the list, then sleeps 10 ms so work on other threads can move forward.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                if (!UnityPlayer.messages.isEmpty()) {
                    // remove(0) takes the oldest line, so replies are read in the order they were
                    // sent.
                    String line = UnityPlayer.messages.remove(0);
                    assertTrue(line, line.startsWith(GamebaseUnityPlugin.GAME_OBJECT + "." + GamebaseUnityPlugin.RESPONSE_METHOD + "("));
                    // Keeps the text between the first '(' and the last character. For example,
                    // "Obj.Method({...})" yields "{...}", which assumes the closing parenthesis is
                    // the final character.
                    return new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1));
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message to the engine");
    }

    private static int errorCode(JSONObject reply) throws Exception {
        // gamebaseError is itself a JSON string inside the reply, so it is parsed a second time to
        // read its code.
        return new JSONObject(reply.getString("gamebaseError")).getInt("code");
    }

    private JSONObject initialize(int handle) throws Exception {
        return callAsync(request("gamebase://initialize", handle, INITIALIZE));
    }

    @Test
    public void initializeAnswersTheLaunchingInfo() throws Exception {
        JSONObject reply = initialize(7);
        assertEquals("gamebase://initialize", reply.getString("scheme"));
        assertEquals(7, reply.getInt("handle"));
        assertFalse(reply.toString(), reply.has("gamebaseError"));
        // jsonData carries the launching info as a string, and its launching.status.code is
        // expected to be 200.
        assertEquals(200, new JSONObject(reply.getString("jsonData")).getJSONObject("launching").getJSONObject("status").getInt("code"));
        assertEquals("riseofstars", gateway.getLastRequest("getLaunching").getJSONObject("parameter").getString("appId"));
    }

    @Test
    public void theGettersAnswer() throws Exception {
        // The getters run after an initialize. Its reply is not checked here.
        initialize(8);
        assertEquals(Gamebase.getSDKVersion(), GamebaseUnityPlugin.getSync(request("gamebase://getSDKVersion", 9, "")));
        assertEquals("{\"isSandbox\":false}", GamebaseUnityPlugin.getSync(request("gamebase://isSandbox", 10, "")));
        // The setter answers with an empty string, and its effect shows in the getter that
        // follows.
        assertEquals("", GamebaseUnityPlugin.getSync(request("gamebase://setDisplayLanguageCode", 11, "ko")));
        assertEquals("ko", GamebaseUnityPlugin.getSync(request("gamebase://getDisplayLanguageCode", 12, "")));
        // Only the length is checked, which is two characters.
        assertEquals(2, GamebaseUnityPlugin.getSync(request("gamebase://getCountryCode", 13, "")).length());
        // No one is logged in: the user getters answer empty.
        assertEquals("", GamebaseUnityPlugin.getSync(request("gamebase://getUserID", 14, "")));
        assertEquals("", GamebaseUnityPlugin.getSync(request("gamebase://getAccessToken", 15, "")));
    }

    @Test
    public void theLaunchingPluginAnswersTheLaunchingInfoAndStatus() throws Exception {
        initialize(16);
        assertEquals("200", GamebaseUnityPlugin.getSync(request("gamebase://getLaunchingStatus", 17, "")));
        JSONObject info = new JSONObject(GamebaseUnityPlugin.getSync(request("gamebase://getLaunchingInformations", 18, "")));
        // The payload sends zoneType in lower case, but the launching info reports typeCode
        // "REAL".
        assertEquals("REAL", info.getJSONObject("launching").getJSONObject("app").getString("typeCode"));
    }

    @Test
    public void initializeFailsWhenTheGatewayAnswersAnError() throws Exception {
        // Replaces the getLaunching answer with an unsuccessful header. The reply still echoes
        // handle 21, but its jsonData is empty and its error code is expected to be 2003.
        gateway.setAnswer("getLaunching", new JSONObject("{\"header\":{\"isSuccessful\":false,\"resultCode\":-4040302,\"resultMessage\":\"unregistered app\"}}"));
        JSONObject reply = initialize(21);
        assertEquals(21, reply.getInt("handle"));
        assertEquals("", reply.getString("jsonData"));
        assertEquals(2003, errorCode(reply));
    }

    @Test
    public void requestsTheBridgeCannotServeAreAnsweredWithAnError() throws Exception {
        // An unknown scheme, sync or async.
        assertEquals("", GamebaseUnityPlugin.getSync(request("gamebase://noSuchScheme", 31, "")));
        JSONObject reply = nextMessage();
        assertEquals(31, reply.getInt("handle"));
        assertEquals(10, errorCode(reply));
        reply = callAsync(request("gamebase://noSuchScheme", 32, ""));
        assertEquals(32, reply.getInt("handle"));
        assertEquals(10, errorCode(reply));

        // A request that is not an engine message.
        reply = callAsync("not json");
        assertEquals(4, errorCode(reply));

        // An initialize payload that does not parse: the plugin's code 4 on the request's handle.
        reply = callAsync(request("gamebase://initialize", 33, "{appID"));
        assertEquals("gamebase://initialize", reply.getString("scheme"));
        assertEquals(33, reply.getInt("handle"));
        assertEquals(4, errorCode(reply));
    }
}
