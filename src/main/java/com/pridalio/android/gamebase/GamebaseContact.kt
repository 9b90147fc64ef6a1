/*
 * Builds the customer-service contact URL and opens it in one web view at a time.
 * onLaunchingInfoUpdate stores csType and csUrl, and requestContactURL reads them on each request.
 * requestContactURLInternal checks the URL and the current user, then in a coroutine adds query
 * parameters and, when required, a short-term ticket before returning the URL through the
 * callback. openContact suspends on that callback, sets isContactShown before showing the web
 * view, and closeContactView clears the flag when the view closes.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.util.GamebaseScope
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.callback.GamebaseCallbackUtil
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.websocket.ticket.issueShortTermTicket2
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.cancel
import org.json.JSONObject

internal class GamebaseContact(private val mWebSocket: WebSocketManager) : LaunchingInfoListenerAdapter() {
    private var csType: String? = null
    private var csUrl: String? = null

    private val isContactShown = AtomicBoolean(false)

    fun requestContactURL(configuration: ContactConfiguration, callback: GamebaseDataCallback<String?>) {
        val userName: String? = configuration.userName
        Logger.d(TAG, "requestContactURL($userName)")
        // additionalURL is only appended when csUrl is non-empty, with no separator added: csUrl
        // "base" with additionalURL "/faq" gives "base/faq". Otherwise csUrl is used as is and may
        // still be null.
        val targetUrl = if (!csUrl.isNullOrEmpty() && configuration.additionalURL != null) csUrl + configuration.additionalURL else null
        val finalUrl = targetUrl ?: csUrl
        requestContactURLInternal(mWebSocket, csType, finalUrl, configuration, callback)
    }

    /**
     * Returns the shared flag itself, so callers can read it and also change it.
     */
    fun getIsContactShown(): AtomicBoolean {
        return isContactShown
    }

    /**
     * Each update replaces both fields. A request made before the first update sees a null csUrl
     * and fails with 6911.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        csType = launchingInfo.csType
        csUrl = launchingInfo.csUrl
    }

    private fun requestContactURLInternal(
        webSocket: WebSocketManager, csType: String?, csUrl: String?,
        configuration: ContactConfiguration, callback: GamebaseDataCallback<String?>
    ) {
        // A null or empty URL fails at once, on the caller's thread, before any coroutine starts.
        if (csUrl.isNullOrEmpty()) {
            val message =
                "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."
            Logger.w(TAG, "CS URL error : $message")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.GamebaseContact", 6911, message))
            return
        }

        val userId = Gamebase.getUserID()
        // The first value of the pair decides whether a ticket is fetched below. A failing second
        // value ends the request with that error unchanged.
        val (isRequireTicket, resultForUserId) = checkContactAvailability(
            csType, userId, Gamebase.getAccessToken())

        if (!Gamebase.isSuccess(resultForUserId)) {
            Logger.w(TAG, "CS URL error : $resultForUserId")
            callback.onCallback(null, resultForUserId)
            return
        }

        // Everything after this point runs in a coroutine, so the callback can arrive after
        // requestContactURL has returned.
        GamebaseScope.launchNamed("GamebaseContact.requestContactURL") {
            val urlParams = buildContactParams(csType, GamebaseSystemInfo.getInstance(), configuration)

            if (isRequireTicket) {
                // If issuing the ticket fails, its result is wrapped as error 6912. The coroutine
                // then stops without sending a URL.
                val (shortTermTicket, resultForTicket) = issueShortTermTicket2(
                    webSocket, userId, "openContact", 10)
                if (!Gamebase.isSuccess(resultForTicket)) {
                    Logger.d(TAG, "CS URL error : $resultForTicket")
                    val innerError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseContact",
                        6912, resultForTicket)

                    GamebaseCallbackUtil.sendResult(callback, null, innerError)
                    cancel()
                    return@launchNamed
                }
                // The !! relies on a successful ticket result always carrying a ticket. The
                // ticket, purpose and userId are sent together.
                urlParams.put("ticket", shortTermTicket!!)
                urlParams.put("purpose", "openContact")
                urlParams.put("userId", userId)
            }

            val name = configuration.userName
            if (name != null) {
                // Only userName is URL-encoded here.
                urlParams.put("userName", name.urlEncode())
            }

            val baseUrl = csUrl.appendQuery(urlParams.joinQueryParams())
            // The full URL carries the ticket, so only the base URL is logged.
            Logger.d(TAG, "CS URL : $csUrl")
            // Report URLs that exceed the supported length.
            if (baseUrl.length > 7446) {
                // The report does not block the request, and the long URL is still returned below.
                reportInternal("GamebaseContact.requestContactURLInternal", "Request URL is too long.", null,
                    JSONObject().put("URL", baseUrl).put("length", baseUrl.length)
                )
            }
            GamebaseCallbackUtil.sendResult(callback, baseUrl, null)
        }
    }

    /**
     * Opens the contact page by requesting its URL first. Every outcome, whether a rejection, a
     * URL error or the view closing, ends in onCloseCallback.
     */
    fun openContact(activity: Activity, configuration: ContactConfiguration, onCloseCallback: GamebaseCallback) {
        GamebaseScope.launchNamed("GamebaseContact.openContact") {
            // A call made while a view is already open fails with 6913 and leaves that open view
            // untouched.
            if (getIsContactShown().get()) {
                val message =
                    "Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                Logger.w(TAG, "Close contact view : $message")
                GamebaseCallbackUtil.sendResult(onCloseCallback,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact",
                        6913, message))
                cancel()
                return@launchNamed
            }

            // Suspends until requestContactURL reports back, turning its callback into a (url,
            // error) pair.
            val (url, error) = suspendCoroutine<Pair<String?, GamebaseException?>> { continuation ->
                requestContactURL(configuration, OpenContactCallback(continuation))
            }

            // A URL error is passed on unchanged, and the flag stays false.
            if (!Gamebase.isSuccess(error)) {
                Logger.w(TAG, "Close contact view : $error")
                GamebaseCallbackUtil.sendResult(onCloseCallback, error)
                cancel()
                return@launchNamed
            }

            // The flag is set before the view is shown, so repeat calls are rejected until
            // closeContactView clears it.
            getIsContactShown().set(true)
            val webViewConfig = GamebaseWebViewConfiguration.Builder().build()
            // The !! relies on a successful request always carrying a URL.
            Gamebase.WebView.showWebView(activity, url!!, webViewConfig, {
                closeContactView(this@GamebaseContact, onCloseCallback, it)
            }, null, null)
        }
    }

    /**
     * Clears the flag before forwarding the close result, so openContact can be called again from
     * within the callback.
     */
    private fun closeContactView(contact: GamebaseContact, callback: GamebaseCallback, error: GamebaseException?) {
        contact.getIsContactShown().set(false)
        Logger.w(TAG, "Close contact view" + if (error == null) " : succeeded" else " : $error")
        GamebaseCallbackUtil.sendResult(callback, error)
    }

    companion object {
        private const val TAG = "GamebaseContact"
    }
}
