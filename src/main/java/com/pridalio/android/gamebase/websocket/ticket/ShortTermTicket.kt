package com.pridalio.android.gamebase.websocket.ticket

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.WebSocketManager
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.constant.ApiMethodNames
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback
import com.pridalio.android.gamebase.websocket.WebSocketRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val DOMAIN = "com.pridalio.android.gamebase.websocket.ticket"

/**
 * Asks the gateway for a short-term ticket for [purpose] on behalf of [userId], sent again up to
 * [retryCount] times after a transport failure. The server's reply carries the ticket as its
 * result; the pair holds the ticket, or the error.
 */
suspend fun issueShortTermTicket2(
    webSocket: WebSocketManager,
    userId: String?,
    purpose: String,
    retryCount: Int
): Pair<String?, GamebaseException?> = suspendCoroutine { continuation ->
    val systemInfo = GamebaseSystemInfo.getInstance()
    // retryCount becomes the request's limit on resends. The ticket lives in the reply's result.
    val request = WebSocketRequest(
        "gateway",
        ApiMethodNames.ISSUE_SHORT_TERM_TICKET,
        systemInfo.serverApiVersion,
        systemInfo.appId,
        Gamebase.getAccessToken(),
        retryCount
    )
    // A null userId leaves the header out.
    request.putHeader("userId", userId)
    request.putParameter("purpose", purpose)
    // Each branch resumes exactly once. A second resume of a suspendCoroutine continuation throws
    // IllegalStateException.
    webSocket.request(request, GamebaseApiCallback { _, response, exception ->
        when {
            // A transport failure wins, and the response is not read.
            exception != null -> continuation.resume(Pair(null, exception))
            // A server-side failure becomes an exception tagged with this file's domain and the
            // API name.
            !response.isSuccessful -> continuation.resume(
                Pair(null, response.toGamebaseException(DOMAIN, ApiMethodNames.ISSUE_SHORT_TERM_TICKET)))
            else -> continuation.resume(Pair(response.result, null))
        }
    })
}
