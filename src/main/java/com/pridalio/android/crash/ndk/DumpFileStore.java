package com.pridalio.android.crash.ndk;

import java.io.File;

/**
 * A store for NDK (Native Development Kit) dump files represented by {@link java.io.File}.
 */
public interface DumpFileStore {
    /**
     * Read the content of given file as dump data.
     */
    byte[] readDump(File file);

    /**
     * Delete the given file.
     */
    boolean deleteDump(File file);
}
