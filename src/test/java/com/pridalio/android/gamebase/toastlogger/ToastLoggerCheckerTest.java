package com.pridalio.android.gamebase.toastlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.api.UrlBuilder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.LogCollector;

/**
 * The Gamebase logger front (checker and bridge) onto the logger library: logs reach the local
 * collector with their user fields, and the listener hears each outcome in Gamebase's types.
 */
@RunWith(RobolectricTestRunner.class)
// The logger library is set up once per process and sends where the collector was then: this
// class gets a sandbox of its own (another instrumentation set), so its logger sends here.
@Config(instrumentedPackages = "com.pridalio.android.gamebase.toastlogger")
public class ToastLoggerCheckerTest {
    private LogCollector collector;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        collector = new LogCollector();
        UrlBuilder.setForcedEndpoint(collector.getEndpoint());
        ToastSdk.initialize(RuntimeEnvironment.getApplication());
        ToastLoggerChecker.initialize(RuntimeEnvironment.getApplication(),
                LoggerConfiguration.newBuilder("gamebase-logger-key", false).build());
        ToastLoggerChecker.setLoggerListener(new LoggerListener() {
            @Override public void onSuccess(LogEntry logEntry) { events.add("success " + body(logEntry)); }
            @Override public void onFilter(LogEntry logEntry, LogFilter logFilter) { events.add("filter " + body(logEntry)); }
            @Override public void onSave(LogEntry logEntry) { events.add("save " + body(logEntry)); }
            @Override public void onError(LogEntry logEntry, GamebaseException e) { events.add("error " + body(logEntry)); }
        });
    }

    @After
    public void tearDown() {
        UrlBuilder.setForcedEndpoint(null);
        collector.stop();
    }

    /** The body as the engine gets it: from the entry's JSON text. */
    private static String body(LogEntry logEntry) {
        try {
            return new JSONObject(logEntry.toString()).getString("body");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void awaitEvent(String event) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            assertTrue(events.toString(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void logsReachTheCollectorWithUserFieldsAndTheListenerHearsEachOutcome() throws Exception {
        ToastLoggerChecker.setUserField("server", "alpha");
        ToastLoggerChecker.logWithUserFields(LogLevel.WARN, "entered stage",
                Collections.singletonMap("stage", "3-1"));

        awaitEvent("success entered stage");
        JSONObject log = null;
        for (JSONObject kept : collector.getLogs()) {
            if ("entered stage".equals(kept.getString("body"))) {
                log = kept;
            }
        }
        assertEquals("WARN", log.getString("logLevel"));
        assertEquals("3-1", log.getJSONObject("_userFields").getString("stage"));
        assertEquals("alpha", log.getJSONObject("_userFields").getString("server"));

        // While the collector is down the log is kept on the device.
        collector.setAvailable(false);
        ToastLoggerChecker.log(LogLevel.ERROR, "while down");
        awaitEvent("save while down");

        // An empty message is refused before it reaches the library.
        ToastLoggerChecker.log(LogLevel.INFO, "");
        Thread.sleep(300);
        assertEquals(2, events.size());
    }
}
