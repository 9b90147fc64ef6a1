/*
 * Builds a WebSocket request of type presence for a given API id, with five retries and with the
 * API version, app id and token taken from the base info. Its init block adds the user id as a
 * header and the app, client and device details as parameters. A subclass's own init runs after
 * this one, so any parameters it adds are applied after these.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket.WebSocketRequest

/**
 * A request for presence.
 */
open class PresenceRequest(
    apiId: String,
    baseInfo: AnalyticsRequestBaseInfo
) : WebSocketRequest(
    ANALYTICS_API_TYPE_BASE,
    apiId,
    baseInfo.serverApiVersion,
    baseInfo.appId,
    baseInfo.accessToken,
    WEB_SOCKET_RETRY_COUNT
) {
    init {
        // Session fields that are null are skipped, so no userId, idPCode or thirdIdPCode key is
        // sent for them.
        baseInfo.userId?.let { putHeader("userId", it) }
        baseInfo.idPCode?.let { putParameter("idPCode", it) }
        baseInfo.thirdIdPCode?.let { putParameter("thirdIdPCode", it) }
        putParameter("appId", baseInfo.appId)
        putParameter("clientVersion", baseInfo.clientVersion)
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().deviceModel)
        putParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }

    companion object {
        private const val ANALYTICS_API_TYPE_BASE = "presence"
        private const val WEB_SOCKET_RETRY_COUNT = 5
    }
}
