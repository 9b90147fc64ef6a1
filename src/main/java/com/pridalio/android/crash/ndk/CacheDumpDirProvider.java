/*
 * Resolves the native dump directory as toast/native/crash/dump under the storage location,
 * creating missing folders on the way, and returns null when either level cannot be created.
 */
package com.pridalio.android.crash.ndk;

import com.pridalio.android.storage.StorageLocation;

import java.io.File;

class CacheDumpDirProvider implements DumpDirProvider {
    private static final String NATIVE_DIR = "toast/native";

    private final StorageLocation storage;

    CacheDumpDirProvider(StorageLocation location) {
        this.storage = location;
    }

    @Override
    public File getDumpDirectory() {
        final File dir = getNativeDir();
        // toast/native is created only when it is not already a directory; a failed mkdirs yields
        // null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        final File dumpDir = new File(dir, "crash/dump");
        if (dumpDir.exists() || dumpDir.mkdirs()) {
            return dumpDir;
        }
        return null;
    }

    private File getNativeDir() {
        return new File(storage.getDirectory(), NATIVE_DIR);
    }
}
