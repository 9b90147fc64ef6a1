/*
 * Shows a web page in a popup laid over an Activity's own content. Construction hides the action
 * bar, adds a full-screen FrameLayout holding an inflated popup layout, sizes the popup on each
 * layout pass and configures the embedded WebView before loading the requested URL or HTML, all on
 * the main thread. The inner WebViewClient passes navigations to the scheme callback, an optional
 * page listener and the custom-protocol handler. When the navigation bar is hidden, load, HTTP or
 * SSL failures on the initial URL close the popup with a GamebaseError. dismiss cancels the load
 * timeout, restores the action bar, detaches the views and reports through the close callback; the
 * host Activity must forward back presses and onActivityResult.
 */
package com.pridalio.android.gamebase.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.webkit.ClientCertRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseReportHolder
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.util.GamebaseScope
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog
import com.pridalio.android.gamebase.base.ui.SimpleToast
import com.pridalio.android.gamebase.base.web.WebProtocol
import com.pridalio.android.gamebase.base.web.WebProtocolHandler
import com.pridalio.android.gamebase.base.webview.FilePathUtils
import com.pridalio.android.gamebase.base.webview.WebViewIntent
import com.pridalio.android.gamebase.callback.GamebaseCallbackUtil
import com.pridalio.android.gamebase.webbridge.WebProtocolAction

import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * Creating an instance is enough to show the popup: the init block records the constructor
 * arguments, builds rootLayout at once and posts the view setup to the main thread. closeCallback
 * receives the error, or null, each time dismiss runs. schemeCallback receives the full URL of any
 * navigation whose start matches one of the schemes.
 */
