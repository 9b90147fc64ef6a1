package com.pridalio.android.crash;

import java.util.Map;

/**
 * Supplies extra user fields for a crash log when the crash is reported.
 */
public interface CrashDataAdapter {
    /**
     * Read when the crash is reported, not when the adapter is set.
     */
    Map<String, Object> getUserFields();
}
