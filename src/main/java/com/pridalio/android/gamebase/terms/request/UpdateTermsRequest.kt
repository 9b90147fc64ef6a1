/*
 * Builds the gateway's updateTerms call; the access token and app settings are read when it is
 * constructed.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.websocket.WebSocketRequest
import org.json.JSONObject

/**
 * Sends the user's agreement to the terms [termsSeq]: the payload holds "contents", a list of
 * {termsContentSeq, agreed}.
 */
class UpdateTermsRequest(termsSeq: Int, userId: String, payload: JSONObject) : WebSocketRequest(
    "gateway",
    API_NAME,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    Gamebase.getAccessToken(),
    0
) {
    init {
        putHeader("userId", userId)
        putParameter("userId", userId)
        putParameter("termsSeq", termsSeq)
        // JsonUtil.toMap converts the JSONObject into a Map before it is stored as the payload
        // parameter.
        putParameter("payload", JsonUtil.toMap(payload))
    }

    companion object {
        const val API_NAME = "updateTerms"
    }
}
