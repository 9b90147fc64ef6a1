package com.pridalio.android.storage;

import java.io.File;

/**
 * A directory where a library keeps its files.
 */
public interface StorageLocation {
    /**
     * Each implementation chooses the directory. AppStorage uses the app's cache directory.
     */
    File getDirectory();
}
