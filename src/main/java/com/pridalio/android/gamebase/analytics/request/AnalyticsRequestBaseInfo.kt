/*
 * Holds the app id, client version and API version, plus optional session fields that
 * PresenceRequest copies into every request.
 */
package com.pridalio.android.gamebase.analytics.request

data class AnalyticsRequestBaseInfo(
    val appId: String,
    val clientVersion: String,
    val serverApiVersion: String,
) {
    var accessToken: String? = null
    var userId: String? = null
    var idPCode: String? = null
    var thirdIdPCode: String? = null
}
