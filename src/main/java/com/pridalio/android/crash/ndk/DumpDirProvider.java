/*
 * Supplies the directory for native crash dump files; implementations may return null.
 */
package com.pridalio.android.crash.ndk;

import java.io.File;

interface DumpDirProvider {
    File getDumpDirectory();
}
