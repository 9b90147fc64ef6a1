/*
 * Checks that game user data and level-up calls sent through GamebaseUnityPlugin become
 * setUserMeta requests at the gateway, and only after a login. setUp creates a new gateway,
 * initializes through the plugin and waits for the initialize reply in UnityPlayer.messages. The
 * test first sends user data while logged out, then logs in as guest and compares the gateway's
 * recorded requests field by field. Each later wait is on the gateway's setUserMeta count, so the
 * counts order the steps.
 */
package com.pridalio.android.gamebase.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.plugin.GamebaseUnityPlugin;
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
 * The engine's analytics calls through the bridge reach the gateway stand-in's presence API as
 * the logged-in user's setUserMeta requests.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAnalyticsTest {
    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        System.setProperty("gamebase.server.url", gateway.start());
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        // The plugin works against this activity, and the guest login in the test takes it from
        // the same field.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // jsonData travels as a string holding JSON, not as a nested object.
        GamebaseUnityPlugin.getAsync(request("gamebase://initialize",
                "{\"appID\":\"riseofstars\",\"appVersion\":\"1.0.0\",\"zoneType\":\"real\",\"storeCode\":\"GG\"}"));
        // Initialize replies are recognized by the escaped scheme text inside the collected
        // messages.
        await(() -> {
            synchronized (UnityPlayer.messages) {
                return UnityPlayer.messages.toString().contains("gamebase:\\/\\/initialize");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
        System.clearProperty("gamebase.server.url");
    }

    /**
     * Every request built here uses handle 1, so replies can only be told apart by scheme.
     */
    private static String request(String scheme, String jsonData) throws Exception {
        return new JSONObject().put("scheme", scheme).put("handle", 1).put("jsonData", jsonData).toString();
    }

    /**
     * Unlike BooleanSupplier, met may throw checked exceptions, and await passes them on.
     */
    private interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Polls with a 20-second deadline, idling the main looper between checks.
     */
    private static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void gameUserDataAndLevelUpReachThePresenceApiOnceLoggedIn() throws Exception {
        // Before a login nothing is sent.
        GamebaseUnityPlugin.getAsync(request("gamebase://setGameUserData", "{\"userLevel\":3}"));
        // Only a single idle runs here, so the zero count shows that nothing was sent by the time
        // that posted work finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, gateway.getRequestCount("setUserMeta"));

        final GamebaseException[] loginError = new GamebaseException[1];
        final boolean[] loggedIn = new boolean[1];
        Gamebase.login((Activity) UnityPlayer.currentActivity, "guest", (token, e) -> {
            loginError[0] = e;
            // loggedIn is set on failure as well, so the wait ends either way and the error is
            // checked afterwards.
            loggedIn[0] = true;
        });
        await(() -> loggedIn[0]);
        assertNull(loginError[0]);
        String userId = Gamebase.getUserID();

        GamebaseUnityPlugin.getAsync(request("gamebase://setGameUserData",
                "{\"userLevel\":5,\"channelId\":\"ch-1\",\"characterId\":\"hero\",\"characterClassId\":\"mage\"}"));
        await(() -> gateway.getRequestCount("setUserMeta") == 1);
        JSONObject sent = gateway.getLastRequest("setUserMeta");
        // The request goes to the presence product with the logged-in user's id and an access
        // token.
        assertEquals("presence", sent.getJSONObject("header").getString("productId"));
        assertEquals(userId, sent.getJSONObject("header").getString("userId"));
        assertNotNull(sent.getJSONObject("header").optString("accessToken", null));
        JSONObject meta = sent.getJSONObject("parameter").getJSONObject("userMetaData");
        assertEquals(5, meta.getInt("userLevel"));
        assertEquals("ch-1", meta.getString("channelId"));
        assertEquals("hero", meta.getString("characterId"));
        // The engine's characterClassId is sent under the name classId.
        assertEquals("mage", meta.getString("classId"));
        // levelUpTime stays absent here because only traceLevelUp supplies it.
        assertFalse(meta.has("levelUpTime"));

        // A level-up sends the new level with its time and keeps the ids already set.
        GamebaseUnityPlugin.getAsync(request("gamebase://traceLevelUp", "{\"userLevel\":6,\"levelUpTime\":1700000000000}"));
        await(() -> gateway.getRequestCount("setUserMeta") == 2);
        // Only the newest setUserMeta request is inspected.
        meta = gateway.getLastRequest("setUserMeta").getJSONObject("parameter").getJSONObject("userMetaData");
        assertEquals(6, meta.getInt("userLevel"));
        assertEquals(1700000000000L, meta.getLong("levelUpTime"));
        assertEquals("ch-1", meta.getString("channelId"));
    }
}
