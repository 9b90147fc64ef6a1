/*
 * Runs a web-view login for an auth provider. initialize validates its inputs and stores either
 * the provider name or an error. authorize builds a login URL from the configuration and starts
 * the login activity for a result, and onActivityResult turns that result into credentials or an
 * error for the stored callback. The callback is kept only from authorize until the matching
 * result and is then cleared, so a later result with no pending callback is ignored. Credentials
 * last until logout or withdraw clears them, and getAccessToken reads them, preferring the social
 * token.
 */
package com.pridalio.android.gamebase.auth.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ParameterValidator
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import java.net.URI
import java.util.Locale

abstract class MemberWebViewLoginProvider : AuthProvider {
    /**
     * 인증 정보 객체
     */
    private var credentials: AuthProviderCredential? = null

    /**
     * 로그인 콜백 객체
     */
    private var loginCallback: AuthProvider.LoginCallback? = null

    /**
     * [initialize] 등에서 발생한 에러 정보
     */
    private var error: GamebaseException? = null

    /**
     * provider 명
     */
    private var providerName: String? = null

    ////////////////////////////////////////////////////////////////////////////
    ///// getter and setter
    ////////////////////////////////////////////////////////////////////////////
    /**
     * 에러 정보를 지정한다.
     *
     * @param e 에러 정보
     */
    protected fun setError(e: GamebaseException?) {
        error = e
    }

    /**
     * 인증 토큰을 반환한다.
     *
     * @return Access Token
     * @see AuthProvider.getAccessToken
     */
    override fun getAccessToken(): String? {
        // 소셜 토큰이 있으면 우선 반환한다.
        if (credentials != null) {
            // A non-null social token takes priority over the plain access token. An empty social
            // token is still returned, because only null falls through.
            val socialAccessToken = credentials!!.getSocialAccessToken()
            if (socialAccessToken != null) {
                return socialAccessToken
            }
        }
        // With no credentials, as before any successful login or after logout or withdraw, the
        // result is null.
        return if (credentials != null) {
            credentials!!.getAccessToken()
        } else null
    }

    /**
     * Subclasses can override this to launch a different activity, and authorize starts whatever
     * class it returns.
     */
    open fun loginActivityClass(): Class<*> {
        return MemberWebViewLoginActivity::class.java
    }

    protected fun currentError(): GamebaseException? {
        return error
    }

    override fun getProviderName(): String? {
        return providerName
    }

    /**
     * Returns the same value as getProviderName, for use inside subclasses.
     */
    protected fun currentProviderName(): String? {
        return providerName
    }

    protected fun setProviderName(name: String?) {
        providerName = name
    }

    ////////////////////////////////////////////////////////////////////////////
    ///// AuthProvider override
    ////////////////////////////////////////////////////////////////////////////
    override fun initialize(applicationContext: Context, config: AuthProviderConfiguration) {
        Logger.d("AuthMemberWebViewLoginBase", "initialize()")

        // application context validation
        error = ParameterValidator.validate(applicationContext, "applicationContext")
        // Each failed check stores its error and returns at once, so providerName keeps its
        // earlier value and getException reports the problem.
        if (error != null) {
            return
        }

        // config validation
        error = ParameterValidator.validate(config, "authProviderConfiguration")
        // The provider name is set only when both validations return null, which also leaves error
        // null.
        if (error != null) {
            return
        }

        // providerName 세팅
        providerName = config.getProviderName()
    }

