/*
 * Process-wide single instance, reached through getInstance, that passes login, signing and user
 * lookups to AuthService and SignService and reports each outcome through a WemixCallback. A
 * successful login stores its access token; getUserInfo reads that token, and logOut only clears
 * it locally, with no service call. Each service callback becomes onSuccess when a result is
 * present, or else onError when an error is present.
 */
package com.talvevik.wemixauth.a2a

import android.app.Activity
import app.auth.AuthService
import app.auth.SignService
import app.auth.UserInfoCallbackAdapter
import com.talvevik.wemixauth.a2a.data.AccessToken
import com.talvevik.wemixauth.a2a.data.AuthResultWithUserInfo
import com.talvevik.wemixauth.a2a.data.SignData
import com.talvevik.wemixauth.a2a.data.SignResult
import com.talvevik.wemixauth.a2a.data.WemixUser

/**
 * The wallet calls a game makes once WemixSdk.init has run. It keeps the token of the last login
 * for getUserInfo and forgets it on logOut.
 */
class WemixAuthManager private constructor() {
    private var accessToken: AccessToken? = null

    fun logInWithUserInfo(activity: Activity, callback: WemixCallback<AuthResultWithUserInfo>) {
        AuthService.instance.authorize(activity) { result, error ->
            if (result != null) {
                // Stored before the user is fetched, so getUserInfo has a token even if the fetch
                // that follows fails.
                accessToken = result.accessToken
                AuthService.instance.fetchUser(result.accessToken, UserInfoCallbackAdapter(callback, result))
            } else if (error != null) {
                callback.onError(error)
            }
        }
    }

    fun logOut() {
        accessToken = null
    }

    fun sign(activity: Activity, address: String, signDataList: List<SignData>, callback: WemixCallback<SignResult>) {
        SignService.instance.sign(activity, address, null, signDataList) { result, error ->
            if (result != null) callback.onSuccess(result) else if (error != null) callback.onError(error)
        }
    }

    fun getUserInfo(callback: WemixCallback<WemixUser>) {
        val token = accessToken
        if (token == null) {
            // Without an earlier login the call fails at once, without reaching the service.
            callback.onError(WemixError.create(ErrorCause.Unknown, IllegalStateException("not logged in.")))
            return
        }
        AuthService.instance.fetchUser(token) { user, error ->
            if (user != null) callback.onSuccess(user) else if (error != null) callback.onError(error)
        }
    }

    companion object {
        private val manager = WemixAuthManager()

        @JvmStatic
        fun getInstance(): WemixAuthManager = manager
    }
}
