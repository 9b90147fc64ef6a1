/*
 * Checks that a failed logout is reported to a local LogCollector only when the launching data's
 * stability useFlag is true. Each test rewrites the getLaunching answer from the gateway data file
 * and initializes through the plugin's JSON bridge. It then waits on the main looper until the
 * initialize reply shows up in UnityPlayer.messages, and logs out while nobody is logged in so
 * that an error comes back. setUp changes process-wide state (the forced logger endpoint and the
 * gamebase.server.url property), so tearDown must undo both for the tests that run later.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.plugin.GamebaseUnityPlugin;
import com.pridalio.android.logger.api.UrlBuilder;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.LogCollector;

/**
 * The platform's own stability report: a failed API is reported to the log collector when the
 * launching info's stability settings turn it on, and nothing is sent when they turn it off.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseInternalReportTest {
    /**
     * The gateway loads this file, and failLogoutWithStability reads it again to build a changed
     * getLaunching answer, so both start from the same base data.
     */
    private static final File DATA = new File("stubs/data/gateway.json");
    private GatewayStandIn gateway;
    private LogCollector collector;

    @Before
    public void setUp() throws Exception {
        collector = new LogCollector();
        // The endpoint is forced before anything is initialized because each logger keeps the
        // collector address it saw when it was made.
        UrlBuilder.setForcedEndpoint(collector.getEndpoint());
        gateway = new GatewayStandIn(DATA);
        // start returns the gateway's URL; the property is set before the provider setup and the
        // initialize call that follow.
        System.setProperty("gamebase.server.url", gateway.start());
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The clear uses the same lock as initializeAnswered, so an initialize reply left by an
        // earlier test cannot end the wait at once.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
        System.clearProperty("gamebase.server.url");
        UrlBuilder.setForcedEndpoint(null);
        collector.stop();
    }

    /**
     * Initializes with the launching stability's use flag as given, then logs out while logged out.
     * Each logger sends where the collector was when it was made, so the report's app key is new.
     */
    private void failLogoutWithStability(boolean useFlag) throws Exception {
        // Only the getLaunching part of the data file is taken. Its stability block gets the given
        // useFlag and an appKey built from the flag: true gives "stability-key-true", which the
        // first test later expects as the log's projectName.
        JSONObject launching = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("getLaunching");
        launching.getJSONObject("launching").getJSONObject("tcgbClient").getJSONObject("stability")
                .put("useFlag", useFlag).put("appKey", "stability-key-" + useFlag);
        gateway.setAnswer("getLaunching", launching);
        GamebaseUnityPlugin.getAsync(new JSONObject().put("scheme", "gamebase://initialize").put("handle", 1)
                .put("jsonData", "{\"appID\":\"riseofstars\",\"appVersion\":\"1.0.0\",\"zoneType\":\"real\",\"storeCode\":\"GG\"}")
                .toString());
        // One 20-second deadline covers both waits. Idling the main looper runs callbacks posted
        // to it, and the short sleep gives background threads time to progress.
        long end = System.currentTimeMillis() + 20000;
        while (!initializeAnswered() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        final GamebaseException[] logoutError = new GamebaseException[1];
        Gamebase.logout((Activity) UnityPlayer.currentActivity, e -> logoutError[0] = e);
        // The one-slot array lets the lambda hand the error back. The loop ends when the callback
        // delivers a non-null error or the shared deadline passes, and the assert below fails on
        // timeout.
        while (logoutError[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(logoutError[0]);
    }

    private static boolean initializeAnswered() {
        synchronized (UnityPlayer.messages) {
            // Messages are JSON text with escaped slashes, so the scheme is matched in its escaped
            // form.
            return UnityPlayer.messages.toString().contains("gamebase:\\/\\/initialize");
        }
    }

    @Test
    public void aFailedApiIsReportedWhenStabilityIsOn() throws Exception {
        failLogoutWithStability(true);

        // awaitLogs waits up to 10 seconds for one log. The size check prints the logs, so a
        // surplus report shows up in the failure message.
        List<JSONObject> logs = collector.awaitLogs(1, 10000);
        assertEquals(logs.toString(), 1, logs.size());
        JSONObject log = logs.get(0);
        assertEquals("stability-key-true", log.getString("projectName"));
        assertEquals("ERROR", log.getString("logLevel"));
        assertEquals("GB_AUTH_LOGOUT_ERR", log.getString("body"));
    }

    @Test
    public void nothingIsSentWhenStabilityIsOff() throws Exception {
        failLogoutWithStability(false);

        // With the flag off, the wait runs its full 3 seconds and must still come back empty.
        assertTrue(collector.awaitLogs(1, 3000).isEmpty());
    }
}
