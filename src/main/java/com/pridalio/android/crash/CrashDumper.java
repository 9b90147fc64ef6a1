package com.pridalio.android.crash;

/**
 * Turns a throwable into the dump data of a crash report.
 */
public interface CrashDumper {
    /**
     * Returns raw bytes; any text encoding is the implementation's choice.
     */
    byte[] dump(Throwable throwable);
}
