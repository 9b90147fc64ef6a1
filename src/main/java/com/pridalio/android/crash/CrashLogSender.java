/*
 * Turns a crash report into a FATAL crash log entry, hands it to the logger, and blocks the
 * calling thread until the logger reports that entry as sent or ten seconds pass. send tags each
 * report with a fresh random transaction ID, and onLogSent compares a sent entry's ID against it
 * and wakes the waiting thread through the shared lock. The dump bytes go into the entry as Base64
 * text. The session ID and user fields are read from the session provider and the optional data
 * adapter at the moment of logging.
 */
package com.pridalio.android.crash;

import android.util.Base64;

import com.pridalio.android.ToastLog;
import com.pridalio.android.crash.session.SessionInfoProvider;
import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.Logger;
import com.pridalio.android.util.TextUtil;

import java.util.Map;
import java.util.UUID;

public class CrashLogSender implements CrashReporter {
    private static final String TAG = "ToastCrashLogger";
    /**
     * Upper bound, in milliseconds, on how long send waits for onLogSent: 10_000 ms is ten
     * seconds.
     */
    private static final long TIMEOUT_MS = 10_000;

    private final Object lock = new Object();

    private final Logger logger;
    private final SessionInfoProvider sessionInfoProvider;

    /**
     * ID of the report currently being sent; it is null outside send, so onLogSent ignores entries
     * that arrive when no send is waiting.
     */
    private String transactionId;

    private CrashDataAdapter dataAdapter;

    public CrashLogSender(Logger logger, SessionInfoProvider sessionInfoProvider) {
        this.logger = logger;
        this.sessionInfoProvider = sessionInfoProvider;
    }

    /**
     * Send log to server.
     *
     * This method waits until the log is successfully sent,
     * or a timeout occurs.
     *
     * Only one call runs at a time.
     * @param report The crash report to send.
     */
    @Override
    public void send(CrashReport report) {
        // Concurrent calls wait here until the previous report has finished.
        synchronized (lock) {
            transactionId = UUID.randomUUID().toString();
            // Logging happens while the lock is held, and onLogSent needs that same lock to call
            // notifyAll, so a notification cannot slip in before wait starts and releases the
            // lock.
            log(report, transactionId);
            try {
                // wait until the log is sent or the timeout passes
                lock.wait(TIMEOUT_MS);
            } catch (InterruptedException e) {
                // continue
                e.printStackTrace();
            }
            // Cleared after waking or timing out, so entries sent later with this ID no longer
            // match.
            transactionId = null;
        }
    }

    void log(CrashReport report, String transactionId) {
        String sessionId = sessionInfoProvider.isActive() ? sessionInfoProvider.getSessionId() : null;
        // A session ID is used only while the provider is active; otherwise, or if it is empty,
        // the entry is typed CRASH_FROM_INACTIVATED_STATE instead of CRASH.
        String logType = TextUtil.isEmpty(sessionId) ? "CRASH_FROM_INACTIVATED_STATE" : "CRASH";

        Map<String, Object> userFields = dataAdapter != null ? dataAdapter.getUserFields() : null;

        byte[] data = report.getDumpData();
        // NO_WRAP keeps the Base64 text on one line; every 3 input bytes become 4 characters, so a
        // 300-byte dump logs as 400.
        final String dumpData = Base64.encodeToString(data, Base64.NO_WRAP);

        ToastLog.d(TAG, "Dump data size: " + data.length + " bytes");
        ToastLog.d(TAG, "Base64 dump data size: " + dumpData.length() + " bytes");

        // build checks that message, crash style, symbol method, dump data and transaction ID are
        // not null or empty before creating the entry.
        CrashExceptionLog log = new CrashExceptionLog.Builder()
            .setLogType(logType)
            .setLogMessage(report.getMessage())
            .setCrashStyle(report.getCrashStyle())
            .setCrashSymbolMethod(report.getSymbolMethod())
            .setCrashDumpData(dumpData)
            .setSessionId(sessionId)
            .setTransactionId(transactionId)
            .setUserFields(userFields)
            .build();

        logger.log(log);
    }

    /**
     * Called for sent entries; it returns early unless the entry's transaction ID equals the one
     * send is waiting on, so unrelated logs never wake it.
     */
    public void onLogSent(LogEntry log) {
        String transactionId = log.getTransactionId();
        if (transactionId == null || !transactionId.equals(this.transactionId)) {
            return;
        }

        ToastLog.i(TAG, "Crash log transfer was successful.");
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Optional; while it is null, crash entries carry no user fields.
     */
    public void setDataAdapter(CrashDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
    }
}
