package com.pridalio.android.gamebase.toastlogger

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A configuration data of the Gamebase TOAST logger module.
 *
 *
 * You have to build this object as follows.
 *
 *
 * ex)
 * ...
 * LoggerConfiguration loggerConfiguration =
 * LoggerConfiguration.newBuilder("YOUR_APP_KEY", false)
 * .build();
 * ...
 */
class LoggerConfiguration private constructor(
    /**
     * Gets the app key of the TOAST logger.
     *
     * @return The application key
     */
    // non-nullable fields from Builder.build()
    val appKey: String,
    /**
     * Gets the available state to collect the crash report of Gamebase.
     *
     * @return `true` if the crash reporter is available
     */
    val enableCrashReporter: Boolean,
    /**
     * Gets the zone type of the TOAST logger service.
     *
     * @return The zone type (ex. "real")
     */
    val zoneType: String
) : ValueObject() {
    companion object {
        /**
         * Creates a Builder for a LoggerConfiguration.
         *
         * @param appKey A application key of Gamebase
         * @return The Builder for a LoggerConfiguration
         */
        @JvmStatic
        @JvmOverloads
        fun newBuilder(appKey: String, enableCrashReporter: Boolean = true): Builder {
            // Called from Java with only the key, @JvmOverloads supplies true for the crash
            // reporter flag.
            return Builder(appKey, enableCrashReporter)
        }
    }

    /**
     * The Builder of the LoggerConfiguration
     *
     * @property appKey A application key of Gamebase
     * @property enableCrashReporter The crash reporter available state for the Gamebase crash
     */
    data class Builder(
        private val appKey: String,
        private val enableCrashReporter: Boolean
    ) {
        /**
         * Defaults to "real" unless the three-argument constructor or setZoneType replaces it;
         * build() passes the value through unchecked.
         */
        private var zoneType: String = "real"

        /**
         * Secondary constructors do not feed the data class's equals, hashCode or copy, so
         * zoneType never takes part in Builder equality.
         */
        constructor(appKey: String, enableCrashReporter: Boolean, zoneType: String) : this(appKey, enableCrashReporter) {
            this.zoneType = zoneType
        }

        /**
         * Builds a final configuration of the Gamebase TOAST logger module with Builder arguments.
         *
         * @return The LoggerConfiguration with Builder arguments
         */
        fun build(): LoggerConfiguration {
            // Takes a snapshot of the current fields, so later setZoneType calls on the same
            // builder do not change objects already built.
            return LoggerConfiguration(
                appKey,
                enableCrashReporter,
                zoneType
            )
        }

        /**
         * Sets the service zone type of the TOAST logger.
         *
         * @param zoneType The zone type of the logger service
         * @return The Builder
         */
        fun setZoneType(zoneType: String): Builder {
            // Any string is kept here; an unknown zone falls back to REAL only when the bridge
            // converts it with ServiceZone.toServiceZone.
            this.zoneType = zoneType
            return this
        }
    }
}
