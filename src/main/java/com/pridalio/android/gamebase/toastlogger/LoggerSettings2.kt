/*
 * Resolves the TOAST logger's app key, crash-reporter flag and service zone from the Android
 * context. Each lookup first asks ResourceUtility and, when that result is not a success or not a
 * string, asks ManifestUtility under the same key name. The object holds no state, so the three
 * methods can be called in any order. The app key comes back as a value-and-error pair for the
 * caller to check, the crash flag is requested with a default of true, and the zone falls back to
 * REAL.
 */
package com.pridalio.android.gamebase.toastlogger

import android.content.Context
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.ManifestUtility
import com.pridalio.android.gamebase.base.util.MetaDataResult
import com.pridalio.android.gamebase.base.util.ResourceUtility

internal object LoggerSettings {
    fun resolveAppKey(context: Context): Pair<String?, GamebaseException?> {
        val definedAppKey: Pair<String?, GamebaseException?> = ResourceUtility.getStringOrDefault(
            context,
            "gamebase_toast_logger_app_key",
            "",
            false
        )

        // Only an unsuccessful resource lookup reaches the manifest, and the manifest's pair,
        // including any error, is returned unchanged, so callers must check both halves.
        if (!Gamebase.isSuccess(definedAppKey.second)) {
            return ManifestUtility.getStringOrDefault(
                context,
                "gamebase_toast_logger_app_key",
                "",
                false
            )
        }

        return definedAppKey
    }

    fun isCrashReporterEnabled(context: Context): Boolean {
        val definedResult: Pair<Boolean, GamebaseException?> = ResourceUtility.getBooleanOrDefault(
            context,
            "gamebase_toast_logger_enable_crash_reporter",
            true,
            false
        )

        // A successful resource result wins even when it is false; on failure the manifest's error
        // is dropped and only its Boolean is used.
        if (Gamebase.isSuccess(definedResult.second)) {
            return definedResult.first
        }

        return ManifestUtility.getBooleanOrDefault(
            context,
            "gamebase_toast_logger_enable_crash_reporter",
            true,
            false
        ).first
    }

    fun resolveServiceZone(context: Context): ServiceZone {
        val definedZone: MetaDataResult = ResourceUtility.getResource(
            context,
            MetaDataResult.StringResult("gamebase_toast_logger_service_zone"),
            false
        )

        // If a zone is not defined, use the default zone.
        val serviceZone: ServiceZone
        // Any result that is not a StringResult is treated as undefined and sent to the manifest
        // lookup.
        if (definedZone !is MetaDataResult.StringResult) {
            // Looks the service zone up again with the fallback lookup before using the REAL zone.
            val nonBlankZone: MetaDataResult = ManifestUtility.getMetaData(
                context,
                MetaDataResult.StringResult("gamebase_toast_logger_service_zone"),
                false
            )
            if (nonBlankZone !is MetaDataResult.StringResult) {
                Logger.v(
                    "GamebaseToastLogger",
                    "The define of the service zone is not exist. 'gamebase_toast_logger_service_zone'. Set 'ServiceZone = REAL' by default."
                )
                serviceZone = ServiceZone.REAL
            } else {
                // Set the specified service zone. An invalid value falls back to the REAL zone.
                serviceZone = try {
                    // REAL is both the conversion default and the value used if conversion throws.
                    ServiceZone.toServiceZone(nonBlankZone.value, ServiceZone.REAL)
                } catch (e: Exception) {
                    Logger.v(
                        "GamebaseToastLogger",
                        "Fail to convert ${nonBlankZone.value} to ServiceZone : ${e.message}"
                    )
                    ServiceZone.REAL
                }
            }
        } else {
            // Set the specified service zone. An invalid value falls back to the REAL zone.
            serviceZone = try {
                ServiceZone.toServiceZone(definedZone.value, ServiceZone.REAL)
            } catch (e: Exception) {
                Logger.v(
                    "GamebaseToastLogger",
                    "Fail to convert ${definedZone.value} to ServiceZone : ${e.message}"
                )
                ServiceZone.REAL
            }
        }

        // Every branch assigns a zone, so a value is always returned.
        return serviceZone
    }
}
