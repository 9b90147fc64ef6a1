/*
 * Shows web content inside this activity, configured from the launching intent through
 * WebViewIntent. The intent supplies the URL or an HTML string, the orientation, the navigation
 * bar color and height, the button images, a fixed title, debug mode and the WebProtocol handler.
 * WebClient passes page start, finish and error events to overridable hooks and to an optional
 * PageListener. It sends each navigation first to the listener and then to the protocol handler,
 * and lets the WebView load the URL only if neither handles it. ChromeClient keeps the title
 * current and opens file pickers. Their results return through onActivityResult, which uses the
 * request code to answer the stored upload callback. The close button finishes with RESULT_OK, and
 * back walks the WebView history before finishing.
 */
package com.pridalio.android.gamebase.base.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * 간단한 브라우저 기능을 제공하는 Activity.
 *
 * 웹 페이지를 해당 액티비티 영역 내에서 보여준다.
 */
public class WebViewActivity extends Activity {

    /**
     * Title from the intent. When it is non-empty, it is always shown instead of the page's own
     * title.
     */
    protected String title;
    protected WebView webView;
    protected TextView titleView;
    /**
     * Comes from the intent and defaults to true. The back button is shown only when this is set
     * and the WebView has history to go back to.
     */
    protected boolean showBackButton;
    protected View backButton;
    protected View closeButton;

    /**
     * Optional. Each navigation is offered to it before the protocol handler.
     */
    protected PageListener pageListener;


    /**
     * Pending callback from the openFileChooser overloads. It is answered in onActivityResult
     * under SELECT_FILE_REQ_CODE and then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Raw-typed pending callback from the two-argument openFileChooser. It is answered and cleared
     * together with uploadMessage.
     */
    private ValueCallback legacyUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is answered in onActivityResult under
     * FILE_CHOOSER_REQ_CODE.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Comes from the intent and may be null, in which case handleCustomScheme reports every URL as
     * unhandled.
     */
    private WebProtocol schemeHandler;
    /**
     * Set on the first reload triggered by reloadOnScriptError, so a given activity instance
     * reloads for a failed script at most once.
     */
    private boolean scriptReloaded;

    /**
     * 사용자 정의 스키마 핸들링을 위한 WebViewClient 접근 인터페이스.
     */
    public static interface PageListener {

        /**
         * WebView 페이지의 로딩이 시작되었을 때 사용자정의 핸들러를 연결할 수 있다.
         *
         * @param webView WebView
         * @param url URL
         * @param icon Icon
         */
        void onPageStarted3(final WebView webView, final String url, final Bitmap icon);

        /**
         * WebView 페이지의 로딩이 완료되었을 때 사용자정의 핸들러를 연결할 수 있다.
         * @param webView WebView
         * @param url URL
         */
        void onPageFinished3(final WebView webView, final String url);

        /**
         * 스키마 처리를 위한 사용자정의 핸들러를 연결할 수 있다.
         * @param webView WebView
         * @param url URL
         * @return true : 해당 프로토콜을 지원
         */
        boolean shouldOverrideUrl(final WebView webView, final String url);
    }

    /**
     * Each callback logs the event, notifies the PageListener where it has a matching method,
     * calls super, and then runs the matching protected hook of the activity.
     */
    public class WebClient extends WebViewClient {
        /**
         * Set in onPageStarted and read in onPageFinished to log how long the page took to load.
         */
        private long pageStartTime;

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if( StringUtility.isNullOrEmpty(url) ) {
                Logger.v("WebViewActivity", "doUpdateVisitedHistory(empty)");
            } else {
                Logger.v("WebViewActivity", "doUpdateVisitedHistory : " + url);
            }
            // Refreshes the back button on every history change, so its visibility follows
            // canGoBack.
            updateBackButton();
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Logger.d("WebViewActivity", "onPageFinished()");

            // For example, a page that started at 1000 ms and finished at 1350 ms logs "Page
            // loading time: 350ms".
            long pageLoadTime = System.currentTimeMillis() - pageStartTime;
            Logger.d("WebViewActivity", "Page loading time: " + pageLoadTime + "ms");

            updateBackButton();

            if(pageListener != null) {
                pageListener.onPageFinished3(webView, url);
            }

