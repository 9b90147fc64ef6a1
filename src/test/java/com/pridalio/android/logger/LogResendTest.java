/*
 * Checks the logger's store-and-resend path against the local collector. When the collector
 * refuses a log, the listener hears onSave and one file appears in the app's files dir under the
 * app key. Once the collector is back, the next log is sent first and the stored one after it,
 * which leaves the directory empty. A second test points at a loopback port with nothing listening
 * and expects the same save on disk. Latches carry the logger's asynchronous callbacks back to the
 * test thread.
 */
package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.logger.api.UrlBuilder;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.settings.DefaultSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.LogCollector;

/**
 * A log the collector refuses is kept on disk and goes out with the next send.
 */
@RunWith(RobolectricTestRunner.class)
public class LogResendTest {
    private static final String APP_KEY = "resend-app";

    private LogCollector collector;

    @Before
    public void startCollector() throws Exception {
        collector = new LogCollector();
        UrlBuilder.setForcedEndpoint(collector.getEndpoint());
    }

    @After
    public void stopCollector() {
        UrlBuilder.setForcedEndpoint(null);
        collector.stop();
    }

    @Test
    public void refusedLogIsStoredAndSentAfterTheNextLog() throws Exception {
        CountDownLatch saved = new CountDownLatch(1);
        // Two successes are expected: the new log and the resent stored one.
        CountDownLatch sent = new CountDownLatch(2);
        // Kept only to be printed if the final assertion fails, since onError must not fire in
        // this flow.
        List<Exception> errors = new ArrayList<>();
        Logger logger = LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                new LoggerConfiguration.Builder().setAppKey(APP_KEY).setSettings(new DefaultSettings()).build());
        logger.setListener(new Logger.LoggerListener() {
            @Override public void onSave(Logger l, LogEntry entry) { saved.countDown(); }
            @Override public void onSuccess(Logger l, LogEntry entry) { sent.countDown(); }
            @Override public void onError(Logger l, LogEntry entry, Exception e) { errors.add(e); }
            @Override public void onFilter(Logger l, LogEntry entry, LogFilter filter) { }
        });
        // Set before the first warn so that log is refused and saved rather than sent.
        collector.setAvailable(false);

        logger.warn("NORMAL", "while down");

        assertTrue(saved.await(10, TimeUnit.SECONDS));
        // Directory the logger stores refused logs in for this app key; the first log leaves
        // exactly one entry there.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "toast/logger/" + APP_KEY);
        assertEquals(1, dir.list().length);
        assertTrue(collector.getLogs().isEmpty());

        collector.setAvailable(true);
        // Sending this log also triggers the resend of the stored one.
        logger.warn("NORMAL", "after recovery");

        assertTrue(sent.await(10, TimeUnit.SECONDS));
        List<String> bodies = new ArrayList<>();
        for (JSONObject log : collector.getLogs()) {
            bodies.add(log.getString("body"));
        }
        // The order shows the new log goes out before the stored one.
        assertEquals(List.of("after recovery", "while down"), bodies);
        // The stored file is removed once its log has been delivered.
        assertEquals(0, dir.list().length);
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void unreachableCollectorCountsAsNetworkErrorAndKeepsTheLog() throws Exception {
        CountDownLatch saved = new CountDownLatch(1);
        int closedPort;
        // Binding port 0 on loopback yields a free port, and the try closes it, so connections to
        // that port are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        UrlBuilder.setForcedEndpoint("http://127.0.0.1:" + closedPort);
        Logger logger = LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                new LoggerConfiguration.Builder().setAppKey("unreachable-app").build());
        logger.setListener(new Logger.LoggerListener() {
            @Override public void onSave(Logger l, LogEntry entry) { saved.countDown(); }
            @Override public void onSuccess(Logger l, LogEntry entry) { }
            @Override public void onError(Logger l, LogEntry entry, Exception e) { }
            @Override public void onFilter(Logger l, LogEntry entry, LogFilter filter) { }
        });

        logger.error("NORMAL", "no route");

        assertTrue(saved.await(10, TimeUnit.SECONDS));
        // A refused connection is handled like a refused log: the log is kept as one file.
        assertEquals(1, new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "toast/logger/unreachable-app").list().length);
    }
}
