package com.pridalio.android.gamebase.toastlogger.data

/**
 * Supplies the user fields added to a crash report.
 */
interface CrashListener {
    /**
     * Each entry becomes one extra user field on the crash report.
     */
    val userFields: Map<String, Any>
}
