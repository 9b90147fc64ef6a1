/*
 * Checks that settings held by the local collector switch on the logger's filters, and that each
 * dropped log reaches the listener's onFilter under that filter's name while kept logs reach
 * onSuccess. Each test stores settings for its own app key and builds a logger with
 * ConsoleSettings for that key. It then sends a fixed sequence of logs and waits on a latch that
 * counts down once per outcome before comparing the two records. The endpoint override is set
 * before each test and cleared after it, so later tests don't inherit this collector's address.
 */
package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.logger.api.UrlBuilder;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.settings.ConsoleSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.LogCollector;

/**
 * The filters the collector's settings turn on drop what they should, each under its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFilterTest {
    private LogCollector collector;

    @Before
    public void startCollector() throws Exception {
        collector = new LogCollector();
        // Routes the logger's request URLs to this test's stub collector.
        UrlBuilder.setForcedEndpoint(collector.getEndpoint());
    }

    @After
    public void stopCollector() {
        UrlBuilder.setForcedEndpoint(null);
        collector.stop();
    }

    @Test
    public void levelTypeDuplicateAndSessionFiltersDropTheirLogs() throws Exception {
        // Session logs are off, levels below WARN are dropped, type chat is blocked even though
        // the log below uses CHAT, and a repeat of the same log within the 60 expiry is dropped as
        // a duplicate.
        collector.putSettings("filters-app", new JSONObject()
                .put("enabledSessionLog", false)
                .put("enabledLogLevelFilter", true).put("filterLogLevel", "WARN")
                .put("enabledLogTypeFilter", true).put("filterLogTypes", new JSONArray().put("chat"))
                .put("enabledDuplicateLogFilter", true).put("duplicateLogExpireTime", 60));
        // Six logs give six outcomes, four filtered and two sent, so the latch opens only once
        // every log has been decided.
        Outcomes outcomes = new Outcomes(6);
        Logger logger = newLogger("filters-app", outcomes);

        logger.warn("NORMAL", "kept");
        logger.info("NORMAL", "below level");
        logger.error("CHAT", "blocked type");
        // Same level, type and message as the first warn, so the duplicate filter drops it while
        // the first copy is sent.
        logger.warn("NORMAL", "kept");
        // FATAL passes the level filter, so only the session filter can drop it.
        logger.fatal("SESSION", "session start");
        logger.warn("NORMAL", "kept too");

        assertTrue(outcomes.done.await(10, TimeUnit.SECONDS));
        Map<String, String> expected = new TreeMap<>();
        expected.put("below level", "LogLevelFilter");
        expected.put("blocked type", "LogTypeFilter");
        // The map is keyed by message, so only the repeated 'kept' appears here; the first one is
        // in sent.
        expected.put("kept", "DuplicateLogFilter");
        expected.put("session start", "SessionLogFilter");
        assertEquals(expected, outcomes.filtered);
        assertEquals(List.of("kept", "kept too"), outcomes.sent);
        // The collector received just the two sent logs, so filtered logs never made a request.
        assertEquals(2, collector.getLogs().size());
    }

    @Test
    public void blockedNormalAndCrashLogsAreDroppedWhileSessionLogsPass() throws Exception {
        // Normal and crash logs are off, while session logs keep their default.
        collector.putSettings("blocked-app", new JSONObject()
                .put("enabledNormalLog", false).put("enabledCrashLog", false));
        Outcomes outcomes = new Outcomes(4);
        Logger logger = newLogger("blocked-app", outcomes);

        // A custom type such as GAME is dropped by the normal-log filter.
        logger.info("GAME", "custom type");
        // HANDLED is dropped by the crash filter, just as CRASH is, per the expectations below.
        logger.log(LogEntry.newBuilder().setLogType(LogType.HANDLED).setLogMessage("handled").build());
        logger.error(LogType.CRASH, "crash");
        // SESSION is covered by neither switch, so it is sent.
        logger.info(LogType.SESSION, "session");

        assertTrue(outcomes.done.await(10, TimeUnit.SECONDS));
        Map<String, String> expected = new TreeMap<>();
        expected.put("custom type", "NormalLogFilter");
        expected.put("handled", "CrashLogFilter");
        expected.put("crash", "CrashLogFilter");
        assertEquals(expected, outcomes.filtered);
        assertEquals(List.of("session"), outcomes.sent);
    }

    /**
     * Each call asks the manager for a new logger for the key, with ConsoleSettings as its
     * settings source, and attaches the recording listener before any log is sent.
     */
    private static Logger newLogger(String appKey, Outcomes outcomes) {
        Logger logger = LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                new LoggerConfiguration.Builder().setAppKey(appKey).setSettings(new ConsoleSettings()).build());
        logger.setListener(outcomes);
        return logger;
    }

    /**
     * onFilter and onSuccess are synchronized because the latch await shows callbacks arrive
     * asynchronously, and TreeMap and ArrayList are not thread-safe. onSave and onError don't
     * count down, so a save or an error leaves the latch short and the await fails after 10 s.
     */
    private static class Outcomes implements Logger.LoggerListener {
        final Map<String, String> filtered = new TreeMap<>();
        final List<String> sent = new ArrayList<>();
        final CountDownLatch done;

        Outcomes(int count) {
            done = new CountDownLatch(count);
        }

        @Override
        public synchronized void onFilter(Logger logger, LogEntry entry, LogFilter filter) {
            filtered.put(entry.getLogMessage(), filter.getName());
            done.countDown();
        }

        @Override
        public synchronized void onSuccess(Logger logger, LogEntry entry) {
            sent.add(entry.getLogMessage());
            done.countDown();
        }

        @Override
        public void onSave(Logger logger, LogEntry entry) {
        }

        @Override
        public void onError(Logger logger, LogEntry entry, Exception e) {
        }
    }
}
