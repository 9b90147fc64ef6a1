/*
 * Exchanges an authorization code for an AccessToken by POSTing a JSON body. Like ResultRequest,
 * it is a () -> Unit meant to run off the main thread. Its parsed Result2 is posted to the
 * callback through RequestDispatcher.mainHandler.
 */
package app.auth

import app.sign.model.Result2
import app.sign.net.HttpClient2
import com.talvevik.wemixauth.a2a.data.AccessToken
import org.json.JSONObject

/**
 * Get access token from the server
 */
internal class TokenRequest(
    private val options: AuthConfig,
    private val code: String,
    private val callback: (Result2<AccessToken>) -> Unit
) : () -> Unit {

    /**
     * The request is blocking, so invoking this on the main thread would stall it.
     */
    override fun invoke() {
        exchangeToken()
    }

    private fun exchangeToken() {
        val url = options.joinUrl(options.baseUrl, "/api/v2/oauth/token")
        val headers = mapOf(
            "X-Android-Cert" to options.getSignatureHash(),
            "X-Android-Package" to options.packageName,
        )

        // The body carries the client ID, the received code and the grant type.
        val body = JSONObject()
        body.put("client_id", options.clientId)
        body.put("client_secret", "")
        body.put("code", code)
        body.put("grant_type", "code")

        val result: Result2<AccessToken> = HttpClient2.post(
            url,
            headers,
            body.toString(),
            AccessToken.AccessTokenParser()
        )
        // The result is delivered on the main looper whether it is Success, Failure or Empty.
        RequestDispatcher.mainHandler.post { callback(result) }
    }
}