            super.onPageFinished(webView, url);
            // The onPageFinish hook runs last, after the listener and the base class.
            WebViewActivity.this.onPageFinish(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap icon) {
            Logger.d("WebViewActivity", "onPageStarted()");
            // This is the start timestamp that onPageFinished subtracts.
            pageStartTime = System.currentTimeMillis();

            if(pageListener != null) {
                pageListener.onPageStarted3(webView, url, icon);
            }

            super.onPageStarted(webView, url, icon);
            WebViewActivity.this.onPageStart(webView, url, icon);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            Logger.w("WebViewActivity", "onReceivedClientCertRequest : " + request.toString());
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload acts only on API 23 and later, and the four-argument overload below
            // acts only below 23. On any one API level, only one of them reloads and calls
            // onWebError.
            if (Build.VERSION.SDK_INT >= 23) {
                StringBuilder sb = new StringBuilder();
                if ( null != request ) {
                    sb.append("\nURL : ").append(request.getUrl().toString());
                }
                if (null != error) {
                    sb.append("\nErrorCode : ").append(error.getErrorCode());
                    sb.append("\nDescription : ").append(error.getDescription());
                }
                Logger.d("WebViewActivity", "onReceivedError > " + sb.toString());

                // These defaults mean onWebError never receives a null description or URL. A
                // missing error gives code -1 and the text "null".
                int errorCode = -1;
                String errorDesc = "null";
                String failingUrl = "null";
                if (null != error) {
                    errorCode = error.getErrorCode();
                    if (null != error.getDescription()) {
                        errorDesc = error.getDescription().toString();
                    }
                }
                if (null != request && null != request.getUrl()) {
                    failingUrl = request.getUrl().toString();
                }
                // The one-time script reload is attempted before the hook, so a subclass sees the
                // error even when a reload has already been started.
                reloadOnScriptError(view, failingUrl);
                onWebError(view, errorCode, errorDesc, failingUrl);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(Build.VERSION.SDK_INT < 23) {
                // Null arguments are replaced with the text "null", matching the newer overload,
                // so hooks always get non-null strings.
                if( null == description ) {
                    description = "null";
                }
                if( null == failingUrl ) {
                    failingUrl = "null";
                }
                Logger.d("WebViewActivity", "onReceivedError(" + errorCode + ", " + description + ", " + failingUrl + ")");
                reloadOnScriptError(view, failingUrl);
                onWebError(view, errorCode, description, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            StringBuilder sb = new StringBuilder();
            // The request URL and response status are read only on API 21 and later. Below that,
            // only an empty detail string is logged.
            if (Build.VERSION.SDK_INT >= 21) {
                if ( null != request && null != request.getUrl() ) {
                    sb.append("url : ").append(request.getUrl());
                }
                if ( null != errorResponse ) {
                    sb.append(", ").append("http status code : ").append(errorResponse.getStatusCode());
                }
            }

            Logger.d("WebViewActivity", "onReceivedHttpError(" + sb.toString() + ")");
            // The onHttpError hook receives the raw request and response, which may be null.
            onHttpError(view, request, errorResponse);
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            StringBuilder sb = new StringBuilder();
            if ( null != error ) {
                sb.append("url : ").append(error.getUrl());
                sb.append(", ").append("ssl error : ").append(error.toString());
            }

            Logger.d("WebViewActivity", "onReceivedSslError(" + sb.toString() + ")");
            // super is not called here, so what happens with the handler is decided entirely by
            // the onSslError hook.
            onSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // The order is: the onUrlLoading hook, then the PageListener, then the protocol
            // handler. The first one to return true stops the WebView from loading the URL itself;
            // otherwise super decides.
            if (Build.VERSION.SDK_INT >= 21) {
                // An empty string is used when the request or its URL is missing, and it is still
                // passed to the listener and handler.
                String url = "";
                if ( null != request && null != request.getUrl() ) {
                    url = request.getUrl().toString();
                }
                Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");
                onUrlLoading(webView, url);
                if(pageListener != null && pageListener.shouldOverrideUrl(webView, url)) {
                    return true;
                }
                if(handleCustomScheme(webView, url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Same order as the request-based overload, used below API 24.
            if(Build.VERSION.SDK_INT < 24) {
                Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");
                onUrlLoading(webView, url);
                if(pageListener != null && pageListener.shouldOverrideUrl(webView, url)) {
                    return true;
                }
                if(handleCustomScheme(webView, url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * The factor is densityDpi / DENSITY_DEFAULT. At 480 dpi with a default of 160 the factor is
     * 3, so 48 dp becomes 144 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * This is the inverse of dpToPx. At 480 dpi, 144 px becomes 48 dp.
     */
    public static float pxToDp(float px, Context context) {
        return px / ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 결과 코드를 설정하고 WebViewActivity 를 종료한다.
     *
     */
    protected void finishWithResult(int result) {
        // The log text says onFinishRequest, but it is written by finishWithResult.
        Logger.d("WebViewActivity", "onFinishRequest(" + result + ")");
        setResult(result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All launch options are read through this parser, each with the fallback value passed to
        // its getter.
        WebViewIntent parser = new WebViewIntent(getIntent());

        String url = parser.getUrl();
        // A layout id from the intent replaces activity_web_browser. Such a layout must still
        // contain R.id.webview and R.id.title_view, which are used without null checks.
        setContentView(parser.getLayoutResourceId(R.layout.activity_web_browser));

        /* custom protocol */
        schemeHandler = parser.getWebProtocols();

        /* view */
        this.webView = (WebView) findViewById(R.id.webview);
        // The back button, close button and navigation bar are optional in the layout. Each use
        // below checks for null first.
        this.backButton = findViewById(R.id.back_button);
        this.closeButton = findViewById(R.id.close_button);
        this.titleView = (TextView) findViewById(R.id.title_view);
        View navigationBar = findViewById(R.id.navigation_bar);

        this.title = parser.getTitleText();
        // These fallback values mean "leave as is": orientation 0 matches no case below, color and
        // height -1 are skipped, and image id 0 keeps the layout's image.
        int screenOrientation = parser.getScreenOrientation(0);
        int navigationBarColor = parser.getNavigationBarColor(-1);
        int navigationBarHeight = parser.getNavigationBarHeight(-1);
        this.showBackButton = parser.getBackButtonVisible(true);
        int backButtonImageId = parser.getBackButtonImageResource(0);
        int closeButtonImageId = parser.getCloseButtonImageResource(0);

        // maps the orientation code passed in the intent to an Activity orientation
        switch(screenOrientation) {
            case 1: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
            case 4: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
            case 8: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); break;
            case 12: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); break;
            case 13: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR); break;
            // Any code not listed above, including the fallback 0, keeps the activity's current
            // orientation.
            default: break;
        }

        if(navigationBar != null) {
            if(navigationBarColor != -1) {
                navigationBar.setBackgroundColor(navigationBarColor);
            }
            if(navigationBarHeight != -1) {
                ViewGroup.LayoutParams layoutParams = navigationBar.getLayoutParams();
                // The intent height is in dp. For example, 50 dp on a 320 dpi screen gives 100 px.
                layoutParams.height = (int)dpToPx(navigationBarHeight, this);
                navigationBar.setLayoutParams(layoutParams);
            }
        }

        if(backButton != null) {
            if(backButtonImageId != 0) {
                // The image view is looked up only when a custom image id was given.
                ImageView buttonImageView = (ImageView) findViewById(R.id.back_button_image);
                buttonImageView.setImageResource(backButtonImageId);
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This goes back one page while the WebView has history, and otherwise
                    // finishes.
                    WebViewActivity.this.onBackPressed();
                }
            });
        }

        if(closeButton != null) {
            if(closeButtonImageId != 0) {
                ImageView buttonImageView = (ImageView) findViewById(R.id.close_button_image);
                buttonImageView.setImageResource(closeButtonImageId);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close always finishes with RESULT_OK, whatever history the WebView has.
                    WebViewActivity.this.finishWithResult(RESULT_OK);
                }
            });
        }
        // With no intent title, this shows an empty title until onReceivedTitle supplies the page
        // title.
        updateTitle(null);
        // A fresh WebView has no history, so the back button starts invisible.
        updateBackButton();

        // The clients and settings are installed before any load, so the first page already gets
        // WebClient callbacks and JavaScript.
        configureWebView(webView);

        /* web debugging (API 19 or later) */
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of web contents follows the debug-mode flag from the intent.
            WebView.setWebContentsDebuggingEnabled(parser.getGamebaseDebugMode());
        }

        /* Check the protocol handler */
        if (!handleCustomScheme(webView, url)) {
            String pageType = parser.getPageTypeCode();
            // Page type codes are compared ignoring case. DEFAULT_HTML loads the intent's HTML
            // string, and DEFAULT or any other code loads the URL.
            if( pageType.equalsIgnoreCase(WebViewActivity.PAGE_TYPE_DEFAULT) ) {
                webView.loadUrl(url);
            } else if( pageType.equalsIgnoreCase(WebViewActivity.PAGE_TYPE_DEFAULT_HTML) ) {
                String html = parser.getHtmlString();
                // With a null base URL, relative links in the HTML string have no origin to
                // resolve against.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    protected void configureWebView(WebView view) {
        view.setWebViewClient(new WebClient());
        view.setWebChromeClient(new ChromeClient());
        WebSettings webSettings = view.getSettings();
        // JavaScript and DOM storage are on. The wide viewport is used without overview zoom-out,
        // and file and content URLs may be loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        if ( Build.VERSION.SDK_INT >= 21 ) {
            // Compatibility mode lets an HTTPS page load some insecure subresources on API 21 and
            // later.
            webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
        }
    }

    /**
     * WebClient reads this field on every callback, so a listener set after onCreate takes effect
     * from the next event.
     */
    public void setPageListener(final PageListener listener) {
        this.pageListener = listener;
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // updateTitle ignores this page title when the intent supplied one.
            updateTitle(title);
        }

        /**
         * Stores the callback in uploadMessage and opens a chooser limited to images.
         * onActivityResult answers it under SELECT_FILE_REQ_CODE.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Logger.d("WebViewActivity", "openFileChooser(ValueCallback<Uri> uploadMsg)");
            uploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            startActivityForResult( Intent.createChooser( i, "File Chooser" ), SELECT_FILE_REQ_CODE );
        }

        /**
         * This variant stores into legacyUploadMessage. acceptType is only logged, and the chooser
         * is still limited to images.
         */
        protected void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
            Logger.d("WebViewActivity", "openFileChooser(ValueCallback uploadMsg, acceptType=" + ((acceptType == null) ? "null" : acceptType) + ")");
            legacyUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            startActivityForResult(Intent.createChooser(i, "File Browser"), SELECT_FILE_REQ_CODE);
        }

        /**
         * This variant stores into uploadMessage like the one-argument form. acceptType and
         * capture are only logged.
         */
        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture ) {
            Logger.d("WebViewActivity", "openFileChooser(ValueCallback<Uri> uploadMsg, acceptType=" + ((acceptType == null) ? "null" : acceptType) + ", capture=" + ((capture == null) ? "null" : capture) + ")");
            uploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            startActivityForResult( Intent.createChooser(i, "File Browser"), SELECT_FILE_REQ_CODE);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadCallback, FileChooserParams fileChooserParams) {
            Logger.d("WebViewActivity", "onShowFileChooser()");
            // Returning false below API 21 reports that no chooser was shown.
            if (Build.VERSION.SDK_INT < 21) {
                return false;
            }

            // Any still-pending earlier request is answered with null before being replaced, so it
            // is closed out rather than left waiting.
            if ( null != filePathCallback ) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = uploadCallback;

            // The picker intent is built from the WebView's own parameters, such as the accepted
            // types.
            Intent i = fileChooserParams.createIntent();
            try {
                startActivityForResult(i, FILE_CHOOSER_REQ_CODE);
                return true;
            } catch (ActivityNotFoundException e) {
                // The callback is cleared and false is returned, so the WebView knows no chooser
                // is open and onActivityResult has nothing to answer.
                filePathCallback = null;
                e.printStackTrace();
                Logger.w("WebViewActivity", "Exception while opening file chooser activity : " + e.getMessage());
                SimpleToast.showToast(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG);
                return false;
            }
        }
    }

    /**
     * WebView 로부터 전달된 URL을 처리한다.
     *
     * @param url
     * @return WebViewActivity 에서 처리되는 URL 일 경우 {@code true}, 그렇지 않으면 {@code false}를 리턴한다.
     */
    protected boolean handleCustomScheme(WebView webView, String url) {
        // The log text names shouldOverrideUrlLoading, but it comes from handleCustomScheme.
        Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");

        // Without a handler from the intent, every URL is reported unhandled and the WebView loads
        // it normally.
        if (schemeHandler != null) {
            return schemeHandler.shouldHandleCustomScheme(this, webView, url);
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Logger.d("WebViewActivity", "onActivityResult(" + requestCode + ", " + resultCode + ", " + ((intent != null) ? intent.toString() : "null)"));
        super.onActivityResult(requestCode, resultCode, intent);

        if ( requestCode == SELECT_FILE_REQ_CODE ) {
            // A result with no pending callback is ignored.
            if (uploadMessage == null && legacyUploadMessage == null) return;

            // A cancel, a non-OK result or a missing intent gives a null Uri.
            Uri result = ( intent == null || resultCode != RESULT_OK ) ? null : intent.getData();

            if (Build.VERSION.SDK_INT >= 19) {
                Uri tmpResult = Uri.parse("file://" + FilePathUtils.getPath(getApplicationContext(), result));
                if (tmpResult != null) {
                    result = tmpResult;
                }
            }

            // Both pending callbacks receive the same Uri and are then cleared, so the next
            // chooser starts with none pending.
            if ( uploadMessage != null ) {
                uploadMessage.onReceiveValue(result);
            }

            if ( legacyUploadMessage != null ) {
                legacyUploadMessage.onReceiveValue( result );
            }

            uploadMessage = null;
            legacyUploadMessage = null;
        } else if ( requestCode == FILE_CHOOSER_REQ_CODE ) {
            if ( Build.VERSION.SDK_INT < 21 ) {
                return;
            }

            // There is nothing to answer if no onShowFileChooser request is pending.
            if ( null == filePathCallback ) {
                return;
            }

            // parseResult turns the result code and intent into the selected Uris, or null on
            // cancel.
            filePathCallback.onReceiveValue( WebChromeClient.FileChooserParams.parseResult(resultCode, intent) );
            filePathCallback = null;
        }
    }

    /**
     * Empty hook for subclasses. It is called from whichever onReceivedError overload acts on this
     * API level, with non-null description and URL.
     */
    protected void onWebError(WebView webView, int errorCode, String errorDesc, String failingUrl) {}

    /**
     * Empty hook that receives the SslErrorHandler. WebClient does not call super, so an override
     * decides what happens with the handler.
     */
    protected void onSslError(WebView webView, SslErrorHandler handler, SslError error) {}

    /**
     * Empty hook for HTTP errors. The request and response may be null.
     */
    protected void onHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse){}

    /**
     * Empty hook run after the PageListener and the base class have seen the page start.
     */
    protected void onPageStart(WebView webView, String url, Bitmap icon){}

    /**
     * Empty hook run last in onPageFinished.
     */
    protected void onPageFinish(WebView webView, String url){}

    /**
     * Empty hook run first for each navigation that WebClient checks, before the listener and the
     * protocol handler.
     */
    protected void onUrlLoading(WebView webView, String url){}

    /**
     * The intent title wins when it is non-empty. For example, with title "Notice" every page
     * shows "Notice"; with an empty title, the page's received title is shown.
     */
    private void updateTitle(String receivedTitle) {
        if(TextUtils.isEmpty(this.title)) {
            titleView.setText(receivedTitle);
        } else {
            titleView.setText(this.title);
        }
    }

    private void updateBackButton() {
        if(this.backButton == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space in the navigation bar, so the layout
        // does not shift as history changes.
        if(this.showBackButton && webView.canGoBack()) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the whole page once when a script that failed to load came from the scriptUrl host.
     * For example, a failing URL on that host ending in "/app.js" triggers a reload, and a second
     * such failure does not.
     */
    private void reloadOnScriptError(WebView webView, String failUrl) {
        final String scriptUrl = "gamebase-web.cloud.pridalio.com";

        if( webView != null ) {
            // All four conditions must hold. URLs that are null or empty, come from other hosts or
            // do not end in ".js" are ignored, and so is any failure after the first reload.
            if (!scriptReloaded && !StringUtility.isNullOrEmpty(failUrl) && failUrl.contains(scriptUrl) && failUrl.endsWith(".js")) {
                scriptReloaded = true;
                Logger.w("WebViewActivity", "Failed to load '" + failUrl + "'." + "\nReload web view.");
                webView.reload();
            }
        }
    }

    public void onBackPressed() {
        // stopLoading halts the current page before the history step.
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            // Leaving through back reports RESULT_OK, the same as the close button.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Codes that onCreate compares ignoring case against the page type from the intent.
     */
    private static final String PAGE_TYPE_DEFAULT = "DEFAULT";
    private static final String PAGE_TYPE_DEFAULT_HTML = "DEFAULT_HTML";
    /**
     * Distinct request codes let onActivityResult tell the openFileChooser results apart from the
     * onShowFileChooser results.
     */
    private static final int SELECT_FILE_REQ_CODE = 38600;
    private static final int FILE_CHOOSER_REQ_CODE = 38601;
}
