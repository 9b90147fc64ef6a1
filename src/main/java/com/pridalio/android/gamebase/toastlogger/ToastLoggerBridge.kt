package com.pridalio.android.gamebase.toastlogger

import android.content.Context
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener
import com.pridalio.android.logger.LogEntry
import com.pridalio.android.logger.LogLevel
import com.pridalio.android.logger.ToastLogger
import com.pridalio.android.logger.ToastLoggerConfiguration
import com.pridalio.android.logger.ToastLoggerListener
import com.pridalio.android.logger.filter.LogFilter

/**
 * Stateless apart from the library itself; every call except initialize checks
 * ToastLogger.isInitialized() first.
 */
internal object ToastLoggerBridge : LaunchingInfoListenerAdapter() {
    private class LoggerListenerAdapter(private val listener: LoggerListener) : ToastLoggerListener {
        override fun onSave(toastLogEntry: LogEntry) {
            listener.onSave(com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry))
        }

        override fun onFilter(toastLogEntry: LogEntry, toastLogFilter: LogFilter) {
            listener.onFilter(
                com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry),
                com.pridalio.android.gamebase.toastlogger.data.LogFilter(toastLogFilter.name)
            )
        }

        override fun onSuccess(toastLogEntry: LogEntry) {
            listener.onSuccess(com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry))
        }

        /**
         * Library exceptions are wrapped as LOGGER_EXTERNAL_LIBRARY_ERROR so the listener receives
         * one error type.
         */
        override fun onError(toastLogEntry: LogEntry, e: Exception) {
            listener.onError(
                com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry),
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                    GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR,
                    e
                )
            )
        }
    }

    /**
     * Initializes a TOAST logger library using a configuration.
     *
     * This should be called once before any operations using the library.
     *
     * @param loggerConfiguration The configuration for initializing the library
     */
    fun `initialize`(context: Context, loggerConfiguration: LoggerConfiguration) {
        Logger.d(
            "GamebaseToastLogger",
            String.format("initialize(%s)", loggerConfiguration.toString())
        )
        // The zone is uppercased before conversion, so "real" and "REAL" match the same zone, and
        // an unrecognized name yields ServiceZone.REAL.
        val toastLoggerConfiguration: ToastLoggerConfiguration = ToastLoggerConfiguration.newBuilder()
            .setAppKey(loggerConfiguration.appKey)
            .setEnabledCrashReporter(loggerConfiguration.enableCrashReporter)
            .setServiceZone(
                ServiceZone.toServiceZone(
                loggerConfiguration.zoneType.uppercase(),
                ServiceZone.REAL
            )
            )
            .build()
        // Unlike the callback overload, exceptions from the library are not caught here and reach
        // the caller.
        ToastLogger.initialize(toastLoggerConfiguration)
    }

    /**
     * Initializes this logger library with a configuration.
     *
     * This should be called once before any operations using the library.
     *
     * @param context The application or activity context
     * @param callback The callback of the logger initialization
     */
    fun `initialize`(context: Context, callback: Function1<GamebaseException?, Unit>) {
        val resultPair: Pair<String?, GamebaseException?> = LoggerSettings.resolveAppKey(context)
        val appKey: String? = resultPair.first
        var error: GamebaseException? = resultPair.second
        // Check for value validation.
        if (!Gamebase.isSuccess(error) || appKey == null) {
            callback(error)
            return
        }

        // If a crash detection state is not defined, use the default value.
        val isEnabledCrashReporter: Boolean = LoggerSettings.isCrashReporterEnabled(context)

        // If a service zone is not defined, use the default zone.
        val serviceZone: ServiceZone = LoggerSettings.resolveServiceZone(context)

        // Gamebase logger library initialize.
        val toastLoggerConfiguration: ToastLoggerConfiguration = ToastLoggerConfiguration.newBuilder()
            .setAppKey(appKey)
            .setEnabledCrashReporter(isEnabledCrashReporter)
            .setServiceZone(serviceZone)
            .build()

        // The only exit that reports success; error is cleared here so a non-null success error
        // from key resolution is not passed on.
        try {
            ToastLogger.initialize(toastLoggerConfiguration)
            error = null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            Logger.w("GamebaseToastLogger", e.message)
            // Argument failures are reported with code 3, while state failures below use
            // LOGGER_EXTERNAL_LIBRARY_ERROR.
            error = GamebaseError.newError(
                "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                3,
                e
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Logger.w("GamebaseToastLogger", e.message)
            error = GamebaseError.newError(
                "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR,
                e
            )
        }
        // Every path past validation calls the callback exactly once, with null on success.
        callback(error)
    }

    /**
     * Adds a log using a log level, message, and user log fields.
     *
     * @param toastLogLevel The log level
     * @param message The log message
     * @param userFields The log user fields
     */
    fun log(toastLogLevel: LogLevel, message: String, userFields: Map<String, String?>) {
        // Before initialization the entry is dropped with only a warning; nothing is queued for
        // later.
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
        } else {
            ToastLogger.log(
                LogEntry.newBuilder()
                    .setLogLevel(toastLogLevel)
                    .setLogMessage(message)
                    .setUserFields(userFields)
                    .build()
            )
        }
    }

    /**
     * Adds a user field to the log.
     *
     * @param field The name of a user field
     * @param value The value of a user field
     */
    fun setUserField(field: String, value: Any) {
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
        } else {
            Logger.d(
                "GamebaseToastLogger",
                String.format("setUserField(%s, %s)", field, value.toString())
            )

            // The value is handed over as given; toString() is used only for the debug line above.
            ToastLogger.setUserField(field, value)
        }
    }

    /**
     * Sets a listener to the TOAST logger library.
     *
     * @param listener The listener which is called on a specific state of the logger
     */
    fun setLoggerListener(listener: LoggerListener) {
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
        } else {
            Logger.d("GamebaseToastLogger", "setLoggerListener()")
            // Each library event is wrapped into the Gamebase data types before the listener sees
            // it, so the listener never touches library classes.
            ToastLogger.setLoggerListener(LoggerListenerAdapter(listener))
        }
    }

    /**
     * Sets a user fields adapter to the TOAST logger library which adds user fields to a crash report.
     *
     * @param adapter The adapter of an user field list to add to crash report
     */
    fun setCrashListener(adapter: CrashListener) {
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
        } else {
            Logger.d("GamebaseToastLogger", "setCrashListener()")
            // The lambda reads adapter.userFields on each crash report rather than once here, so
            // later changes in the adapter are picked up.
            ToastLogger.setCrashDataAdapter { adapter.userFields }
        }
    }

    // Launching info updates need no handling here.
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }
}
