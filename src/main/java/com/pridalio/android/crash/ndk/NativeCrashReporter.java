/*
 * Reports native crashes. start clears leftover .dmp files from the dump directory, then
 * initializes the native API with that directory's canonical path and a listener. When the native
 * side reports a dump path, the listener reads the file, wraps its bytes in a report with style
 * android-cpp and symbol method breakpad, sends it through the reporter, and deletes the file. The
 * handling flag is set while that listener runs, and isHandlingCrash exposes it. If no dump
 * directory is available, start does nothing.
 */
package com.pridalio.android.crash.ndk;

import android.content.Context;

import com.pridalio.android.ToastLog;
import com.pridalio.android.crash.CrashMonitor;
import com.pridalio.android.crash.CrashReport;
import com.pridalio.android.crash.CrashReporter;
import com.pridalio.android.storage.AppStorage;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeCrashReporter implements CrashMonitor {
    private static final String TAG = "NativeCrashReporter";

    private final NativeCrashApi nativeApi;
    private final DumpDirProvider dumpDirProvider;
    private final DumpFileStore dumpStore;
    private final CrashReporter reporter;
    private final AtomicBoolean handling;

    NativeCrashReporter(NativeCrashApi nativeApi, DumpDirProvider dumpDirProvider,
                        DumpFileStore dumpStore, CrashReporter reporter) {
        this.nativeApi = nativeApi;
        this.dumpDirProvider = dumpDirProvider;
        this.dumpStore = dumpStore;
        this.reporter = reporter;
        this.handling = new AtomicBoolean(false);
    }

    @Override
    public void start() {
        // A null directory means native capture is never initialized.
        final File dumpDir = dumpDirProvider.getDumpDirectory();
        if (dumpDir != null) {
            try {
                // Dumps left from an earlier run are removed without being reported, before
                // capture starts.
                deleteOldDumps(dumpDir);
                NativeCrashListener listener = new NativeCrashListener() {
                    @Override
                    public void onNativeCrash(String dumpPath) {
                        handling.set(true);
                        reportDump(dumpPath);
                        handling.set(false);
                    }
                };
                // getCanonicalPath can throw IOException; that case is logged below and initialize
                // is not called.
                nativeApi.initialize(dumpDir.getCanonicalPath(), listener);
            } catch (IOException e) {
                ToastLog.e(TAG, "Failed to initialize native crash reporter.", e);
            }
        }
    }

    private void deleteOldDumps(File dumpDir) {
        final File[] files = dumpDir.listFiles();
        for (File file : files) {
            // Only regular files whose names end in .dmp are removed; subdirectories and other
            // files stay.
            if (file.isDirectory() || !file.getName().endsWith(".dmp")) {
                continue;
            }
            if (file.delete()) {
                ToastLog.d(TAG, "Dump file has been deleted: " + file.getName());
            } else {
                ToastLog.e(TAG, "Failed to delete dump file.");
            }
        }
    }

    /**
     * Each early return leaves the dump file in place; deletion happens only after a send.
     */
    private void reportDump(String path) {
        final File file = new File(path);
        if (!file.exists()) {
            ToastLog.e(TAG, "Dump file does not exist.");
            return;
        }
        final byte[] dump = dumpStore.readDump(file);
        if (dump == null) {
            ToastLog.e(TAG, "Dump file reading failed.");
            return;
        }

        CrashReport report = CrashReport.builder()
            .setMessage("Native uncaught exception.")
            .setCrashStyle("android-cpp")
            .setSymbolMethod("breakpad")
            .setDumpData(dump)
            .build();

        // The file is deleted only after send returns, so with the blocking CrashLogSender it
        // stays on disk until the log was sent or timed out.
        reporter.send(report);

        if (dumpStore.deleteDump(file)) {
            ToastLog.d(TAG, "Dump file has been deleted: " + file.getName());
        } else {
            ToastLog.e(TAG, "Failed to delete dump file.");
        }
    }

    @Override
    public boolean isHandlingCrash() {
        return handling.get();
    }
    
    /**
     * Wires the JNI-backed API, a dump directory under the app storage, and the file-based store
     * to the given reporter.
     */
    public static CrashMonitor newDefaultReporter(Context context, CrashReporter reporter) {
        AppStorage appStorage = new AppStorage(context);
        return new NativeCrashReporter(
            new JniNativeCrashApi(),
            new CacheDumpDirProvider(appStorage),
            new FileDumpStore(),
            reporter
        );
    }
}
