/*
 * Shows one image notice page in a WebView. The launching intent supplies the session index,
 * footer height and JSON for the current and remaining pages. The session index selects this
 * session's configuration from ImageNoticeHelper, and the activity registers itself in the
 * helper's activity map under the same key. Loading the page starts a timeout coroutine, which
 * onPageStart, closing or destruction cancels. Custom scheme URLs from the page dismiss the
 * notice, hide it, or run the click action. On close, any remaining pages go back in the result
 * with keepActivityAlive set; if none remain, the session is released.
 */
package com.pridalio.android.gamebase.imagenotice

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewActivity
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.util.GamebaseScope
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class ImageNoticeActivity : GamebaseWebViewActivity() {

    private var configuration: ImageNoticeConfiguration? = null
    private var pageInfo: ImageNoticeInfo.PageInfo? = null
    /**
     * Raw JSON for the pages after this one, parsed only in closeWithResult.
     */
    private var restPageInfo: String? = null

    /**
     * Loading timeout coroutine; cleared by onPageStart, cancelJob and onDestroy.
     */
    private var job: Job? = null

    /**
     * Key into every ImageNoticeHelper session map; -1 when the intent has no sessionIndex extra.
     */
    private var sessionIndex = -1L
    /**
     * Passed to applyGuidelines for sizing and forwarded unchanged into the bundle for the next
     * page.
     */
    private var imageFooterHeight = 0

    /**
     * When true, a "custom" click also closes the notice after the event callback runs.
     */
    private var autoCloseByCustomScheme = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // closeWebViewReceiver is unregistered straight after the base onCreate, so it has no
        // effect in this activity.
        unregisterReceiver(closeWebViewReceiver)
        setContentView(R.layout.activity_image_notice)

        sessionIndex = intent.getLongExtra("sessionIndex", -1L)
        imageFooterHeight = intent.getIntExtra("imageFooterHeight", 0)
        // If the map has no entry for sessionIndex, configuration stays null, and the
        // configuration!! in the timeout coroutine then ends in the generic 6999 branch.
        configuration = (ImageNoticeHelper.getConfigurationMap().get() as Map<Long, ImageNoticeConfiguration>)[sessionIndex]
        (ImageNoticeHelper.getActivityMap().get() as MutableMap<Long, ImageNoticeActivity>)[sessionIndex] = this

        restPageInfo = intent.getStringExtra("imageNoticeRestPageInfo")

        autoCloseByCustomScheme =
            intent.getBooleanExtra("autoCloseByCustomScheme", false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 부모 액티비티의 systemUiVisibility 적용
            try {
                // -1 is the default for a missing extra, so in that case the decor flags are left
                // alone.
                intent.getIntExtra("parentActivitySystemUiVisibility", -1).let {
                    if (it != -1) {
                        window.decorView.run {
                            // The parent's flags are added to the current decor flags so the
                            // notice keeps the parent's system UI state.
                            systemUiVisibility += it
                        }
                    }
                }
            } catch (ignored: Exception) {}
        }

        // Without a current page extra nothing is loaded and the activity stays empty.
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.run {
            showImageNoticeWebView(this, imageFooterHeight)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-inflates the layout and reloads the same page, so applyGuidelines recomputes the size
        // for the new configuration.
        setContentView(R.layout.activity_image_notice)
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.run {
            showImageNoticeWebView(this, imageFooterHeight)
        }
    }

    private fun showImageNoticeWebView(pageInfoString: String, imageFooterHeight: Int) {
        // A parse result of null skips all view setup below.
        pageInfo = JsonUtil.fromJson(pageInfoString, ImageNoticeInfo.PageInfo::class.java)
        pageInfo?.run {
            imageInfo.run {
                ImageNoticeHelper.applyGuidelines(this@ImageNoticeActivity, this.width, this.height, imageFooterHeight)
                findViewById<WebView>(R.id.view_image_notice_webview)?.run {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // WebView debugging follows the Gamebase debug flag.
                        WebView.setWebContentsDebuggingEnabled(Gamebase.isDebugMode())
                    }

                    configureWebView(this)

                    setBackgroundColor(Color.TRANSPARENT)
                    // Keeps the page at the WebView's own width instead of a wide desktop-style
                    // viewport.
                    settings.useWideViewPort = false

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // android 4.1 (Jelly Bean) 미만 버전은 스크롤바 표시를 비활성화한다.
                        isScrollbarFadingEnabled = false
                        isVerticalScrollBarEnabled = false
                        isHorizontalScrollBarEnabled = false

                        // Support for Android 4.0 and earlier
                        if (!ImageNoticeHelper.isLegacyMode) {
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        }
                    }
                    Logger.v("ImgageNoticeHelper", "ImageNoticeActivity.loadUrl(${pageInfo?.path})")
                    loadUrl(pageInfo?.path.orEmpty())

                    // 로딩 타임아웃이 지나면 이미지 공지를 에러와 함께 닫는다.
                    job = GamebaseScope.launch {
                        try {
                            withTimeout(configuration!!.timeoutMs) {
                                delay(configuration!!.timeoutMs * 2)
                            }
                        } catch (e: TimeoutCancellationException) {
                            closeImageNoticesWithMainDispatcher(GamebaseError.newError("com.pridalio.android.gamebase.launching.ImgageNoticeHelper", 6901, e))
                        } catch (e: Exception) {
                            // Any other failure, such as a null configuration, closes with error
                            // 6999.
                            closeImageNoticesWithMainDispatcher(GamebaseError.newError("com.pridalio.android.gamebase.launching.ImgageNoticeHelper", 6999, e))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs; the notice stays open.
     */
    override fun onWebError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.w("ImgageNoticeHelper", "onWebViewReceivedError\nURL : $failingUrl\nErrorCode : $errorCode\nDescription : $description")
    }

    override fun onHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only an HTTP error on the notice page itself closes it; errors on subresources are
            // ignored, and below Lollipop nothing happens.
            if (request != null && request.url.toString() == pageInfo?.path) {
                Logger.w("ImgageNoticeHelper", "onWebViewReceivedHttpError\nURL : ${request.url}\nStatusCode : ${errorResponse?.statusCode}")
                closeWithResult()
            }
        }
    }

    /**
     * called when page load finished.
     */
    override fun onPageFinish(view: WebView?, url: String?) {
        super.onPageFinish(view, url)

        // In legacy mode, a software layer is applied one second after the first load finishes,
        // and the shared flag is then cleared, so later pages take the non-legacy path.
        if (ImageNoticeHelper.isLegacyMode) {
            GamebaseScope.launchOn(Dispatchers.Main) {
                delay(1000)
                findViewById<WebView>(R.id.view_image_notice_webview)?.run {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }

            ImageNoticeHelper.isLegacyMode = false
        }
    }

    /**
     * 페이지 로딩이 시작되면 로딩 타임아웃 job 을 cancel 한다.
     */
    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
        // The timeout covers only the time until loading starts; once it starts, the coroutine
        // cannot close the notice.
        job?.cancel()
        super.onPageStart(view, url, favicon)
    }

    fun onReady() {
    }

    override fun handleCustomScheme(webview: WebView?, urlString: String?): Boolean {
        Logger.d("ImgageNoticeHelper", "shouldOverrideUrlLoading($urlString)")
        // The URL is compared against three fixed ImageNoticeUrl values; anything else goes to the
        // base class.
        val url = ImageNoticeUrl(urlString)
        when {
            url == ImageNoticeUrl("gamebase://dismiss") -> {
                closeWithResult()
                return true
            }
            url == ImageNoticeUrl("gamebase://imagenotice?action=nevershowtoday") -> {
                // An id of -1 means no id, so the notice is closed without being hidden.
                pageInfo?.imageNoticeId?.takeIf {
                    it != -1L
                }?.let {
                    ImageNoticeHelper.hideNotice(it)
                }
                closeWithResult()
                return true
            }
            url == ImageNoticeUrl("gamebase://imagenotice?action=click") -> {
                pageInfo?.run {
                    // An empty click scheme is ignored, but the URL still counts as handled.
                    if (!clickScheme.isNullOrEmpty()) {
                        when (clickType) {
                            "custom" -> {
                                // Hands the scheme to this session's event callback, if one is
                                // registered.
                                val eventCallback = ImageNoticeHelper.getEventCallbackMap().get()[sessionIndex]
                                eventCallback?.onCallback(clickScheme, null)
                                if (autoCloseByCustomScheme) {
                                    ImageNoticeHelper.closeNotice(null)
                                }
                            }
                            "openUrl" -> {
                                val clickUri = ImageNoticeUrl(clickScheme)
                                // http and https, in any letter case, open in the Gamebase web
                                // view; any other scheme is parsed as an intent URI.
                                if (clickUri.getScheme().equals("https", true) || clickUri.getScheme().equals("http", true)) {
                                    // Web Url
                                    Gamebase.WebView.showWebView(this@ImageNoticeActivity, clickScheme)
                                } else {
                                    // App 간 통신
                                    try {
                                        val intent: Intent = Intent.parseUri(clickScheme, Intent.URI_INTENT_SCHEME)
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        Logger.w("ImgageNoticeHelper", "Can't start activity : $clickScheme\n${e.message}")
                                    }
                                }
                            }
                            else -> {} // do nothing
                        }
                    }
                }
                // Click URLs never close this page unless the custom auto-close path runs.
                return true
            }
        }
        return super.handleCustomScheme(webview, urlString)
    }

    override fun onBackPressed() {
        // Back acts like a dismiss and reports the remaining pages.
        closeWithResult()
    }

    private fun cancelJob() {
        job?.cancel()
        job = null
    }

    private fun closeWithResult() {
        cancelJob()
        val intent = Intent()
        // Non-empty remaining pages go into the result with keepActivityAlive true; otherwise the
        // session is released before the activity finishes.
        ImageNoticeHelper.parseRestPageInfo(restPageInfo).run {
            if (isNotEmpty()) {
                intent.putExtras(ImageNoticeHelper.createPageBundle(sessionIndex, imageFooterHeight, this).apply {
                    putBoolean("keepActivityAlive", true)
                })
            } else {
                ImageNoticeHelper.releaseSession(sessionIndex)
            }
        }
        // RESULT_OK is returned in both cases; the extras tell the two apart.
        setResult(RESULT_OK, intent)
        finish()
    }

    private suspend fun closeImageNoticesWithMainDispatcher(exception: GamebaseException?) {
        // The timeout coroutine runs on GamebaseScope, so closeNotice is switched to the main
        // dispatcher.
        withContext(Dispatchers.Main) {
            ImageNoticeHelper.closeNotice(gbException = exception)
        }
    }

    override fun onDestroy() {
        // Stops a pending timeout from closing notices after this activity is gone.
        cancelJob()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Also forwards results from activities started here, such as the click intent, to
        // Gamebase.
        Gamebase.onActivityResult(requestCode, resultCode, data)
    }
}
