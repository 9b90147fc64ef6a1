/*
 * Does for updates what QueryTermsCallback does for queries. The continuation receives null on
 * success and a GamebaseException otherwise, so the caller tests for null instead of unpacking a
 * pair.
 */
package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.WebSocketClient
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import com.pridalio.android.gamebase.websocket.ApiResponse
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes [continuation] with null when the update succeeded, else with the error.
 */
internal class UpdateTermsCallback(
    private val continuation: Continuation<GamebaseException?>,
    private val request: UpdateTermsRequest
) : GamebaseApiCallback {
    override fun onResponse(webSocketClient: WebSocketClient?, apiResponse: ApiResponse?, exception: GamebaseException?) {
        when {
            // A transport error takes precedence over any response.
            exception != null -> continuation.resume(exception)
            // No response and no error gives code 8999, with "response is null" appended.
            apiResponse == null -> continuation.resume(GamebaseError.newErrorWithAppendMessage(DOMAIN, 8999, "response is null"))
            // A gateway failure becomes an exception tagged with the updateTerms API name.
            !apiResponse.isSuccessful -> continuation.resume(
                apiResponse.toGamebaseException(DOMAIN, UpdateTermsRequest.API_NAME))
            else -> continuation.resume(null)
        }
    }
}
