/*
 * Drives NativeCrashReporter through a NativeCrashApi that only records the path and listener
 * passed to initialize. Starting the reporter removes a leftover file from the dump directory and
 * installs the handler on the directory's canonical path. Calling the recorded listener with a new
 * dump then yields one report that carries the dump's bytes; afterwards the dump file is gone and
 * the reporter is no longer handling a crash.
 */
package com.pridalio.android.crash.ndk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pridalio.android.crash.CrashReport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A native crash's dump file becomes a crash report, and the file is removed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeCrashReporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dumpOfNativeCrashIsReportedThenDeleted() throws Exception {
        File dumpDir = folder.newFolder("dump");
        File leftover = new File(dumpDir, "old.dmp");
        Files.write(leftover.toPath(), new byte[] {1});
        // One-element arrays let the anonymous class hand back what it received, since locals it
        // captures must be effectively final.
        NativeCrashListener[] installed = new NativeCrashListener[1];
        String[] installedPath = new String[1];
        NativeCrashApi api = new NativeCrashApi() {
            @Override public boolean initialize(String path, NativeCrashListener listener) {
                installedPath[0] = path;
                installed[0] = listener;
                return true;
            }
            @Override public void dispose() { }
        };
        List<CrashReport> reports = new ArrayList<>();
        // The dump directory supplier, the store and the report sink are passed in, so each report
        // lands in the local list.
        NativeCrashReporter reporter = new NativeCrashReporter(api, () -> dumpDir, new FileDumpStore(), reports::add);

        reporter.start();
        assertFalse(leftover.exists());
        assertEquals(dumpDir.getCanonicalPath(), installedPath[0]);

        File dump = new File(dumpDir, "crash.dmp");
        Files.write(dump.toPath(), new byte[] {7, 8, 9});
        installed[0].onNativeCrash(dump.getPath());

        assertEquals(1, reports.size());
        assertEquals("android-cpp", reports.get(0).getCrashStyle());
        assertEquals("breakpad", reports.get(0).getSymbolMethod());
        assertArrayEquals(new byte[] {7, 8, 9}, reports.get(0).getDumpData());
        assertFalse(dump.exists());
        assertFalse(reporter.isHandlingCrash());
    }
}
