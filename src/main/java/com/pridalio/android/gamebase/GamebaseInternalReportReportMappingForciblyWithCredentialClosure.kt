/*
 * Turns an exception, a forcing mapping key and optional extra fields into one map of string
 * fields. It passes that map to the credential auth report and returns the rest of that chain for
 * the caller to finish.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportMappingForciblyWithCredentialClosure :
    (GamebaseException?) -> (String?) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {

    override fun invoke(gbException: GamebaseException?): (String?) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit =
        { forcingMappingKey: String? ->
            { map: Map<String, Any?>? ->
                // The forcing mapping key is reported together with the caller's fields, all as strings.
                val fields = createFields("GBForcingMappingKey" to forcingMappingKey.toString())
                // A null map adds nothing. Null values become the text "null". Because putAll runs
                // last, a caller entry keyed GBForcingMappingKey replaces the key set above.
                if (map != null) {
                    fields.putAll(map.mapValues { it.value.toString() })
                }
                // The returned function still expects a string, a report and two more strings
                // before anything is reported.
                reportAuthWithCredential(gbException)(fields)
            }
        }
}