    override fun authorize(activity: Activity, config: AuthProviderConfiguration, callback: AuthProvider.LoginCallback?) {
        Logger.d("AuthMemberWebViewLoginBase", "login()")
        // The callback is stored so that onActivityResult can deliver the result. It is cleared
        // here on a URL failure, or once a result is handled.
        loginCallback = callback
        val loginActivityClass = loginActivityClass()
        val intent = Intent(activity, loginActivityClass)

        // 회원 시스템 로그인, IdP 로그인에서 같이 사용하는 파라미터
        val url = hashMapOf<String, Any?>(
            "socialNetworkingServiceCode" to currentProviderName(),
            "clientId" to config.getClientId(),
            "svcUrl" to "gamebase://toast.gamebase/auth"
        )

        // 토큰 종류를 추가한다.
        val tokenKind = config.getTokenKind()
        // tokenKind is added only when the configuration supplies one.
        if (tokenKind != null) {
            url.put("tokenKind", tokenKind)
        }

        // IdP 로그인에 따라 추가적인 파라미터 지정
        when (currentProviderName()) {
            "appleid" -> {
                // Parameters specific to each provider; any other provider gets only the shared
                // ones.
                url.put("socialNetworkingServiceSubCode", "sign_in_with_apple_js")
            }
            "hangamejp", "hangamejp_email" -> {
                // For the hangamejp providers the Boolean is written into the query as the text
                // true.
                url.put("isMobile", true)
            }
            else -> {}
        }

        // 문자열로 map의 정보로 만드는 부분
        val queryStringList = url.map { "&${it.key}=${it.value}" }
        // Each pair already starts with an ampersand, and the first one is stripped, so the string
        // has no leading separator: for example, entries a=1 and b=2 give a=1&b=2. Pairs follow
        // HashMap iteration order, not insertion order, and a null value such as a missing
        // provider name becomes the text null.
        var queryString = ""
        for (s in queryStringList) {
            queryString = if (queryString.isEmpty()) s.substring(1) else queryString.plus(s)
        }

        // A missing login URL (the !! throws) and an unparsable one both reach the catch. It
        // reports error 3009, drops the callback and starts no activity.
        val signInUri = try {
            URI(config.getGamebaseLoginUrl()!!)
        } catch (e: Exception) {
            if (loginCallback != null) {
                loginCallback!!.onFailure(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                        3009,
                        GamebaseException(
                            "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                            -1,
                            "[" + providerName + "] 'loginUrls.gamebaseUrl' is not exist in launchingInfo."
                        )
                    )
                )
            }
            loginCallback = null
            return
        }
        // Keeps only the scheme, authority and path of the configured URL, replaces its query with
        // the built string and drops any fragment. This URI constructor quotes characters that are
        // not legal in a query, but ampersands and equals signs stay as they are.
        val webUri = URI(
            signInUri.scheme,
            signInUri.authority,
            signInUri.path,
            queryString,
            null
        )

