/*
 * Builds the gateway's queryTerms call; the API version, app id and access token are read when it
 * is constructed.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket.WebSocketRequest

/**
 * Asks the gateway for the user's terms.
 */
class QueryTermsRequest(userId: String?) : WebSocketRequest(
    "gateway",
    API_NAME,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    Gamebase.getAccessToken(),
    0
) {
    init {
        // userId goes into both the header and the parameters; a null userId is passed on
        // unchanged.
        putHeader("userId", userId)
        putParameter("userId", userId)
    }

    companion object {
        const val API_NAME = "queryTerms"
    }
}
