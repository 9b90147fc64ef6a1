package com.pridalio.android.gamebase.terms

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.WebSocketManager
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.token.AuthTokenUpdater
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.util.GamebaseScope
import com.pridalio.android.gamebase.base.data.ResultPair
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.terms.listener.TermsEventListener
import com.pridalio.android.gamebase.terms.listener.TermsListener
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The optional constructor values restore a terms update saved earlier; null arguments leave the
 * defaults below in place.
 */
class GamebaseTerms(
    private val mWebSocket: WebSocketManager,
    termsSeq: Int? = null,
    termsVersion: String? = null,
    updateTermsPayload: String? = null
) : LaunchingInfoListenerAdapter(), AuthTokenUpdater {

    private val termsUrl = AtomicReference<String?>(null)
    /**
     * -1 means no sequence is waiting to be sent; it is reset to -1 after a successful send.
     */
    private val termsSeq = AtomicReference(-1)
    private val termsVersion = AtomicReference<String?>(null)
    /**
     * A non-null value is a payload not yet confirmed by the server; updateToken resends it when a
     * user ID becomes known.
     */
    private val updatePayload = AtomicReference<String?>(null)

    private val listeners = CopyOnWriteArraySet<TermsListener>()

    // Set when a stored terms payload was handed in on construction and still has to be sent.
    private val updatePending = AtomicBoolean(false)
    /**
     * When false, showTermsView reports success with an empty container and shows nothing.
     */
    private val showTermsFlag = AtomicBoolean(false)
    /**
     * Keeps at most one terms web view open: set before the view opens and cleared in its close
     * callback.
     */
    private val termsViewShown = AtomicBoolean(false)
    /**
     * While set, further updateTermsContents calls fail at once with error 6924 until the running
     * update calls back.
     */
    private val updatingContents = AtomicBoolean(false)

    init {
        // Only non-null arguments overwrite the defaults; a payload also sets updatePending, so a
        // failed first send notifies listeners instead of waiting for another token update.
        termsSeq?.let { this.termsSeq.set(termsSeq) }
        termsVersion?.let { this.termsVersion.set(termsVersion) }
        updateTermsPayload?.let {
            this.updatePayload.set(updateTermsPayload)
            this.updatePending.set(true)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Each launching update overwrites both values, so the flag may be set again even after an
        // agreement cleared it.
        this.termsUrl.set(launchingInfo.termsUrl)
        this.showTermsFlag.set(launchingInfo.showTermsFlag)
    }

    /**
     * Returns the live AtomicBoolean, not a copy of its value, so a caller that changes it changes
     * the guard used by showTermsView.
     */
    fun isTermsViewShown(): AtomicBoolean {
        return termsViewShown
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun showTermsView(activity: Activity, callback: GamebaseDataCallback<GamebaseDataContainer>?) {
        Logger.d(LOG_TAG, "showTermsView")

        // The checks run in this order: flag off gives an empty success, a missing URL gives error
        // 2001, an open view gives error 6925.
        if (!showTermsFlag.get()) {
            Logger.d(LOG_TAG, "Close terms view. Already agreed.")
            callback?.onCallback(GamebaseDataContainer(JSONObject().toString()), null)
            return
        }

        if (termsUrl.get().isNullOrEmpty()) {
            val errorMessage = "'showTermsFlag' is false or\n" +
                    "'launchingInfo' is null or\n" +
                    "the 'termsUrl' is not exist in 'launching.app.termsService'."
            Logger.w(LOG_TAG, "Terms URL error : $errorMessage")
            callback?.onCallback(null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTerms",
                    2001, errorMessage
                )
            )
            return
        }
        if (termsViewShown.get()) {
            val errorMessage = "Gamebase Terms WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
            Logger.w(LOG_TAG, "Close terms view : $errorMessage")
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTerms",
                    6925,
                    errorMessage
                )
            )
            return
        }

        // Set before the web view opens so a second call made while it is still open hits the 6925
        // check.
        termsViewShown.set(true)

        Gamebase.WebView.showWebView(
            activity,
            termsUrl.get()!!,
            GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)
                .setPopupCalcRule(1)
                .setPopupWidthDp(340)
                .setPopupHeightDp(286)
                .setNavigationBarVisible(false)
                .build(),
            { closeEvent: GamebaseException? ->
                if (!Gamebase.isSuccess(closeEvent)) {
                    // Only a failed close is reported here; a successful agreement is reported
                    // from the redirect handler, which then closes the view and ends up in this
                    // callback.
                    callback?.onCallback(null, closeEvent)
                }
                termsViewShown.set(false)
            },
            listOf("gamebase://"),
            { redirectUrl: String?, gamebaseException: GamebaseException? ->
                if (Gamebase.isSuccess(gamebaseException) &&
                    redirectUrl != null &&
                    redirectUrl.isNotEmpty() &&
                    redirectUrl.startsWith("gamebase://termsclose")
                ) {
                    try {
                        // Splits the decoded query on '&' and then '=', so
                        // "agreepush=true&termsseq=3" becomes [(agreepush, true), (termsseq, 3)];
                        // a pair without '=' throws and lands in the empty catch below, and no
                        // callback is made.
                        val query = URI(redirectUrl).query.split("&").map { it.split("=").let { parts -> parts[0] to parts[1] } }

                        val agreePush = query.firstOrNull { it.first == "agreepush" }?.second
                        val showTermsFlag = query.firstOrNull { it.first == "showtermsflag" }?.second
                        // A missing termsseq becomes -1 and a missing termsversion becomes an
                        // empty string.
                        val termsSeq = query.firstOrNull { it.first == "termsseq" }?.second?.toInt() ?: -1
                        val updateTermsVersion = query.firstOrNull { it.first == "termsversion" }?.second ?: ""
                        // Without a queryterms value the payload sent is an empty JSON object.
                        val queryTerms = query.firstOrNull { it.first == "queryterms" }?.second?.decodeQueryValue() ?: JSONObject().toString()
                        val contents = JSONObject(queryTerms)

                        Logger.v(LOG_TAG, "agreePush : $agreePush")
                        Logger.v(LOG_TAG, "showTermsFlag : $showTermsFlag")
                        Logger.v(LOG_TAG, "termsSeq : $termsSeq")
                        Logger.v(LOG_TAG, "termsVersion : $updateTermsVersion")
                        Logger.v(LOG_TAG, "queryTerms : $queryTerms")
                        Logger.v(LOG_TAG, "contents : $contents")

                        // The flag from the redirect is applied only after the update succeeds;
                        // updateTerms has already set showTermsFlag to false by then, so a "true"
                        // here turns it back on, and any other value leaves it false.
                        updateTerms(termsSeq, updateTermsVersion, contents) { gamebaseException ->
                            if (Gamebase.isSuccess(gamebaseException)) {
                                when (showTermsFlag) {
                                    "true" -> this.showTermsFlag.set(true)
                                    "false" -> this.showTermsFlag.set(false)
                                    else -> {}
                                }

                                // JSONObject.put with a null value adds no key, so a missing
                                // agreepush gives "{}".
                                val result = GamebaseDataContainer(
                                    JSONObject().put("agreePush", agreePush).toString()
                                )
                                Logger.v(LOG_TAG, "GamebaseDataContainer : $result")
                                callback?.onCallback(result, null)
                                // The view is closed on both outcomes; its close callback then
                                // clears termsViewShown.
                                Gamebase.WebView.closeWebView(activity)
                            } else {
                                callback?.onCallback(null, gamebaseException)
                                Gamebase.WebView.closeWebView(activity)
                            }
                        }
                    } catch (e: Exception) {}
                }
            })
    }

    fun addListener(listener: TermsListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TermsListener) {
        listeners.remove(listener)
    }

    fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        // Runs the request in a coroutine; a request error is passed to the callback unchanged.
        GamebaseScope.launchNamed("suspendQueryTermsRequest()") {
            val dataPair = queryTermsRequest(mWebSocket, Gamebase.getUserID())

            val response = dataPair.data
            val exception = dataPair.error

            if (!Gamebase.isSuccess(exception)) {
                callback?.onCallback(null, exception)
                return@launchNamed
            }

            Logger.v(LOG_TAG, "suspendQueryTermsRequest() response : $response")

            // getString throws a JSONException if the response has no "terms" key.
            val terms = JSONObject(response.toString()).getString("terms")
            Logger.v(LOG_TAG, "terms : $terms")

            val queryTermsResult = GamebaseQueryTermsResult.from(terms)
            callback?.onCallback(queryTermsResult, null)
        }
    }

    /**
     * Suspends until QueryTermsCallback resumes the continuation with the response string or an
     * error.
     */
    suspend fun queryTermsRequest(webSocket: WebSocketManager, userId: String?): ResultPair<String, GamebaseException> =
        suspendCoroutine { continuation ->
            Logger.v(LOG_TAG, "suspendQueryTermsRequest()")
            val request = QueryTermsRequest(userId)
            webSocket.request(request, QueryTermsCallback(continuation, request))
        }

    fun updateTermsContents(
        termsSeq: Int,
        termsVersion: String,
        contentList: List<GamebaseTermsContent>,
        callback: GamebaseCallback?
    ) {
        val gbException: GamebaseException?
        if (updatingContents.get()) {
            gbException = GamebaseError.newError(
                "com.pridalio.android.gamebase.terms.GamebaseTerms",
                6924
            )
            callback?.onCallback(gbException)
            return
        }
        updatingContents.set(true)

        // Builds {"contents":[{"termsContentSeq":..,"agreed":..}, ...]}; if building fails, an
        // empty array is sent instead.
        val contents = JSONObject()
        var contentArray: JSONArray
        try {
            contentArray = JSONArray()
            for (content in contentList) {
                val contentObject = JSONObject()
                contentObject.put("termsContentSeq", content.termsContentSeq)
                contentObject.put("agreed", content.agreed)
                contentArray.put(contentObject)
            }
        } catch (e: Exception) {
            contentArray = JSONArray()
        }
        contents.put("contents", contentArray)

        // updatingContents is cleared only in this callback, so the next updateTermsContents call
        // is accepted once the update reports back.
        updateTerms(termsSeq, termsVersion, contents) { gamebaseException ->
            updatingContents.set(false)
            callback?.onCallback(gamebaseException)
        }
    }

    fun updateTerms(
        termsSeq: Int,
        termsVersion: String,
        payload: JSONObject,
        callback: GamebaseCallback?
    ) {
        // Values are held in memory first on both paths so updateToken can resend them.
        this.termsSeq.set(termsSeq)
        this.termsVersion.set(termsVersion)
        updatePayload.set(payload.toString())

        val userID = Gamebase.getUserID()
        // Covers both a null and an empty user ID.
        if (userID.isNullOrEmpty()) {
            // No user yet: keep the terms locally so they can be sent once a user is known.
            PreferencesUtil.putEncryptedInt("terms_sequence", this.termsSeq.get())
            PreferencesUtil.putEncryptedString("terms_version", this.termsVersion.get())
            PreferencesUtil.putEncryptedString("terms_update_payload", updatePayload.get())
            callback?.onCallback(null)
        } else {
            requestUpdateTerms(mWebSocket, termsSeq, Gamebase.getUserID(), payload) { gamebaseException: GamebaseException? ->
                if (Gamebase.isSuccess(gamebaseException)) {
                    // Success clears the show flag and saves the version; sequence and payload are
                    // removed in requestUpdateTerms.
                    showTermsFlag.set(false)
                    PreferencesUtil.putEncryptedString("terms_version", this.termsVersion.get())
                }
                callback?.onCallback(gamebaseException)
            }
        }
    }

    fun requestUpdateTerms(webSocket: WebSocketManager, termsSeq: Int, userId: String, payload: JSONObject, callback: GamebaseCallback? = null) {
        GamebaseScope.launchNamed("requestUpdateTerms()") {
            val ex = updateTermsRequest(webSocket, termsSeq, userId, payload)
            // The callback runs before the cleanup below.
            callback?.onCallback(ex)

            // On success the stored sequence and payload are removed, but terms_version stays
            // stored.
            if (Gamebase.isSuccess(ex)) {
                PreferencesUtil.remove("terms_sequence")
                PreferencesUtil.remove("terms_update_payload")
                updatePayload.set(null)
                this@GamebaseTerms.termsSeq.set(-1)
            } else if (updatePending.get()) {
                PreferencesUtil.remove("terms_sequence")
                PreferencesUtil.remove("terms_version")
                PreferencesUtil.remove("terms_update_payload")
                updatePending.set(false)
                notifyListeners(termsSeq, payload, ex!!)
            }
        }
    }

    /**
     * Suspends until UpdateTermsCallback resumes with null or an error; success is judged by
     * Gamebase.isSuccess.
     */
    suspend fun updateTermsRequest(webSocket: WebSocketManager, termsSeq: Int, userId: String, payload: JSONObject): GamebaseException? =
        suspendCoroutine { continuation ->
            Logger.v(LOG_TAG, "suspendUpdateTermsRequest($userId, $payload)")
            val request = UpdateTermsRequest(termsSeq, userId, payload)
            webSocket.request(request, UpdateTermsCallback(continuation, request))
        }

    override fun updateToken(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        // Resends only when a payload is held and the token carries a non-empty user ID;
        // requestUpdateTerms starts its own coroutine from inside this one.
        updatePayload.get()?.let { payload ->
            if (!authToken.userId.isNullOrEmpty()) {
                // Sends the terms that were stored while no user was logged in.
                GamebaseScope.launchNamed("onAuthTokenUpdate()") {
                    requestUpdateTerms(mWebSocket, termsSeq.get(), authToken.userId!!, JSONObject(payload))
                }
            }
        }
    }

    /**
     * Only listeners that are TermsEventListener are told; a null stored version is passed as an
     * empty string.
     */
    private fun notifyListeners(termsSeq: Int, updateTerms: JSONObject, gbException: GamebaseException) {
        val termsVersion = this.termsVersion.get() ?: ""
        listeners.forEach {
            if (it is TermsEventListener) {
                it.onTermsUpdateRetry(termsSeq, termsVersion, updateTerms, gbException)
            }
        }
    }

    companion object {
        private const val LOG_TAG = "GamebaseTerms"
    }
}
