/*
 * Wraps a provider name and optional extra fields into a map and passes it to
 * reportAuthWithCredential, so both entry points share one Auth reporting path. The result still
 * waits for the provider key, the report and two strings.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportAuthWithProviderNameClosure : (GamebaseException?) -> (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(gbException: GamebaseException?): (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit =
        { authProvider ->
            { extraField ->
                val data: MutableMap<String, String> = createFields("provider_name" to authProvider)
                if (extraField != null) {
                    // Extra values are turned into strings, so null values become "null". An extra
                    // provider_name key replaces the one set above.
                    data.putAll(extraField.mapValues { it.value.toString() })
                }
                reportAuthWithCredential(gbException)(data)
            }
        }
}
