package com.pridalio.android.gamebase.toastlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.plugin.GamebaseUnityPlugin;
import com.pridalio.android.logger.api.UrlBuilder;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.LogCollector;

/**
 * The engine's logger calls through the bridge onto the logger library: logs reach the local
 * collector with their user fields, and the listener's outcomes reach the engine.
 */
@RunWith(RobolectricTestRunner.class)
// The logger library is set up once per process and sends where the collector was then: this
// class gets a sandbox of its own (another instrumentation set), so its logger sends here.
@Config(instrumentedPackages = "com.pridalio.android.gamebase.toastlogger")
public class ToastLoggerCheckerTest {
    private LogCollector collector;

    @Before
    public void setUp() throws Exception {
        collector = new LogCollector();
        // The endpoint is forced before the init provider runs and before loggerInitialize, so the
        // logger this class sets up sends to this collector.
        UrlBuilder.setForcedEndpoint(collector.getEndpoint());
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared under the list's lock, because the bridge may append from other threads; an
        // event left from an earlier test would satisfy awaitEvent too early.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        call("gamebase://loggerInitialize", "{\"appKey\":\"gamebase-logger-key\",\"enableCrashReporter\":false,\"zoneType\":\"real\"}");
        call("gamebase://loggerSetListener", "");
    }

    @After
    public void tearDown() {
        UrlBuilder.setForcedEndpoint(null);
        collector.stop();
    }

    /**
     * Handle is always 1. Idling the main looper runs whatever the bridge posted there before the
     * next call goes out.
     */
    private static void call(String scheme, String jsonData) throws Exception {
        GamebaseUnityPlugin.getAsync(new JSONObject().put("scheme", scheme).put("handle", 1).put("jsonData", jsonData).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the listener event that reaches the engine for the log with this body. */
    private static void awaitEvent(String scheme, String body) throws Exception {
        // The deadline is 10 s. Each pass idles the main looper, since listener events may be
        // posted there and would otherwise never arrive.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                for (String line : UnityPlayer.messages) {
                    // Messages carry JSON text, where '/' is written as '\/', so the scheme is
                    // matched in that form.
                    if (line.contains(scheme.replace("/", "\\/")) && line.contains(body)) {
                        return;
                    }
                }
                // Once the deadline has passed this fails with every message received so far.
                assertTrue(UnityPlayer.messages.toString(), System.currentTimeMillis() < end);
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void logsReachTheCollectorWithUserFieldsAndTheListenerHearsEachOutcome() throws Exception {
        call("gamebase://loggerSetUserField", "{\"key\":\"server\",\"value\":\"alpha\"}");
        call("gamebase://loggerWarn", "{\"message\":\"entered stage\",\"userFields\":{\"stage\":\"3-1\",\"tries\":2}}");

        awaitEvent("gamebase://loggerListenerOnSuccess", "entered stage");
        JSONObject log = null;
        for (JSONObject kept : collector.getLogs()) {
            if ("entered stage".equals(kept.getString("body"))) {
                log = kept;
            }
        }
        assertEquals("WARN", log.getString("logLevel"));
        assertEquals("3-1", log.getJSONObject("_userFields").getString("stage"));
        // tries was sent as the number 2 and is read back in its string form.
        assertEquals("2", log.getJSONObject("_userFields").getString("tries"));
        // The field set with loggerSetUserField joins the fields given with the log itself.
        assertEquals("alpha", log.getJSONObject("_userFields").getString("server"));

        // While the collector is down the log is kept on the device.
        collector.setAvailable(false);
        // With the collector refusing, the outcome reported for this log is OnSave, not OnSuccess.
        call("gamebase://loggerError", "{\"message\":\"while down\"}");
        awaitEvent("gamebase://loggerListenerOnSave", "while down");
    }
}
