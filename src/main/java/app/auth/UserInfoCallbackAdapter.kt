/*
 * Adapts a (user, error) pair into a WemixCallback, combining the user with the request id and
 * token from an earlier AuthResult.
 */
package app.auth

import com.talvevik.wemixauth.a2a.WemixCallback
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.AuthResult
import com.talvevik.wemixauth.a2a.data.AuthResultWithUserInfo
import com.talvevik.wemixauth.a2a.data.WemixUser

class UserInfoCallbackAdapter(
    private val callback: WemixCallback<AuthResultWithUserInfo>,
    private val authResult: AuthResult
) : (WemixUser?, WemixError?) -> Unit {

    override fun invoke(user: WemixUser?, e: WemixError?) {
        user?.let {
            val result = AuthResultWithUserInfo(
                requestId = authResult.requestId,
                accessToken = authResult.accessToken,
                userInfo = it
            )
            callback.onSuccess(result)
        }

        // The two arguments are checked independently: if both are non-null, onSuccess runs and
        // then onError; if both are null, nothing is called.
        e?.let { callback.onError(it) }
    }
}
