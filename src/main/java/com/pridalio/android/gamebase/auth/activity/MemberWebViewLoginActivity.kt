/*
 * Runs a login page in a WebView and turns its outcome into an activity result. onCreate reads the
 * title, colors, login URL and callback URL from intent extras, installs CallbackWebViewClient and
 * shows the loading view before loading the page. When a navigation begins with the callback URL,
 * handleLoginUrl reads a session, token or code from its query and finishes with RESULT_OK. Load
 * errors on the login URL, an empty URL or a callback without credentials finish with
 * RESULT_FIRST_USER and an error JSON, and close or back finish with RESULT_CANCELED. Each finish
 * path hides the loading view first.
 */
package com.pridalio.android.gamebase.auth.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.ACCESS_TOKEN_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.AUTH_CODE_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.AUTH_SESSION_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.ERROR_JSON_STRING_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.LOGIN_URL_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.SERVICE_CALLBACK_URL_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.TITLE_BG_COLOR_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.TITLE_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.TITLE_TEXT_COLOR_KEY
import com.pridalio.android.gamebase.auth.activity.LoginExtraKeys.URL_KEY
import com.pridalio.android.gamebase.view.loading.LoadingView
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import java.net.URI

/**
 * Business Member 가 웹뷰 로그인을 구현하는 액티비티 클래스입니다.
 */