        // intent 값
        // title : 웹 뷰 title 바에 보여지는 문자열(null 일경우 대문자 IdP 명(없으면 'GAMEBASE') + ' Login'을 기본 값으로 한다.)
        // titleBgColor : 웹 뷰 title 바 배경 색상(hex string)(null 일경우 '#FF4B96E6' 기본 값으로 한다.)
        // titleTextColor : 웹 뷰 title 바 문자열 색상(hex string)(null 일경우 '#FFFFFFFF' 기본 값으로 한다.)
        // url : 접근할 웹 페이지의 URL
        // serviceCallbackUrl.
        val title = if ((config.getTitle() != null)) config.getTitle() else "${(providerName ?: "GAMEBASE").toUpperCase(Locale.ROOT)} Login"
        // Like the title, each colour falls back to its default only when the configuration
        // returns null, so an empty string is passed on. Example for the title: with no configured
        // title and provider name appleid, it becomes APPLEID Login.
        val titleBgColor = if ((config.getTitleBgColor() != null)) config.getTitleBgColor() else "#FF4B96E6"
        val titleTextColor = if ((config.getTitleTextColor() != null)) config.getTitleTextColor() else "#FFFFFFFF"
        intent.putExtra("title", title)
        intent.putExtra("titleBgColor", titleBgColor)
        intent.putExtra("titleTextColor", titleTextColor)
        intent.putExtra("url", webUri.toString())
        intent.putExtra("serviceCallbackUrl", "gamebase://toast.gamebase/auth")
        // The request code 38503 must match the check in onActivityResult, or the result is
        // ignored.
        activity.startActivityForResult(intent, 38503)
    }

    override fun isWebViewLogin(): Boolean {
        return true
    }

    override fun getProfile(): AuthProviderProfile? {
        // This provider keeps no profile or user id, so this method and getUserId both return
        // null.
        return null
    }

    override fun getUserId(): String? {
        return null
    }

    /**
     * {@inheritDoc}
     * 로그인 웹 뷰 Activity를 호출한 결과를 처리한다(로그인).
     *
     * @see Activity.onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result that arrives with no pending callback, such as a second delivery after the
        // first cleared it, is dropped before the request code is even checked.
        if (loginCallback == null) {
            Logger.v("AuthMemberWebViewLoginBase", "[$providerName] login callback is null. Do not proceed further sign-in process.")
            return
        }

        // Other request codes return without clearing the callback, so a login still waiting for
        // 38503 keeps it.
        if (requestCode != 38503) {
            return
        }

        when (resultCode) {
            Activity.RESULT_OK -> {
                // On RESULT_OK, any one non-empty extra of the three counts as success. A null
                // data intent gives three nulls and therefore a failure.
                val authSession = data?.getStringExtra("authSession")
                val accessToken = data?.getStringExtra("accessToken")
                val authCode = data?.getStringExtra("authCode")
                // Success needs a session, an access token or an auth code.
                if (!authSession.isNullOrEmpty() || !accessToken.isNullOrEmpty() || !authCode.isNullOrEmpty()) {

                    // 추가로 필요한 정보를 담아서 Credential을 생성한다.
                    // 서버에서 필요로 하는 데이터가 있기 때문에 추가하는 과정
                    val url = hashMapOf<String, Any?>("provider_name" to providerName!!)

                    // appleid인 경우 sub_code 추가
                    if (providerName == "appleid") {
                        // The appleid sub code matches the one that authorize put into the login
                        // URL.
                        url.put("sub_code", "sign_in_with_apple_js")
                    }

                    // member one time session
                    if (null != authSession) {
                        // Each extra that is not null is added, even if it is empty. For example,
                        // an empty accessToken next to a valid authSession still adds an
                        // access_token entry.
                        url.put("member_one_time_session", authSession)
                        Logger.v("AuthMemberWebViewLoginBase", "authSession received")
                    }

                    // access token
                    if (null != accessToken) {
                        url.put("access_token", accessToken)
                        Logger.v("AuthMemberWebViewLoginBase", "accessToken received")
                    }

                    // authorization code
                    if (null != authCode) {
                        url.put("authorization_code", authCode)
                        Logger.v("AuthMemberWebViewLoginBase", "authCode received")
                    }
                    // These stored credentials are what getAccessToken reads afterwards.
                    credentials = AuthProviderCredential(url)

                    // callback 실행
                    if (loginCallback != null) {
                        loginCallback!!.onSuccess(credentials, null)
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback!!.onFailure(
                            GamebaseError.newError(
                                "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                                3009,
                                GamebaseException(
                                    "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                                    -1,
                                    "AuthMemberWebViewLoginBase finished with success, but 'authSession' or 'accessToken' or 'authCode' is not exist."
                                )
                            )
                        )
                    }
                    return
                }
            }
            // Cancel passes the raw result intent on, and it may be null; the !! is covered by the
            // null check at the top of this method.
            Activity.RESULT_CANCELED -> loginCallback!!.onCancel(data)
            else -> {
                // Any other result code builds a 3009 error from the errorJsonString extra, which
                // is null when data is null or lacks that extra.
                val error = GamebaseError.newError(
                    "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                    3009,
                    GamebaseException.from(data?.getStringExtra("errorJsonString"))
                )

                // WebView 에러시 loginUrl 전달
                if (data != null && data.hasExtra("loginUrl")) {
                    // Copies the loginUrl extra from the web view onto the error, when present.
                    error.putExtra("loginUrl", data.getStringExtra("loginUrl"))
                }

                // callback 실행
                if (loginCallback != null) {
                    loginCallback!!.onFailure(error)
                }
            }
        } // end switch

        // 객체 초기화
        loginCallback = null
    }

    /**
     * 로그인 정보를 clear 한다.
     *
     * @see AuthProvider.logout
     */
    override fun logout(activity: Activity, callback: AuthProvider.AuthCallback?) {
        // Only the credentials are cleared; the provider name and any stored error stay, so
        // authorize can run again without another initialize.
        Logger.d("AuthMemberWebViewLoginBase", "logout()")

        // 인증 정보 삭제
        credentials = null

        // 콜백 수행
        callback?.onLogout()
    }

    override fun withdraw(activity: Activity, callback: AuthProvider.AuthListener?) {
        // Clears the credentials in the same way as logout and reports through onWithdraw instead.
        Logger.d("AuthMemberWebViewLoginBase", "withdraw()")

        // 인증 정보 삭제
        credentials = null

        // 콜백 수행
        callback?.onWithdraw()
    }

    override fun getException(): GamebaseException? {
        // Returns the error stored by initialize or setError, which is null after a successful
        // initialize.
        return error
    }

}
