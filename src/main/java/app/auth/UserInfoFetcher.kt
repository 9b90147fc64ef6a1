/*
 * Runs as a thread body that builds the userinfo URL and headers from AuthConfig and the token. It
 * performs a synchronous GET through HttpClient2 and posts the parsed result to mainHandler for
 * the callback.
 */
package app.auth

import app.sign.model.Result2
import app.sign.net.HttpClient2
import com.talvevik.wemixauth.a2a.data.WemixUser

class UserInfoFetcher(
    private val options: AuthConfig,
    private val accessToken: String,
    private val callback: (Result2<WemixUser>) -> Unit
) : () -> Unit {

    companion object {
        private fun deliverUserInfo(callback: (Result2<WemixUser>) -> Unit, res: Result2<WemixUser>) {
            callback(res)
        }
    }

    override fun invoke() {
        fetchUserInfo()
    }

    fun fetchUserInfo() {
        val url = options.joinUrl(options.baseUrl, "/api/v2/oauth/userinfo")
        // The package name and signing fingerprint go with the bearer token; a missing fingerprint
        // is sent as an empty header value.
        val headers = mapOf(
            "X-Android-Cert" to options.getSignatureHash(),
            "X-Android-Package" to options.packageName,
            "Authorization" to "Bearer $accessToken"
        )

        val res = HttpClient2.get(url, null, headers, WemixUser.WemixUserParser())
        // The callback therefore runs on mainHandler's thread, not on the thread that made the
        // request.
        RequestDispatcher.mainHandler.post { deliverUserInfo(callback, res) }
    }
}
