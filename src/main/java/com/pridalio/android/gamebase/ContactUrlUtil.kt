/*
 * Builds and validates the query data for a contact page URL. buildContactParams turns a csType
 * string and device/app info into URL-encoded key/value pairs. joinQueryParams flattens those
 * pairs into an "&"-prefixed string, and appendQuery attaches that string to a base URL.
 * checkContactAvailability separately decides, from the same csType parsing, whether a contact
 * request can proceed with the given user credentials.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.contact.ContactUrlType
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLEncoder

/**
 * Charset name handed to URLEncoder; an unsupported name would surface as the declared
 * UnsupportedEncodingException.
 */
internal const val ENCODING_UTF8 = "utf-8"

@Throws(UnsupportedEncodingException::class)
internal fun buildContactParams(
    csType: String?,
    gamebaseSystemInfo: GamebaseSystemInfo,
    configuration: ContactConfiguration? = null
): HashMap<String, String> {

    val params: HashMap<String, String> = HashMap()

    // Only the GAMEBASE type fills the map; every other type, including NONE and NOT_DEFINED,
    // yields an empty map.
    when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE -> {
            val storeCode = gamebaseSystemInfo.storeCode
            // storeCode is optional, so the key is left out entirely rather than sent empty.
            if (storeCode != null) {
                params["storeCode"] = storeCode.urlEncode()
            }
            params["clientVersion"] = gamebaseSystemInfo.appVersion.toString().urlEncode()
            params["sdkVersion"] = gamebaseSystemInfo.sdkVersion.urlEncode()
            params["deviceModel"] = gamebaseSystemInfo.deviceModel.urlEncode()
            params["osVersion"] = gamebaseSystemInfo.osVersion.urlEncode()
            params["deviceCountryCode"] = gamebaseSystemInfo.countryCodeOfDevice.urlEncode()
            params["usimCountryCode"] = gamebaseSystemInfo.countryCodeOfUSIM.urlEncode()
            // osCode comes from the shared GamebaseSystemInfo instance, not from the
            // gamebaseSystemInfo argument.
            params["osCode"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.urlEncode()

            // Requires a non-null configuration with non-empty extraData, which is what lets the
            // !! below hold; the map is serialized to JSON and then encoded as a single value.
            if (!configuration?.extraData.isNullOrEmpty()) {
                params["extraData"] = JsonUtil.toJson(configuration!!.extraData).urlEncode()
            }
        }
        else -> {
            // do nothing
        }
    }

    return params
}

@Throws(UnsupportedEncodingException::class)
internal fun String.urlEncode(): String {
    return URLEncoder.encode(this, ENCODING_UTF8)
}

/**
 * valueOf is case-sensitive, so "GAMEBASE" maps to GAMEBASE but "gamebase" falls to NOT_DEFINED;
 * null or "" gives NONE.
 */
private fun parseContactUrlType(type: String?): ContactUrlType =
    if (type.isNullOrEmpty()) {
        ContactUrlType.NONE
    } else {
        try {
            val castedType = type ?: ""
            ContactUrlType.valueOf(castedType)
        } catch (e: IllegalArgumentException) {
            ContactUrlType.NOT_DEFINED
        }
    }

/**
 * Example: {a=1, b=2} becomes "&a=1&b=2"; null or empty gives "". Keys and values are inserted
 * as-is, without encoding.
 */
internal fun Map<String, String>?.joinQueryParams() =
    // remove empty and null
    this?.takeIf(Map<*, *>::isNotEmpty)
        // prefix all items as '&'
        ?.map { "&${it.key}=${it.value}" }
        // join into one shot string
        ?.reduce { concatenated, then -> concatenated + then } ?: ""

/**
 * Example: "path?a=1".appendQuery("&b=2") gives "path?a=1&b=2", while "path".appendQuery("b=2")
 * gives "path?b=2"; a null or empty query returns the URL unchanged.
 */
internal fun String.appendQuery(queryStr: String?): String {
    var query = queryStr ?: ""
    // remove first "&" if exist
    query = if (query.startsWith("&")) query.substring(1) else query

    // If URI parsing throws, the check falls back to looking for any "?" in the string.
    val hasQuery = try {
        !URI(this).query.isNullOrEmpty()
    } catch (e: Exception) {
        this.contains("?")
    }

    return if (query.isNotEmpty()) {
        if (hasQuery) {
            this + "&" + query
        } else {
            this + "?" + query
        }
    } else {
        this
    }
}

internal fun checkContactAvailability(csType: String?,
                                      userId: String?,
                                      accessToken: String?): Pair<Boolean, GamebaseException?> =
    validateContactRequest(csType, userId, accessToken)

private fun validateContactRequest(
    csType: String?,
    userId: String?,
    accessToken: String?
): Pair<Boolean, GamebaseException?> {

    // A request is valid only when both userId and accessToken are non-null and non-empty.
    val validContactParams = !userId.isNullOrEmpty() && !accessToken.isNullOrEmpty()

    // The second element is null in every branch. GAMEBASE and TOAST depend on the credentials,
    // CUSTOM is always unavailable, and any other type is logged and reported.
    return when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE -> {
            if (validContactParams) {
                Pair(true, null)
            } else {
                Pair(false, null)
            }
        }
        ContactUrlType.TOAST -> {
            if (validContactParams) {
                Pair(true, null)
            } else {
                Pair(false, null)
            }
        }
        ContactUrlType.CUSTOM -> Pair(false, null)
        else -> {
            val errorMessage = "Invalid csType : \"$csType\""
            Logger.w("GamebaseContact", errorMessage)
            reportInternal(
                "GamebaseContact.requestContactURL",
                errorMessage
            )
            Pair(false, null)
        }
    }
}
