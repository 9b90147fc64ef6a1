/*
 * Turns a credential map into the fields of an Auth report. The curried calls take the exception,
 * the credential, the provider key and the report, then return the two-string tail of
 * reportIndexWithException with the category fixed to Auth.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportAuthWithCredentialClosure : (GamebaseException?) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(gbException: GamebaseException?): (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit =
        { credential ->
            { providerKey ->
                { internalReport ->
                    val providerName = if (credential == null) "" else credential["provider_name"].toString()
                    // The provider key is the field name and the credential's provider_name is its
                    // value. A null credential gives an empty value, and a credential without that
                    // key gives the text "null".
                    val data: MutableMap<String, String> = createFields(providerKey to providerName)
                    if (credential != null) {
                        data.putAll(createFields("GBCredential" to credential))
                    }
                    // Any non-null credential gets a GBLoginThirdIDPCode field, because toString
                    // on a missing value gives "null" rather than null.
                    credential?.let { it["thirdIdPCode"].toString() }?.let { thirdIDPCode ->
                        data.putAll(createFields("GBLoginThirdIDPCode" to thirdIDPCode))
                    }
                    reportIndexWithException(gbException)(internalReport)(data)("Auth")
                }
            }
        }
}