class GamebasePopupWebView(
    activity: Activity,
    config: WebViewIntent,
    closeCallback: GamebaseCallback?,
    schemes: List<String>,
    schemeCallback: GamebaseDataCallback<String>?
) {
    /**
     * Optional hooks the WebViewClient calls after its own logging. Only one listener is held, and
     * setPageListener replaces it.
     */
    interface PageListener {
        fun onPageStarted2(webView: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished2(webView: WebView?, url: String?)
        /**
         * Returning true stops the remaining handling in shouldOverrideUrlLoading and tells the
         * WebView not to load the URL. The scheme callback has already been notified by then.
         */
        fun shouldOverrideUrl(webView: WebView?, url: String?): Boolean
    }

    private val activity: Activity
    private val config: WebViewIntent
    /**
     * Full-screen overlay added to the Activity content. It has an empty click listener, which
     * makes it take every tap that misses the popup. dismiss detaches it.
     */
    private val rootLayout: FrameLayout
    /**
     * Stays null until the init block's main-thread work inflates it, and is set back to null by
     * dismiss. adjustPopupLayout returns early while it is null.
     */
    private var parentLayout: LinearLayout? = null
    /**
     * Assigned in setupWebView. onBackPressed and updateBackButtonVisibility dereference it with
     * !!, so they need setup to have run first.
     */
    private var webView: WebView? = null
    /**
     * Closes the popup unless a page starts loading in time. onPageStarted cancels it, and so does
     * dismiss.
     */
    private var loadingJob: Job? = null
    /**
     * Ten seconds, in milliseconds, passed to delay.
     */
    private val loadTimeout: Long = 10 * 1000L
    /**
     * Whether the action bar was showing before the popup hid it. Null means there is no state to
     * restore, so dismiss skips restoring; dismiss clears it after restoring.
     */
    private var savedActionBarShowing: Boolean? = null
    /**
     * Height of the action bar read in init. It is forced to 0 when there is no support bar or the
     * bar was not showing.
     */
    private var actionBarHeight = 0
    private var backButton: View? = null
    private var closeButton: View? = null

    //-------- start title feature ---------
    private var titleView: TextView? = null
    /**
     * When non-empty, this text replaces every page title shown in titleView.
     */
    private var customTitle: String? = null
    //-------- end title feature ---------
    private var protocolHandler: WebProtocol? = null
    /**
     * Read at each callback, so a listener set after the popup opens still receives later events.
     */
    private var pageListener: PageListener? = null

    //for Web File Upload
    private var fileCallback: ValueCallback<*>? = null
    /**
     * Answered and cleared together with fileCallback by the image-selection branch of
     * onActivityResult.
     */
    private var uriCallback: ValueCallback<Uri?>? = null
    /**
     * The WebView's pending file-chooser callback, held from onShowFileChooser until
     * onActivityResult answers it. Each callback is answered once and then cleared.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    // for webview navigation bar
    private var backButtonVisibleOnHistory = false
    /**
     * Copied from the intent in setupWebView and again in adjustPopupLayout. While false, errors
     * on pendingUrl close the popup with an error instead of leaving the error page in view.
     */
    private var navigationBarVisible = true

    private val closeCallback: GamebaseCallback?
    private val schemeCallback: GamebaseDataCallback<String>?
    private val schemes: List<String>
    /**
     * The URL loaded first. Error handlers compare failing URLs with it by exact string match.
     */
    private var pendingUrl: String? = null

    /**
     * Passes isRequested = true, so GamebaseReportHolder is not told that the web view closed. The
     * close callback still fires with a null error.
     */
    fun close() {
        dismiss(null, true)
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the navigation bar layout does not
     * shift as history changes.
     */
    private fun updateBackButtonVisibility() {
        if (backButton != null) {
            if (backButtonVisibleOnHistory && webView!!.canGoBack()) {
                backButton?.visibility = View.VISIBLE
            } else {
                backButton?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Posts to the main thread because WebView methods must run there. It stops the current load
     * before going back so a page still loading does not finish over the previous entry. With no
     * history left, it closes the popup as an unrequested close, so the close gets reported.
     */
    fun onBackPressed() {
        GamebaseScope.launchNamed("GamebasePopupWebView.onBackPressed()", Dispatchers.Main) {
            if (webView!!.canGoBack()) {
                webView!!.stopLoading()
                webView!!.goBack()
            } else {
                dismiss(null)
            }
        }
    }

    //-------- start web protocol scheme ---------
    fun handleSchemeUrl(
        v: WebView?,
        url: String?
    ) {
        // With no callback or no schemes, nothing is matched and the URL carries on to the later
        // checks in shouldOverrideUrlLoading.
        if (schemeCallback == null) {
            return
        }
        if (schemes.isEmpty()) {
            return
        }
        for (scheme in schemes) {
            if (url!!.lowercase(Locale.ROOT)
                    .startsWith(scheme.lowercase(Locale.ROOT))
            ) {
                GamebaseCallbackUtil.sendResult(schemeCallback, url, null)
                return
            }
        }
    }
    //-------- end web protocol scheme ---------
    /**
     *
     * @param e exception for callback failure
     * @param isRequested whether the popup has been closed by user requested or not.
     */
    private fun dismiss(
        e: GamebaseException?,
        isRequested: Boolean = false
    ) {
        // The timeout is cancelled before anything else, so a pending timeout cannot start a
        // second dismiss after this one.
        val job = loadingJob
        if (job != null) {
            if (job.isActive) job.cancel()
        }
        // All view and action bar work happens on the main thread, whichever thread called
        // dismiss.
        GamebaseScope.launchNamed("GamebasePopupWebView.dismiss", Dispatchers.Main) {
            if (savedActionBarShowing != null) {
                try {
                    // Reflection reaches the support-library AppCompatActivity without a
                    // compile-time dependency. If that class is absent or the activity is not one,
                    // the exception sends control to the platform action bar fallback.
                    val appCompatActivityClass = Class.forName("android.support.v7.app.AppCompatActivity")
                    val appCompatActivity = appCompatActivityClass.cast(activity)
                    val getSupportActionBarMethod = appCompatActivityClass.getDeclaredMethod("getSupportActionBar")
                    val mySupportActionBar = getSupportActionBarMethod.invoke(appCompatActivity)
                    val mySupportActionBarClass = Class.forName("android.support.v7.app.ActionBar")
                    // Restores the state recorded in init: the bar is shown again only if it was
                    // showing before the popup opened.
                    if (savedActionBarShowing!!) {
                        if (mySupportActionBar != null) {
                            val myShow = mySupportActionBarClass.getDeclaredMethod("show")
                            myShow.invoke(mySupportActionBar)
                        }
                    } else {
                        if (mySupportActionBar != null) {
                            val myHide = mySupportActionBarClass.getDeclaredMethod("hide")
                            myHide.invoke(mySupportActionBar)
                        }
                    }
                } catch (exception: Exception) {
                    // Fallback for activities without the support library. activity.actionBar may
                    // be null, and then nothing changes.
                    if (savedActionBarShowing!!) activity.actionBar?.show() else activity.actionBar?.hide()
                }
            }
            savedActionBarShowing = null
            // The popup layout is removed first, then rootLayout is removed from the Activity's
            // content container.
            rootLayout.removeView(parentLayout)
            val parent = rootLayout.parent as ViewManager?
            parent?.removeView(parentLayout)
            parent?.removeView(rootLayout)
            parentLayout = null
            // Runs for every dismiss. e is null for the close button, back press, close() and
            // timeout, and a GamebaseError for load failures.
            if (closeCallback != null) {
                GamebaseCallbackUtil.sendResult(closeCallback, e)
            }
            // Only closes not started through close() are reported, which includes back press, the
            // close button, timeout and errors.
            if (!isRequested) {
                GamebaseReportHolder.getInstance().onWebViewClosed(activity)
            }
        }
    }

    /**
     * Divides by the density factor densityDpi / 160. For example, at 480 dpi the factor is 3, so
     * 300 px becomes 100 dp.
     */
    fun pixelsToDp(
        pixels: Float,
        context: Context
    ): Float {
        val densityDpi = context.resources.displayMetrics.densityDpi.toFloat()
        return pixels / (densityDpi / 160f)
    }

    /**
     * Runs from the global layout listener after each layout pass of rootLayout, when its width
     * and height are known. popupCalcRule picks the sizing rule. Any value other than 0 or 1
     * leaves both sizes at 0.
     */
    private fun adjustPopupLayout() {
        val width = AtomicReference(0f)
        val height = AtomicReference(0f)
        val pupupResolution = config.popupCalcRule
        when (pupupResolution) {
            0 -> {
                // Rule 0 sizes by ratio. For example, a 1080×1920 root with ratios 0.9 and 0.8
                // gives 972×1536.
                width.set(rootLayout.width.toFloat() * config.popupWidthRatio)
                height.set(rootLayout.height.toFloat() * config.popupHeightRatio)
            }
            1 -> {
                // Rule 1 converts the configured dp size to pixels and caps it at the root size.
                // For example, 400 dp at density 3.0 is 1200 px, and a root 1080 px wide caps it
                // at 1080.
                width.set(Math.min(rootLayout.width.toFloat(), scaleByDensity(activity, config.popupWidthDp)))
                height.set(Math.min(rootLayout.height.toFloat(), scaleByDensity(activity, config.popupHeightDp)))
            }
        }

        //display popup for navigation bar error case
        navigationBarVisible = config.navigationBarVisible
        var navigationHeight = 0
        // A hidden bar is INVISIBLE, not GONE, so it still takes space; its height is read and
        // added to the popup height below.
        if (!navigationBarVisible) {
            val layout = parentLayout?.findViewById<View>(R.id.navigation_bar)
            navigationHeight = layout?.height ?: 0
        }

        val newWidth = width.get()!!.roundToInt()
        val newHeight = height.get()!!.roundToInt() + navigationHeight
        val layout = parentLayout ?: return
        // Setting layoutParams asks for a new layout, which calls this listener again. The
        // comparison stops that repeat once the size already matches.
        if (layout.layoutParams.width != newWidth || layout.layoutParams.height != newHeight) {
            Logger.v(TAG, "Parent Layout size : (" + rootLayout.width + ", " + rootLayout.height + ")")
            Logger.v(TAG, "density : (" + activity.applicationContext.resources.displayMetrics.density + ")")
            Logger.v(TAG, "web view layout width : " + layout.layoutParams.width + " -> " + newWidth)
            Logger.v(TAG, "web view layout height : " + layout.layoutParams.height + " -> " + newHeight)
            // The new params replace the old ones, so any earlier margins start from zero.
            layout.layoutParams = FrameLayout.LayoutParams(
                newWidth, newHeight, Gravity.CENTER
            )

            // adjust parent layout margin for fixing upper-about origin position
            val lp = parentLayout?.layoutParams as FrameLayout.LayoutParams?
            if (lp != null) {
                // Shifts the centred popup by half of the added height. For example, a hidden 120
                // px bar makes the popup 120 px taller with a 60 px bottom margin.
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin + navigationHeight / 2)
            }
        }
    }

    //-------- start custom protocol feature ---------
    private fun registerShowWebView(protocolHandler: WebProtocolHandler) {
        // Adds the gamebase/showwebview action to the handler that handleCustomScheme consults,
        // before any URL is loaded.
        protocolHandler.setProtocol("gamebase", "showwebview", WebProtocolAction(1))
    }
    //-------- end custom protocol feature ---------
    /**
     * set backbutton, navigationbar feature
     * @param intent intent for setting button image, background color, navigation bar height, ...
     */
    private fun setupWebView(
        intent: WebViewIntent,
        parentLayout: ViewGroup
    ) {
        // Runs on the main thread after the init block that called it. It reads the views from the
        // inflated layout, applies the navigation bar and button options, configures the WebView
        // and then loads the content.
        GamebaseScope.launchNamed("GamebasePopupWebView.onCreate()", Dispatchers.Main) {
            pendingUrl = intent.url
            protocolHandler = intent.webProtocols
            // The cast needs intent.webProtocols to be a non-null WebProtocolHandler; any other
            // value throws here.
            registerShowWebView(protocolHandler as WebProtocolHandler) //custom protocol for client request
            webView = parentLayout.findViewById(R.id.webview)
            backButton = parentLayout.findViewById(R.id.back_button)
            closeButton = parentLayout.findViewById(R.id.close_button)

            //-------- start title feature ---------
            titleView = parentLayout.findViewById(R.id.title_view)
            //-------- end title feature ---------

            //set navigation bar
            val navigationBarLayout =
                parentLayout.findViewById<View>(R.id.navigation_bar)

            //-------- start title feature ---------
            customTitle = intent.titleText
            //-------- end title feature ---------
            val navigationBarColor = intent.getNavigationBarColor(-1)
            // A value of -1 means "keep the layout's own value" for colour and height. A value of
            // 0 means "keep the default image" for the button resources.
            val navigationBarHeight = intent.getNavigationBarHeight(-1)
            navigationBarVisible = intent.navigationBarVisible
            backButtonVisibleOnHistory = intent.getBackButtonVisible(true)
            val backButtonImageResource =
                intent.getBackButtonImageResource(0)
            val closeButtonImageResource =
                intent.getCloseButtonImageResource(0)
            if (navigationBarLayout != null) {
                if (navigationBarVisible) {
                    navigationBarLayout.visibility = View.VISIBLE
                } else {
                    navigationBarLayout.visibility = View.INVISIBLE
                }
                if (navigationBarColor != -1) {
                    navigationBarLayout.setBackgroundColor(navigationBarColor)
                }
                if (navigationBarHeight != -1) {
                    val layoutParams = navigationBarLayout.layoutParams
                    // The height is given in dp. For example, 48 dp at 480 dpi becomes 48 × 3 =
                    // 144 px.
                    layoutParams.height = dpToPixels(
                        navigationBarHeight.toFloat(),
                        parentLayout.context
                    ).toInt()
                    navigationBarLayout.layoutParams = layoutParams
                }
            }
            if (backButton != null) {
                if (backButtonImageResource != 0) {
                    val imageView = parentLayout.findViewById<ImageView>(R.id.back_button_image)
                    imageView?.setImageResource(backButtonImageResource)
                }
                backButton?.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        // Same path as a system back press: go back in history, or close the
                        // popup.
                        onBackPressed()
                    }
                })
            }
            if (closeButton != null) {
                if (closeButtonImageResource != 0) {
                    val imageView = parentLayout.findViewById<ImageView>(R.id.close_button_image)
                    imageView?.setImageResource(closeButtonImageResource)
                }
                closeButton?.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        // An unrequested close with no error, so it is reported to
                        // GamebaseReportHolder.
                        dismiss(null)
                    }
                })
            }
            // Shows the custom title, or clears the view, before any page title arrives.
            updateTitleView(null)
            // Hides the back button at first, because a fresh WebView has no history.
            updateBackButtonVisibility()
            // The clients are installed before the first load so the first page's start, errors
            // and title reach this class.
            configureWebView(webView!!)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setWebContentsDebuggingEnabled is static, so the intent's debug flag applies to
                // every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(intent.getGamebaseDebugMode())
            }
            if (pendingUrl != null) {
                // The custom-protocol handler sees the initial URL first. If it consumes the URL,
                // nothing is loaded, no page starts and the ten-second timeout closes the popup.
                if (!handleCustomScheme(webView, pendingUrl)) {
                    val pageTypeCode = intent.pageTypeCode
                    if (pageTypeCode.equals("DEFAULT", ignoreCase = true)) {
                        webView?.loadUrl(pendingUrl!!)
                    } else if (pageTypeCode.equals("DEFAULT_HTML", ignoreCase = true)) {
                        // DEFAULT_HTML loads intent.htmlString with no base URL. This branch is
                        // still reached only when pendingUrl is non-null.
                        webView?.loadDataWithBaseURL(null, intent.htmlString, "text/html", "utf-8", null)
                    } else {
                        webView?.loadUrl(pendingUrl!!)
                    }
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView) {
        // These clients carry the back button, title, error, SSL and file-chooser behaviour
        // described below.
        webView.webViewClient = PopupWebViewClient()
        webView.webChromeClient = PopupChromeClient()
        val settings = webView.settings
        settings.javaScriptEnabled = true

        // Set this true to enable html5 localStorage.
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        // Pages may ask for new windows. PopupChromeClient does not override onCreateWindow, so
        // such requests get the default handling.
        settings.setSupportMultipleWindows(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Passing null removes the listener. Later callbacks then skip the listener step.
     */
    fun setPageListener(pageListener: PageListener?) {
        this.pageListener = pageListener
    }

    //-------- start title feature ---------
    private fun updateTitleView(title: String?) {
        if (titleView == null) return
        // A non-empty customTitle always wins. Otherwise the page title is shown, and a null title
        // clears the text.
        if (TextUtils.isEmpty(customTitle)) {
            titleView!!.text = title
        } else {
            titleView!!.text = customTitle
        }
    }
    //-------- end title feature ---------

    // Reloads the page when a script from the Gamebase web server fails to load.
    fun handleLoadFailure(
        webView: WebView?,
        failedUrl: String?
    ) {
        // Only script files on the Gamebase web host cause a reload. Because the test is
        // endsWith(".js"), a URL such as ".../app.js?v=2" does not match and is not reloaded.
        if (failedUrl == null) return
        if (failedUrl.contains("gamebase-web.cloud.pridalio.com") && failedUrl.endsWith(".js")) {
            Logger.w(TAG, "Failed to load '$failedUrl'.\nReload web view.")
            webView?.reload()
        }
    }

    /**
     * handle ssl error for webview navigation bar feature
     * @param sslError ssl error
     */
    fun showSslErrorDialog(
        sslErrorHandler: SslErrorHandler?,
        sslError: SslError?
    ) {
        // The WebView waits until the SslErrorHandler gets proceed or cancel. The first button
        // continues the load, and the second cancels it and may close the popup.
        SimpleAlertDialog.show(
            activity,
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ssl_error_popup_title"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ssl_error_popup_message"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_continue_button"),
            { dialog, _ -> proceedSslError(sslErrorHandler, dialog) },
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_negative_button"),
            { dialog, _ ->
                sslErrorHandler?.cancel()
                handleSslErrorChoice(sslError, dialog)
            },
            false
        )
    }

    private fun proceedSslError(
        sslErrorHandler: SslErrorHandler?,
        dialog: DialogInterface
    ) {
        // Continues the load that raised the SSL error.
        sslErrorHandler?.proceed()
    }

    private fun handleSslErrorChoice(
        sslError: SslError?,
        dialog: DialogInterface
    ) {
        // Closes the popup only when the navigation bar is hidden and the error is on the initial
        // URL. Otherwise the load is cancelled and the popup stays open.
        if (!navigationBarVisible && pendingUrl == sslError?.url) {
            val ge = GamebaseError.newError(
                GamebasePopupWebView::class.java.name,
                7003,
                GamebaseException(
                    "WebViewBaseClient.onReceivedSslError",
                    -1,
                    "SSL_ERROR : $sslError"
                )
            )
            dismiss(ge, false)
        }
    }

    /**
     * implement default webviewclient feature
     */
    inner class PopupWebViewClient : WebViewClient() {
        //get page loading time
        private var pageStartTime: Long = 0

        /**
         * history update callback
         * @param view webview
         * @param url target url
         * @param isReload whether updateVisitedHistory will happen by reloading
         */
        override fun doUpdateVisitedHistory(
            view: WebView?,
            url: String?,
            isReload: Boolean
        ) {
            // History also changes on in-page navigations that may not start a new page, so the
            // back button is refreshed here as well as in onPageFinished.
            Logger.v(TAG, "doUpdateVisitedHistory : $url")
            updateBackButtonVisibility()
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.d(TAG, "onPageFinished($url)")
            // Elapsed time since the matching onPageStarted, logged in milliseconds.
            val pageLoadTime = System.currentTimeMillis() - pageStartTime
            Logger.d(TAG, "Page loading time: " + pageLoadTime + "ms")
            updateBackButtonVisibility()
            pageListener?.onPageFinished2(view, url)
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.d(TAG, "onPageStarted($url)")
            // Any page start cancels the timeout, so a slow page that has begun loading keeps the
            // popup open past ten seconds.
            val job = loadingJob
            job?.cancel()
            pageStartTime = System.currentTimeMillis()
            pageListener?.onPageStarted2(view, url, favicon)
            super.onPageStarted(view, url, favicon)
        }

        /**
         * webview error callback(API 23 and above)
         * @param view webview
         * @param request webresourcerequest
         * @param error webview error
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // From API 23 this overload runs for failed subresources as well as the main page.
            // That is why handleLoadFailure can spot a failed script request here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var errorString = ""
                if (null != request) {
                    errorString = """
                        
                        URL : ${request.url}
                        """.trimIndent()
                }
                if (null != error) {
                    errorString += """
                        
                        ErrorCode : ${error.errorCode}
                        """.trimIndent()
                    errorString += """
                        
                        Description : ${error.description}
                        """.trimIndent()
                }
                Logger.d(TAG, "onReceivedError > $errorString")
                handleLoadFailure(view, request?.url?.toString())
            }
            super.onReceivedError(view, request, error)
            //for webview navigation bar feature
            if (!navigationBarVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The failing URL must equal pendingUrl exactly. For example, if pendingUrl
                // redirects to another address and that address fails, the URLs differ and the
                // popup stays open.
                if (pendingUrl == request?.url.toString()) {
                    val errorCode = if (null != error) error.errorCode else -1
                    val ge = GamebaseError.newError(
                        GamebasePopupWebView::class.java.name,
                        7003,
                        GamebaseException(
                            "WebViewBaseClient.onReceivedError",
                            if (null != error) error.errorCode else -1,
                            describeError(errorCode, error?.description.toString())
                        )
                    )
                    // An unrequested close carrying the error, so both the close callback and
                    // GamebaseReportHolder are told.
                    dismiss(ge, false)
                }
            }
        }

        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            Logger.w(TAG, "onReceivedClientCertRequest : $request")
            // Logs the request and leaves the answer to the default WebViewClient handling.
            super.onReceivedClientCertRequest(view, request)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            val description = StringBuilder()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != request?.url) {
                    description.append("url : ")
                    description.append(request.url)
                }
                if (null != errorResponse) {
                    description.append(", ")
                    description.append("http status code : ")
                    description.append(errorResponse.statusCode)
                }
            }
            Logger.d(TAG, "onReceivedHttpError($description)")
            super.onReceivedHttpError(view, request, errorResponse)
            if (!navigationBarVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // As with load errors, only a failure on the initial URL closes the popup, and
                // only while the navigation bar is hidden. For example, a 404 on an image does not
                // close it.
                if (pendingUrl == request?.url?.toString()) {
                    val ge = GamebaseError.newError(
                        GamebasePopupWebView::class.java.name,
                        7003,
                        GamebaseException(
                            "WebViewBaseClient.onReceivedHttpError",
                            if (null != errorResponse) errorResponse.statusCode else -1,
                            errorResponse.toString()
                        )
                    )
                    dismiss(ge, false)
                }
            }
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            val description = StringBuilder()
            if (null != sslError) {
                description.append("url : ")
                description.append(sslError.url)
                description.append(", ssl error : ")
                description.append(sslError.toString())
            }
            Logger.d(TAG, "onReceivedSslError($description)")
            // super is not called. The handler is passed to the dialog, which decides whether to
            // proceed or cancel.
            showSslErrorDialog(sslErrorHandler, sslError)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A null request or URL becomes an empty string, so the later checks never see
                // null here.
                val url = if (null != request && null != request.url) request.url.toString() else ""
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")
                // The checks run in order: the scheme callback is notified, then the page listener
                // may consume the URL, then the custom-protocol handler may. If neither consumes
                // it, super returns false and the WebView loads the URL.
                handleSchemeUrl(view, url)
                if (pageListener?.shouldOverrideUrl(view, url) == true) {
                    return true
                }
                if (handleCustomScheme(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        @SuppressLint("NewApi")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The platform calls the request overload from API 24. Its default implementation
            // forwards here, so this guard keeps a URL from being handled twice on those versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")
                handleSchemeUrl(view, url)
                if (pageListener?.shouldOverrideUrl(view, url) == true) {
                    return true
                }
                if (handleCustomScheme(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failedUrl: String?) {
            var errorDescription = description
            var errorFailedurl = failedUrl
            // A null description or URL is logged and passed on as the text "null".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (errorDescription == null) {
                    errorDescription = "null"
                }
                if (errorFailedurl == null) {
                    errorFailedurl = "null"
                }
                Logger.d(TAG, "onReceivedError($errorCode, $errorDescription, $errorFailedurl)")
                handleLoadFailure(view, errorFailedurl)
            }
            super.onReceivedError(view, errorCode, errorDescription, errorFailedurl)
            //-------- start webview navigation bar feature ---------
            // From API 23 the other onReceivedError dismisses, and the platform calls this one too.
            if (!navigationBarVisible && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (pendingUrl == errorFailedurl) {
                    val ge = GamebaseError.newError(
                        GamebasePopupWebView::class.java.name,
                        7003,
                        GamebaseException(
                            "WebViewBaseClient.onReceivedError",
                            errorCode,
                            describeError(errorCode, errorDescription.toString())
                        )
                    )
                    dismiss(ge, false)
                }
            }
            //-------- end webview navigation bar feature ---------
        }

        /**
         * Builds "NAME(code) : text(description)". For example, ERROR_HOST_LOOKUP (-2) with
         * "net::ERR_NAME_NOT_RESOLVED" becomes "ERROR_HOST_LOOKUP(-2) : Server or proxy hostname
         * lookup failed(net::ERR_NAME_NOT_RESOLVED)". Codes not listed map to ERROR_NOT_DEFINED.
         */
        private fun describeError(
            errorCode: Int,
            description: String
        ): String {
            var errorName: String
            var errorDesc = ""
            when (errorCode) {
                WebViewClient.ERROR_AUTHENTICATION -> {
                    errorName = "ERROR_AUTHENTICATION"
                    errorDesc = "User authentication failed on server"
                }
                WebViewClient.ERROR_BAD_URL -> {
                    errorName = "ERROR_BAD_URL"
                    errorDesc = "Malformed URL"
                }
                WebViewClient.ERROR_CONNECT -> {
                    errorName = "ERROR_CONNECT"
                    errorDesc = "Failed to connect to the server"
                }
                WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> {
                    errorName = "ERROR_FAILED_SSL_HANDSHAKE"
                    errorDesc = "Failed to perform SSL handshake"
                }
                WebViewClient.ERROR_HOST_LOOKUP -> {
                    errorName = "ERROR_HOST_LOOKUP"
                    errorDesc = "Server or proxy hostname lookup failed"
                }
                WebViewClient.ERROR_IO -> {
                    errorName = "ERROR_IO"
                    errorDesc = "Failed to read or write to the server"
                }
                WebViewClient.ERROR_PROXY_AUTHENTICATION -> {
                    errorName = "ERROR_PROXY_AUTHENTICATION"
                    errorDesc = "User authentication failed on proxy"
                }
                WebViewClient.ERROR_REDIRECT_LOOP -> {
                    errorName = "ERROR_REDIRECT_LOOP"
                    errorDesc = "Too many redirects"
                }
                WebViewClient.ERROR_TIMEOUT -> {
                    errorName = "ERROR_TIMEOUT"
                    errorDesc = "Connection timed out"
                }
                WebViewClient.ERROR_TOO_MANY_REQUESTS -> {
                    errorName = "ERROR_TOO_MANY_REQUESTS"
                    errorDesc = "Too many requests during this load"
                }
                WebViewClient.ERROR_UNKNOWN -> {
                    errorName = "ERROR_UNKNOWN"
                    errorDesc = "Generic error"
                }
                WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                    errorName = "ERROR_UNSUPPORTED_AUTH_SCHEME"
                    errorDesc = "Unsupported authentication scheme (not basic or digest)"
                }
                WebViewClient.ERROR_UNSUPPORTED_SCHEME -> {
                    errorName = "ERROR_UNSUPPORTED_SCHEME"
                    errorDesc = "Unsupported URI scheme"
                }
                WebViewClient.ERROR_FILE -> {
                    errorName = "ERROR_FILE"
                    errorDesc = "Generic file error"
                }
                WebViewClient.ERROR_FILE_NOT_FOUND -> {
                    errorName = "ERROR_FILE_NOT_FOUND"
                    errorDesc = "File not found"
                }
                WebViewClient.ERROR_UNSAFE_RESOURCE -> {
                    errorName = "ERROR_UNSAFE_RESOURCE"
                    errorDesc = "Resource load was canceled by Safe Browsing"
                }
                else -> {
                    errorName = "ERROR_NOT_DEFINED"
                    errorDesc = "Not defined in WebViewClient.java"
                }
            }
            return "$errorName($errorCode) : $errorDesc($description)"
        }
    }

    /**
     * Passes page titles to the title view and handles file input requests from pages.
     */
    inner class PopupChromeClient : WebChromeClient() {
        //-------- start title feature ---------
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // customTitle still takes priority inside updateTitleView.
            updateTitleView(title)
        }
        //-------- end title feature ---------
        //-------- start web file upload ---------
        /**
         * webview file upload feature
         * @param webView webview
         * @param filePathCallback file upload callback
         * @param fileChooserParams webchromeclient file chooser params
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            Logger.d(TAG, "onShowFileChooser()")

            // Returning false tells the WebView the request was not handled, so it does not wait
            // for the callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false
            }
            // A chooser that is still open is answered with null first, so the page that asked for
            // it is not left waiting.
            if (this@GamebasePopupWebView.filePathCallback != null) {
                this@GamebasePopupWebView.filePathCallback?.onReceiveValue(null)
                this@GamebasePopupWebView.filePathCallback = null
            }
            this@GamebasePopupWebView.filePathCallback = filePathCallback
            val intent = fileChooserParams?.createIntent()
            try {
                // The result goes to the host Activity. It must pass it to onActivityResult for
                // the stored callback to be answered.
                activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE)
            } catch (e: ActivityNotFoundException) {
                // If no activity can pick files, the callback is dropped and false is returned, so
                // the WebView keeps the request to itself.
                this@GamebasePopupWebView.filePathCallback = null
                e.printStackTrace()
                Logger.w(TAG, "Exception while opening file chooser activity : " + e.message)
                SimpleToast.showToast(activity.applicationContext, "Cannot Open File Chooser", Toast.LENGTH_LONG)
                return false
            }
            return true
        }
        //-------- end web file upload ---------
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + (data?.toString() ?: "null") + ")")
        // Other request codes are ignored, so the host can forward every result here.
        when (requestCode) {
            REQUEST_CODE_CHOOSE_FILE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (filePathCallback == null) return
                    // parseResult turns the result code and data into a Uri array, or null when
                    // the user cancels. The callback is then cleared so it is answered only once.
                    filePathCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                    filePathCallback = null
                }
            }
            REQUEST_CODE_SELECT_IMAGE_FILE -> {
                if (uriCallback == null && fileCallback == null) return
                var result: Uri? = null
                // Only a RESULT_OK result with data supplies a Uri. Anything else leaves result
                // null before the path conversion.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.data
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    result = Uri.parse("file://" + FilePathUtils.getPath(activity.applicationContext, result))
                }
                if (uriCallback != null) uriCallback!!.onReceiveValue(result)
                uriCallback = null
                fileCallback = null
            }
        }
    }

    /**
     * The inverse of pixelsToDp. For example, 48 dp at 480 dpi is 48 × 3 = 144 px.
     */
    fun dpToPixels(
        dp: Float,
        context: Context
    ): Float {
        val densityDpi = context.resources.displayMetrics.densityDpi.toFloat()
        return dp * (densityDpi / 160f)
    }

    fun handleCustomScheme(
        webView: WebView?,
        url: String?
    ): Boolean {
        Logger.d(TAG, "shouldOverrideUrlLoading($url)")
        // Returns true when the handler consumed the URL and the WebView should not load it. With
        // no handler set, nothing is consumed. The log line uses the shouldOverrideUrlLoading
        // label even when setupWebView is the caller.
        return if (protocolHandler != null) {
            protocolHandler!!.shouldHandleCustomScheme(activity, webView, url)
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "GamebasePopupWebView"

        //for Web File Upload
        private const val REQUEST_CODE_CHOOSE_FILE = 38601
        /**
         * The host Activity receives these codes among its own results, so they must not clash
         * with request codes it already uses.
         */
        private const val REQUEST_CODE_SELECT_IMAGE_FILE = 38600

        /**
         * Multiplies a dp value by the display density. For example, 320 dp at density 2.0 is 640
         * px.
         */
        private fun scaleByDensity(activity: Activity, v: Int): Float {
            return v * activity.applicationContext.resources.displayMetrics.density
        }
    }

    /**
     * Creates and displays a GamebasePopupWebView
     */
    init {
        // Fields are assigned before the main-thread block is posted, so that block and later
        // calls see them.
        this.activity = activity
        this.config = config
        this.closeCallback = closeCallback
        this.schemes = schemes
        this.schemeCallback = schemeCallback
        rootLayout = FrameLayout(activity)
        GamebaseScope.launchNamed("GamebasePopupWebView.show", Dispatchers.Main) {
            try {
                // Reflection probes for the support-library action bar. Any failure, including a
                // missing class or an activity of another type, falls through to the platform
                // action bar below.
                val appCompatActivityClass = Class.forName("android.support.v7.app.AppCompatActivity")
                val appCompatActivity = appCompatActivityClass.cast(activity)
                val getSupportActionbarMethod =
                    appCompatActivityClass.getDeclaredMethod("getSupportActionBar")
                val mySupportActionBar = getSupportActionbarMethod.invoke(appCompatActivity)
                if (null == mySupportActionBar) {
                    savedActionBarShowing = null
                    actionBarHeight = 0
                } else {
                    val actionbarClass =
                        Class.forName("android.support.v7.app.ActionBar")
                    val isShowingMethod = actionbarClass.getDeclaredMethod("isShowing")
                    // The showing state is recorded before the bar is hidden, because dismiss uses
                    // it to decide whether to show the bar again.
                    savedActionBarShowing = isShowingMethod.invoke(mySupportActionBar) as Boolean?
                    val getHeightMethod =
                        actionbarClass.getDeclaredMethod("getHeight")
                    val actionBarHeightInt = getHeightMethod.invoke(mySupportActionBar) as Int?
                    actionBarHeight = actionBarHeightInt ?: 0
                    val hideMethod = actionbarClass.getDeclaredMethod("hide")
                    hideMethod.invoke(mySupportActionBar)
                    // A bar that was hidden or whose state is unknown takes no height.
                    if (savedActionBarShowing == null || !savedActionBarShowing!!) actionBarHeight =
                        0
                }
            } catch (exception: Exception) {
                // The platform action bar may be null, which leaves savedActionBarShowing null and
                // actionBarHeight at 0.
                savedActionBarShowing = activity.actionBar?.isShowing
                activity.actionBar?.hide()
                actionBarHeight = activity.actionBar?.height ?: 0
                if (savedActionBarShowing == null || !savedActionBarShowing!!) actionBarHeight =
                    0
            }
            // A click listener makes the overlay clickable, so taps outside the popup stop here
            // and do nothing rather than reaching the Activity's views.
            rootLayout.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {

                }
            })
            //webview layout background color ui
            rootLayout.setBackgroundColor(Color.parseColor("#80000000"))
            // addContentView places the overlay above the Activity's existing content, filling it.
            activity.addContentView(
                rootLayout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            //parentLayout is LinearLayout type
            parentLayout = activity.layoutInflater.inflate(R.layout.activity_web_popup, null) as LinearLayout
            // The layout is inflated without a parent, so its XML size is not applied.
            // adjustPopupLayout supplies the real size on the first layout pass.
            rootLayout.addView(parentLayout)
            val observer = rootLayout.viewTreeObserver
            if (observer.isAlive) {
                // The listener runs after each global layout, so the popup is resized again when
                // the root size changes, for example on rotation.
                observer.addOnGlobalLayoutListener { adjustPopupLayout() }
            }
            // The inflated layout must contain layout_webview_popup, or the !! throws.
            val webViewLayout = parentLayout!!.findViewById<ViewGroup>(R.id.layout_webview_popup)!!
            // This posts another main-thread block, so the WebView is found and loaded after this
            // block ends.
            setupWebView(config, webViewLayout)

            // closes the popup when no page has started loading within the timeout
            loadingJob = GamebaseScope.launch {
                // dismiss switches to the main thread itself, so this job does not need to run
                // there.
                delay(loadTimeout)
                dismiss(null)
            }
        }
    }
}
