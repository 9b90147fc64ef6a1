/*
 * Turns the callback-based gateway API into a coroutine result. Its onResponse resumes the
 * suspended continuation once, with a ResultPair that holds either the reply text or an error.
 * DOMAIN, which UpdateTermsCallback shares, names the errors built here.
 */
package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.ResultPair
import com.pridalio.android.gamebase.base.websocket.WebSocketClient
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import com.pridalio.android.gamebase.websocket.ApiResponse
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes [continuation] with the reply text of a successful query, or with the error.
 */
internal class QueryTermsCallback(
    private val continuation: Continuation<ResultPair<String, GamebaseException>>,
    private val request: QueryTermsRequest
) : GamebaseApiCallback {
    /**
     * Each branch resumes the continuation, and a continuation may be resumed only once, so
     * onResponse must run at most once per callback.
     */
    override fun onResponse(webSocketClient: WebSocketClient?, apiResponse: ApiResponse?, exception: GamebaseException?) {
        when {
            // A transport error wins even if a response came with it.
            exception != null -> continuation.resume(ResultPair(null, exception))
            // A missing response with no error becomes code 8999, with "response is null"
            // appended.
            apiResponse == null -> continuation.resume(ResultPair(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 8999, "response is null")))
            // A failure reported by the gateway becomes an exception tagged with the queryTerms
            // API name.
            !apiResponse.isSuccessful -> continuation.resume(
                ResultPair(null, apiResponse.toGamebaseException(DOMAIN, QueryTermsRequest.API_NAME)))
            else -> continuation.resume(ResultPair(apiResponse.responseData, null))
        }
    }
}

internal const val DOMAIN = "com.pridalio.android.gamebase.terms.GamebaseTerms"
