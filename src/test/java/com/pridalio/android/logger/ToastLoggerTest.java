/*
 * Exercises the static logger facade end to end against one local collector shared by every test
 * in the class. The first @Before starts the collector and installs a recording default
 * uncaught-exception handler. It then initialises the SDK and the logger, whose crash reporter
 * replaces that handler and passes exceptions on to it; later tests reuse this state because the
 * facade is initialised once per process. Tests look up logs in the collector by body through
 * find, which polls because delivery is asynchronous. @AfterClass restores the original handler
 * and stops the collector.
 */
package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.logger.api.UrlBuilder;
import com.pridalio.android.logger.filter.LogFilter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.LogCollector;

/**
 * The public facade end to end: ToastLogger, once initialised for the process, sends to a local
 * collector, and its crash reporter turns an uncaught exception into a crash log.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastLoggerTest {
    private static final String APP_KEY = "facade-app-key";

    private static LogCollector collector;
    /**
     * The handler in place before this class ran, put back in restore.
     */
    private static Thread.UncaughtExceptionHandler originalHandler;
    /**
     * Collects throwables that reach the handler the crash reporter passes on to; copy-on-write so
     * it can be written from any thread.
     */
    private static final List<Throwable> previousHandlerGot = new CopyOnWriteArrayList<>();

    @Before
    public void initializeOnce() throws Exception {
        // Static fields guarded by the class lock make this setup run once, although JUnit calls
        // @Before before every test.
        synchronized (ToastLoggerTest.class) {
            if (collector == null) {
                collector = new LogCollector();
                UrlBuilder.setForcedEndpoint(collector.getEndpoint());
                // Saved before it is replaced, so restore can reinstate it.
                originalHandler = Thread.getDefaultUncaughtExceptionHandler();
                // Installed before the logger is initialised, so the crash reporter finds this
                // handler as the previous one and passes exceptions on to it.
                Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previousHandlerGot.add(e));
                ToastSdk.initialize(RuntimeEnvironment.getApplication());
                ToastLogger.initialize(ToastLoggerConfiguration.newBuilder(APP_KEY).build());
            }
        }
    }

    @AfterClass
    public static void restore() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        UrlBuilder.setForcedEndpoint(null);
        collector.stop();
    }

    @Test
    public void logWithUserFieldsReachesCollectorAndListenerHearsSuccess() throws Exception {
        CountDownLatch success = new CountDownLatch(1);
        // One-element array lets the anonymous listener hand the delivered entry back to the test.
        LogEntry[] delivered = new LogEntry[1];
        ToastLogger.setLoggerListener(new ToastLoggerListener() {
            @Override public void onSave(LogEntry data) { }
            @Override public void onFilter(LogEntry data, LogFilter filter) { }
            @Override public void onError(LogEntry data, Exception e) { }
            @Override public void onSuccess(LogEntry data) {
                // Matched by message because the shared facade reports every log to this listener,
                // including logs sent by other tests.
                if ("hello collector".equals(data.getLogMessage())) {
                    delivered[0] = data;
                    success.countDown();
                }
            }
        });
        // The space in this key becomes an underscore in the sent _userFields, as checked below.
        ToastLogger.setUserField("server name", "alpha");

        ToastLogger.info("hello collector", Collections.<String, Object>singletonMap("stage", 3));

        assertTrue(success.await(10, TimeUnit.SECONDS));
        JSONObject log = find("hello collector");
        assertEquals(APP_KEY, log.getString("projectName"));
        assertEquals("INFO", log.getString("logLevel"));
        assertEquals("NORMAL", log.getString("logType"));
        assertEquals("v2", log.getString("logVersion"));
        // The transaction id on the entry passed to the listener is the one sent to the collector.
        assertEquals(delivered[0].getTransactionId(), log.getString("transactionID"));
        JSONObject userFields = log.getJSONObject("_userFields");
        assertEquals("alpha", userFields.getString("server_name"));
        assertEquals(3, userFields.getInt("stage"));
        assertTrue(log.getLong("sendTime") >= log.getLong("createTime"));
        // Normal logs carry the SDK version and a device id but no device model, which the crash
        // log does carry.
        assertEquals(ToastSdk.getSdkVersion(), log.getString("SdkVersion"));
        assertFalse(log.getString("DeviceID").isEmpty());
        assertFalse(log.has("DeviceModel"));
    }

    @Test
    public void uncaughtExceptionBecomesCrashLogBeforePreviousHandlerRuns() throws Exception {
        // The adapter's map ends up in the crash log's _userFields.
        ToastLogger.setCrashDataAdapter(() -> Collections.<String, Object>singletonMap("scene", "battle"));
        IllegalStateException crash = new IllegalStateException("boom in battle");
        // After setup this is the logger's crash reporter.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        long start = System.currentTimeMillis();
        // Called directly on the test thread; it returns only after the crash log is delivered and
        // the exception has been passed on.
        handler.uncaughtException(Thread.currentThread(), crash);
        // The handler waits for the crash log's delivery, which comes well before its 10 s limit.
        assertTrue(System.currentTimeMillis() - start < 8000);

        // Exactly one exception reached the previous handler, and it is this one.
        assertEquals(Collections.singletonList(crash), previousHandlerGot);
        // The crash log's body is the exception's toString, here "java.lang.IllegalStateException:
        // boom in battle".
        JSONObject log = find(crash.toString());
        assertEquals("CRASH", log.getString("logType"));
        assertEquals("FATAL", log.getString("logLevel"));
        assertEquals("android-java", log.getString("CrashStyle"));
        assertEquals("proguard", log.getString("SymMethod"));
        assertFalse(log.getString("SessionID").isEmpty());
        assertEquals("battle", log.getJSONObject("_userFields").getString("scene"));
        assertNotNull(log.getString("DeviceModel"));
        // dmpData is Base64 of UTF-8 text that contains the message and this method's name, so it
        // holds the stack trace.
        String dump = new String(Base64.decode(log.getString("dmpData"), Base64.NO_WRAP),
                StandardCharsets.UTF_8);
        assertTrue(dump, dump.contains("boom in battle"));
        assertTrue(dump, dump.contains("uncaughtExceptionBecomesCrashLogBeforePreviousHandlerRuns"));
    }

    @Test
    public void reportedExceptionIsSentAsHandledLogWithItsMessageAndDump() throws Exception {
        // No latch here; find polls until the log arrives.
        ToastLogger.report("payment failed", new java.io.IOException("store timeout"));

        JSONObject log = find("payment failed");
        assertEquals("HANDLED", log.getString("logType"));
        assertFalse(log.getString("SessionID").isEmpty());
        String dump = new String(Base64.decode(log.getString("dmpData"), Base64.NO_WRAP),
                StandardCharsets.UTF_8);
        // The dump begins with the exception's class and message.
        assertTrue(dump, dump.startsWith("java.io.IOException: store timeout"));
    }

    /**
     * Polls for up to 10 s. Each pass asks awaitLogs for one more log than the collector holds,
     * with a 200 ms limit, then scans what it returns by body.
     */
    private static JSONObject find(String body) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject log : collector.awaitLogs(collector.getLogs().size() + 1, 200)) {
                if (body.equals(log.optString("body"))) {
                    return log;
                }
            }
        }
        // The message lists every collected log, to show what arrived instead.
        throw new AssertionError("No log with body " + body + " in " + collector.getLogs());
    }
}