open class MemberWebViewLoginActivity : Activity() {
    /**
     * Read once in onCreate. It is compared with failing URLs to decide whether an error ends the
     * activity, and it is echoed back in cancel and error results.
     */
    private var loginUrl: String? = null
    /**
     * While this is null, no navigation is intercepted. It is set before loadUrl, so the first
     * navigation is already checked.
     */
    private var serviceCallbackUrl: String? = null
    /**
     * This is null when createWebLoginHelper returns null, and every hide call on it is null-safe.
     */
    private var webLoginHelper: LoadingView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_webview_login)

        loginUrl = intent.getStringExtra(URL_KEY)

        // Color.parseColor throws on an unrecognized color string, so callers must pass valid
        // TITLE_BG_COLOR_KEY and TITLE_TEXT_COLOR_KEY extras.
        findViewById<RelativeLayout>(R.id.navigation_bar)!!.setBackgroundColor(Color.parseColor(intent.getStringExtra(TITLE_BG_COLOR_KEY)))

        findViewById<TextView>(R.id.title_view)!!.apply {
            text = intent.getStringExtra(TITLE_KEY)
            setTextColor(Color.parseColor(intent.getStringExtra(TITLE_TEXT_COLOR_KEY)))
        }

        findViewById<View>(R.id.close_button)!!.setOnClickListener { onCloseClicked(it) }

        findViewById<ImageView>(R.id.close_button_image)!!.setBackgroundResource(getCloseButtonIcon())

        val webView = findViewById<WebView>(R.id.webview)!!

        initViews()
        // The clients must be installed before loadUrl below so that the first page's errors and
        // redirects reach CallbackWebViewClient.
        configureWebView(webView)
        webLoginHelper = createWebLoginHelper()?.apply { show(this@MemberWebViewLoginActivity) }

        serviceCallbackUrl = intent.getStringExtra(SERVICE_CALLBACK_URL_KEY)

        Logger.i(TAG, "Login URL: $loginUrl")
        Logger.i(TAG, "Service Callback URL: $serviceCallbackUrl")

        // A null or empty URL finishes at once with code -1, and no page is loaded.
        loginUrl.let {
            if (!it.isNullOrEmpty()) {
                webView.loadUrl(it)
            } else {
                finishWithError(GamebaseException(DOMAIN, -1, "'url' is empty"))
            }
        }
    }

    /**
     * Subclass hook; the returned drawable becomes the background of the close button image.
     */
    open fun getCloseButtonIcon(): Int {
        return R.drawable.gamebase_webview_browser_close_button;
    }

    /**
     * Returning null turns off the loading indicator, and the activity still works.
     */
    open fun createWebLoginHelper(): LoadingView? {
        return LoadingView()
    }

    private fun initViews() {
    }

    open fun onLoginClosed() {
    }

    fun configureWebView(webView: WebView) {
        webView.apply {
            webViewClient = CallbackWebViewClient()
            webChromeClient = LoginWebChromeClient()

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = false
                useWideViewPort = true
            }
        }
    }

    /**
     * It is an inner class so it can read loginUrl and serviceCallbackUrl and call the activity's
     * finish methods.
     */
    inner class CallbackWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            Logger.d(TAG, "onPageFinished($url)")
            // This runs on every page finish, including redirects, so hide may be called many
            // times.
            webLoginHelper?.hide()
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            Logger.d(TAG, "onPageStarted($url)")
            super.onPageStarted(view, url, favicon)
        }

        /**
         * The two onReceivedError overloads are split by API_M so that each error is logged and
         * handled by only one of them.
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (API_M) {
                // A null error becomes code -1, which is ERROR_UNKNOWN, and its description and
                // URL become the text "null".
                logReceivedError(error?.errorCode ?: -1, error?.description.toString(), request?.url.toString())
            }
        }

        /**
         * Returning true keeps the WebView from loading the callback page; by then handleLoginUrl
         * has already finished the activity.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (API_L) {
                request.url.toString().let { url ->
                    Logger.d(TAG, "shouldOverrideUrlLoading($url)")
                    serviceCallbackUrl?.let {
                        if (isServiceCallbackUrl(url, it)) {
                            return true
                        }
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (!API_M) {
                logReceivedError(errorCode, description, failingUrl.toString())
            }
        }

        /**
         * This overload does the callback check only below API N; from API N the request-based
         * overload handles it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!API_N) {
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")
                serviceCallbackUrl?.let {
                    if (isServiceCallbackUrl(url, it)) {
                        return true
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * This is a case-insensitive prefix match, so the callback URL with any query appended
         * matches. On a match, handleLoginUrl runs as a side effect before true is returned.
         */
        private fun isServiceCallbackUrl(url: String, svcUrl: String): Boolean =
                url.startsWith(svcUrl, true).apply { if (this) handleLoginUrl(url) }

        private fun logReceivedError(errorCode: Int, description: String?, failingUrl: String) {
            // The ERROR_* constants are inherited from WebViewClient. For example, code
            // ERROR_TIMEOUT with description "x" gives "[ERROR_TIMEOUT(code)] Connection timed
            // out(x)", and an unlisted code gives ERROR_NOT_DEFINED.
            val (errorName, errorMessage) = when (errorCode) {
                ERROR_BAD_URL -> "ERROR_BAD_URL" to "Malformed URL"
                ERROR_CONNECT -> "ERROR_CONNECT" to "Failed to connect to the server"
                ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake"
                ERROR_FILE -> "ERROR_FILE" to "Generic file error"
                ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND" to "File not found"
                ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed"
                ERROR_IO -> "ERROR_IO" to "Failed to read or write to the server"
                ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy"
                ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP" to "Too many redirects"
                ERROR_TIMEOUT -> "ERROR_TIMEOUT" to "Connection timed out"
                ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load"
                ERROR_UNKNOWN -> "ERROR_UNKNOWN" to "Generic error"
                ERROR_UNSAFE_RESOURCE -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing"
                ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme"
                ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)"
                ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION" to "User authentication failed on server"
                else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
            }
            val message = "[$errorName($errorCode)] $errorMessage($description)"

            Logger.d(TAG, "onReceivedError($failingUrl): $message")
            // Only a failure of the exact initial login URL string ends the activity; sub-resource
            // errors and errors on redirected pages are only logged.
            if (failingUrl == loginUrl) {
                finishWithError(GamebaseException(DOMAIN, errorCode, message))
            }
        }
    }

    /**
     * Plain WebChromeClient with no overrides.
     */
    class LoginWebChromeClient : WebChromeClient()

    /**
     * Reached only from a callback match, and it always finishes the activity. For example, the
     * query "code=abc&state=1" yields authCode "abc" and RESULT_OK with only AUTH_CODE_KEY set.
     */
    private fun handleLoginUrl(url: String) {
        Logger.v(TAG, "Login Result : ${url.substringBefore('?')}")
        /**
         * A missing query is read as empty, and a parameter without '=' gets an empty value.
         */
        val params = URI(url).query.orEmpty().split("&").map {
            val entry = it.split("=", limit = 2)
            entry[0] to entry.getOrElse(1) { "" }
        }

        // The first occurrence of each parameter wins.
        val authSession = params.firstOrNull { it.first == "session" }?.second
        val accessToken = params.firstOrNull { it.first == "token" }?.second
        val authCode = params.firstOrNull { it.first == "code" }?.second
        /**
         * A session, a token or a code counts as success.
         */
        if (authSession.isNullOrEmpty() && accessToken.isNullOrEmpty() && authCode.isNullOrEmpty()) {
            finishWithError(GamebaseException(DOMAIN, -1, "'Member WebView Login' one-time session or access token or one-time auth code is not exist."))
        } else {
            finishWithCredentials(authSession, accessToken, authCode)
        }
    }

    /**
     * Adds each credential that is not null, including empty strings, under its LoginExtraKeys
     * key.
     */
    private fun finishWithCredentials(session: String?, token: String?, code: String?) {
        val result = Intent().apply {
            if (session != null) {
                Logger.v(TAG, "'Member WebView Login' one-time session received")
                putExtra(AUTH_SESSION_KEY, session)
            }
            if (token != null) {
                Logger.v(TAG, "'Member WebView Login' access token received")
                putExtra(ACCESS_TOKEN_KEY, token)
            }
            if (code != null) {
                Logger.v(TAG, "'Member WebView Login' auth code received")
                putExtra(AUTH_CODE_KEY, code)
            }
        }
        finishWithResult(Activity.RESULT_OK, result)
    }

    /**
     * Returns null unless both the value and the key are non-empty, so a cancel with no login URL
     * carries no data Intent.
     */
    private fun createExtraIntent(extraValue: String?, key: String?): Intent? {
        return if (!extraValue.isNullOrEmpty() && !key.isNullOrEmpty()) {
            Intent().apply { putExtra(key, extraValue) }
        } else {
            null
        }
    }

    private fun onCloseClicked(view: View) {
        finishCanceled(createExtraIntent(loginUrl, LOGIN_URL_KEY))
    }

    /**
     * This differs from finishWithResult only in its fixed RESULT_CANCELED code.
     */
    private fun finishCanceled(result: Intent?) {
        webLoginHelper?.hide()
        setResult(Activity.RESULT_CANCELED, result)
        finish()
    }

    /**
     * RESULT_FIRST_USER marks an error. Unlike the cancel path, loginUrl is attached whenever it
     * is non-null, even when it is empty.
     */
    private fun finishWithError(error: GamebaseException) {
        val result = Intent().apply {
            putExtra(ERROR_JSON_STRING_KEY, error.toJsonString())

            loginUrl?.let {
                putExtra(LOGIN_URL_KEY, it)
            }
        }
        finishWithResult(Activity.RESULT_FIRST_USER, result)
    }

    private fun finishWithResult(resultCode: Int, result: Intent?) {
        webLoginHelper?.hide()
        setResult(resultCode, result)
        finish()
    }

    /**
     * The back button cancels the login; it does not step back through WebView history.
     */
    override fun onBackPressed() {
        finishCanceled(createExtraIntent(loginUrl, LOGIN_URL_KEY))
    }

    companion object {
        private const val TAG = "MemberWebViewLoginActivity"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity"
        /**
         * These flags are evaluated once, when the class loads, and they pick which WebViewClient
         * overload does the work.
         */
        private val API_M = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        private val API_N = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        private val API_L = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }
}
