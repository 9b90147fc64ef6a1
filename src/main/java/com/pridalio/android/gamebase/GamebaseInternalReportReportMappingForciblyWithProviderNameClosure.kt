/*
 * Works like the credential variant, with one more curried step for the auth provider name. It
 * merges the forcing mapping key and the caller's optional fields into one string map, then
 * returns the provider-name auth report waiting for its remaining arguments.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportMappingForciblyWithProviderNameClosure :
    (GamebaseException?) -> (String?) -> (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {

    override fun invoke(gbException: GamebaseException?): (String?) -> (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit =
        { forcingMappingKey: String? ->
            { authProvider: String ->
                { map: Map<String, Any?>? ->
                    // The forcing mapping key is reported together with the caller's fields, all as strings.
                    val fields = createFields("GBForcingMappingKey" to forcingMappingKey.toString())
                    // A null map leaves only the key. For example, a map holding level to 3 adds
                    // "3", while a null value adds "null".
                    if (map != null) {
                        fields.putAll(map.mapValues { it.value.toString() })
                    }
                    // The provider name is forwarded as given, ahead of the merged fields.
                    reportAuthWithProviderName(gbException)(authProvider)(fields)
                }
            }
        }
}
