/*
 * Runs in-app purchase requests for a logged-in game user by joining Gamebase server product data
 * with store item details from a GamebaseToastPurchasable, then passes results to callbacks and to
 * registered IapListener objects. Each public request launches a coroutine through GamebaseScope,
 * checks login first, and switches to Dispatchers.Main before any store-side call. Server lookups
 * go over the optional web socket and are turned into suspend calls with suspendCoroutine. Shared
 * state is the listener set, the purchasable created once in init, and storeCode, which store-code
 * change events can replace. The companion object handles purchase broadcasts through the instance
 * held by GamebaseReportHolder.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseReportHolder
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.WebSocketManager
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.MetaDataUtils
import com.pridalio.android.gamebase.base.GamebasePurchaseException
import com.pridalio.android.gamebase.base.util.GamebaseScope
import com.pridalio.android.gamebase.base.data.DataResult
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchaseProvider
import com.pridalio.android.gamebase.callback.GamebaseCallbackUtil
import com.pridalio.android.gamebase.purchase.listener.IapListener
import com.pridalio.android.gamebase.purchase.listener.PurchaseResultListener
import com.pridalio.android.gamebase.purchase.listener.PurchaseListener
import com.pridalio.android.gamebase.purchase.listener.IapInitListener
import com.pridalio.android.gamebase.protocol.purchase.GamebaseProductsRequest
import com.pridalio.android.gamebase.protocol.purchase.GamebaseProductRequest
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult
import com.pridalio.android.gamebase.internal.listeners.StoreCodeChangedListener
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.reportInternal
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The activity constructor argument is not stored. A null webSocket does not stop construction; it
 * makes fetchProduct and fetchProductList resume at once with IapErrors.webSocketNullError.
 */
class GamebaseToastIap(
    activity: Activity,
    webSocket: WebSocketManager?,
    gbIapConfiguration: GamebaseToastIapConfiguration
) : LaunchingInfoListenerAdapter(), StoreCodeChangedListener {

    /**
     * Copy-on-write, so each notify loop walks a snapshot: adding or removing a listener inside a
     * callback does not disturb the loop in progress, and adding an equal listener twice keeps one
     * entry.
     */
    private val listeners = CopyOnWriteArraySet<IapListener>()
    private val webSocket: WebSocketManager? = webSocket
    internal val iapConfiguration: GamebaseToastIapConfiguration = gbIapConfiguration
    /**
     * Read at call time by every request below, so a store-code change event affects later
     * requests but not ones already launched.
     */
    var storeCode: String = gbIapConfiguration.storeCode
    /**
     * Stays null if newToastPurchasable throws. Code that reads it answers null with
     * purchasableNullError or returns early.
     */
    internal var purchasable: GamebaseToastPurchasable? = null

    init {
        Logger.d("GamebaseToastIap", "GamebaseToastIap.init($iapConfiguration)")
        // If newToastPurchasable succeeds but init throws, purchasable is left holding the created
        // object. In either case the exception is dropped here.
        try {
            purchasable = PurchaseProvider.newToastPurchasable()
            purchasable?.init(iapConfiguration)
        } catch (e: GamebasePurchaseException) {
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    /**
     * Only GamebaseSystemInfoStoreCodeChangedResult events are acted on.
     * iapConfiguration.storeCode keeps the value from construction, so logAndCallback still
     * reports the original code.
     */
    override fun <T> onEvent(data: T) {
        if (data is GamebaseSystemInfoStoreCodeChangedResult) {
            storeCode = data.newStoreCode
        }
    }

    /**
     * The value chosen here is passed into both the server lookup and the store lookup of
     * requestItemListPurchasableInternal.
     */
    enum class RequestItemType { ONLY_VALID, ALL }

    /**
     * Reuses the not-consumed query, including its login check, and turns only its error into the
     * callback's error. The receipt list itself is not used.
     */
    fun requestRetryTransaction(
        activity: Activity,
        callback: GamebaseDataCallback<PurchasableRetryTransactionResult>
    ): Job {
        return GamebaseScope.launchNamed("GamebaseToastIap.requestRetryTransaction") {
            requestItemListOfNotConsumedInternal(
                activity,
                storeCode,
                purchasable,
                GamebaseDataCallback<List<PurchasableReceipt>> { _, e ->
                    if (Gamebase.isSuccess(e)) {
                        // A successful query produces a result whose successList and failList are
                        // both empty, whatever receipts came back.
                        val result = PurchasableRetryTransactionResult()
                        result.successList = emptyList()
                        result.failList = emptyList()
                        GamebaseCallbackUtil.sendResult(callback, result, null)
                    } else {
                        GamebaseCallbackUtil.sendResult(callback, null, e)
                    }
                }
            )
        }
    }

    /**
     * Removes every listener, including init, receipt and purchase listeners, in one call.
     */
    fun clearListeners() {
        listeners.clear()
    }

    companion object {
        @JvmStatic
        private fun isLoggedIn(): Boolean {
            // A null, empty or whitespace-only user ID all count as logged out.
            val userId = Gamebase.getUserID()
            return !userId.isNullOrBlank()
        }

        /**
         * Static entry point for purchase broadcasts. It needs a GamebaseToastIap registered in
         * GamebaseReportHolder with a non-null purchasable, or it returns quietly after the login
         * and intent checks.
         */
        fun onReceivedBroadcast(context: Context?, data: Intent?) {
            if (!isLoggedIn()) {
                // When logged out, the game still gets a "purchaseUpdated" event, but its data is
                // an empty string and no store query runs.
                GamebaseEventHandlerManager.sendEvent(
                    GamebaseEventMessage(
                        "purchaseUpdated",
                        ""
                    )
                )
                return
            }

            // An intent that carries INAPP_PURCHASE_DATA ends here. Only a null intent or one
            // without that extra continues.
            if (data != null && data.hasExtra("INAPP_PURCHASE_DATA")) {
                return
            }

            Logger.d("GamebaseToastIap", "GamebaseToastIap.onReceivedBroadcast() : $data")

            val iap = GamebaseReportHolder.getInstance().getToastIap() ?: return
            val cb = iap.purchasable ?: return

            // Store codes for which no cached activity is required
            val list = listOf("GOOGLE_PLAY_STORE").mapNotNull {
                // Resolves the store-code constant by reflection. A name that cannot be resolved
                // is dropped by mapNotNull, which leaves the list empty, so every store then needs
                // a cached activity.
                MetaDataUtils.getStaticFieldValue("com.pridalio.android.toastgb.iap.ToastGbStoreCode", it, true)
            }

            val store = iap.storeCode
            val activity = GamebaseReportHolder.getInstance().getActivity()

            // Example: if the current store equals the resolved GOOGLE_PLAY_STORE value, a null
            // activity is passed through. Any other store with a null activity is reported through
            // reportInternal and the query is skipped.
            if (!list.contains(store) && activity == null) {
                reportInternal(
                    "GamebaseToastIap.onReceivedBroadcast",
                    "'lastCachedActivity' is null in NonNull store('${iap.storeCode}')",
                    null
                )
                return
            }

            // The newest promotion receipt the query returns goes to the game as a
            // "purchaseUpdated" event.
            cb.requestConsumablePurchases(activity, store, GamebaseToastIapCompanionOnReceivedBroadcastClosure1x1x1)
        }
    }

    /**
     * Returns null when logged in, so callers can pass the result straight to Gamebase.isSuccess.
     * Otherwise it returns a NOT_LOGGED_IN error tagged with this class name.
     */
    internal fun checkLogin(): GamebaseException? {
        if (!isLoggedIn()) {
            Logger.w("GamebaseToastIap", "Not logged in.")
            return GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", GamebaseError.NOT_LOGGED_IN)
        }
        return null
    }

    /**
     * Builds the user and device description from Gamebase and GamebaseSystemInfo at call time.
     * org.json's put drops a key whose value is null, so a missing user ID leaves "userId" out of
     * the object.
     */
    internal fun buildUserInfo(): JSONObject {
        val json = JSONObject()
        json.put("userId", Gamebase.getUserID())
        json.put("idPCode", Gamebase.getLastLoggedInProvider())
        json.put("appId", GamebaseSystemInfo.getInstance().appId)
        json.put("clientVersion", GamebaseSystemInfo.getInstance().appVersion)
        json.put("deviceModel", GamebaseSystemInfo.getInstance().deviceModel)
        json.put("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        json.put("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        json.put("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)

        val analytics = GamebaseReportHolder.getInstance().getModuleManager()
        // "userMetaData" is added only when both the module manager and its gameUserData exist.
        if (analytics != null) {
            val userData: GameUserData? = analytics.gameUserData
            if (userData != null) {
                json.put("userMetaData", userData.toMap())
            }
        }
        return json
    }

    /**
     * Only IapInitListener instances are told. Other listener types in the same set are skipped.
     */
    private fun notifyInitialized(iapAppKey: String?, purchaseInitSettings: JSONObject, gbException: GamebaseException?) {
        for (listener in listeners) {
            if (listener is IapInitListener) {
                listener.onPurchaseInitSettings(iapAppKey, purchaseInitSettings, gbException)
            }
        }
    }

    /**
     * A failed result or a null receipt reaches no listener. Only PurchaseResultListener instances
     * get successful receipts.
     */
    internal fun notifyReceipt(storeCode: String, receipt: PurchasableReceipt?, gbException: GamebaseException?) {
        if (!Gamebase.isSuccess(gbException)) return

        for (listener in listeners) {
            if (listener is PurchaseResultListener) {
                val rc = listener as PurchaseResultListener
                if (receipt != null) {
                    rc.onPurchaseReceipt(storeCode, receipt)
                }
            }
        }
    }

    /**
     * Unlike notifyReceipt, this forwards failures too: every PurchaseListener gets the same
     * arguments, including a null receipt and the error.
     */
    internal fun notifyPurchase(
        iapAppKey: String?,
        storeCode: String,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        receipt: PurchasableReceipt?,
        gbException: GamebaseException?
    ) {
        for (listener in listeners) {
            if (listener is PurchaseListener) {
                val pl = listener as PurchaseListener
                pl.onPurchase(iapAppKey, storeCode, itemSeq, gamebaseProductId, payload, receipt, gbException)
            }
        }
    }

    /**
     * Rebuilds the item from its toString JSON through PurchasableItem.from, so the merge below
     * sets fields on the result of that call, and a null from PurchasableItem.from drops the item.
     */
    internal fun convertItem(item: PurchasableItem): PurchasableItem? {
        val json = item.toString()
        return PurchasableItem.from(json)
    }

    fun addListener(listener: IapListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: IapListener) {
        listeners.remove(listener)
    }

    /**
     * Login is checked on GamebaseScope's dispatcher. The store work then runs on the main thread
     * inside the launched job, which the returned Job can cancel.
     */
    fun requestActivatedPurchases(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>
    ): Job {
        return GamebaseScope.launchNamed("GamebaseToastIap.requestActivatedPurchases") {
            val e = checkLogin()
            if (!Gamebase.isSuccess(e)) {
                GamebaseCallbackUtil.sendResult(callback, null, e)
                return@launchNamed
            }

            withContext(
                Dispatchers.Main,
                GamebaseToastIapRequestActivatedPurchasesClosure1x1(this@GamebaseToastIap, activity, callback)
            )
        }
    }

    /**
     * Same shape as requestActivatedPurchases: a login check off the main thread, then a
     * main-thread purchase by item sequence number.
     */
    fun requestPurchase(
        activity: Activity,
        itemSeq: Long,
        callback: GamebaseDataCallback<PurchasableReceipt>
    ): Job {
        return GamebaseScope.launchNamed("GamebaseToastIap.requestPurchase") {
            val e = checkLogin()
            if (!Gamebase.isSuccess(e)) {
                GamebaseCallbackUtil.sendResult(callback, null, e)
                return@launchNamed
            }

            withContext(
                Dispatchers.Main,
                GamebaseToastIapRequestPurchaseClosure1x1(this@GamebaseToastIap, activity, itemSeq, callback)
            )
        }
    }

    /**
     * Resolves the Gamebase product ID on the server before any store call. A login or lookup
     * error goes only to the callback, not to PurchaseListener instances.
     */
    fun requestPurchaseByProductId(
        activity: Activity,
        gamebaseProductId: String,
        payload: String?,
        callback: GamebaseDataCallback<PurchasableReceipt>
    ): Job {
        return GamebaseScope.launchNamed("GamebaseToastIap.requestPurchase") {
            val loginError = checkLogin()
            if (!Gamebase.isSuccess(loginError)) {
                GamebaseCallbackUtil.sendResult(callback, null, loginError)
                return@launchNamed
            }

            val result = fetchProduct(gamebaseProductId)
            if (!Gamebase.isSuccess(result.error)) {
                GamebaseCallbackUtil.sendResult(callback, null, result.error)
                return@launchNamed
            }

            try {
                // A successful lookup with null data throws here and is caught below, so it ends
                // as error 4999 like any other exception in this block.
                val product = result.data ?: throw NullPointerException()

                if (purchasable != null) {
                    withContext(
                        Dispatchers.Main,
                        GamebaseToastIapRequestPurchaseClosure2x1(
                            this@GamebaseToastIap,
                            activity,
                            product,
                            payload,
                            gamebaseProductId,
                            callback
                        )
                    )
                } else {
                    // With no purchasable, listeners and the callback both get
                    // purchasableNullError, and itemSeq and receipt are reported as null.
                    notifyPurchase(iapConfiguration.appKey, storeCode, null, gamebaseProductId, payload, null, IapErrors.purchasableNullError)
                    GamebaseCallbackUtil.sendResult(callback, null, IapErrors.purchasableNullError)
                }
            } catch (e: Exception) {
                // Every exception from the product check or the main-thread purchase step becomes
                // code 4999 with the cause attached, and the failure goes to listeners before the
                // callback.
                val error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", 4999, e)
                notifyPurchase(iapConfiguration.appKey, storeCode, null, gamebaseProductId, payload, null, error)
                GamebaseCallbackUtil.sendResult(callback, null, error)
            }
        }
    }

    /**
     * marketItemId is the join key against store items in requestItemListPurchasableInternal.
     * isActive is combined with the store's own flag there.
     */
    data class GamebaseProduct(
        val marketItemId: String?,
        val gamebaseProductId: String?,
        val gamebaseProductName: String?,
        val isActive: Boolean
    ) : ValueObject() {
        override fun toString(): String = toJsonString()
    }

    data class GamebaseProductResponse(
        val product: GamebaseProduct?
    ) : ValueObject() {
        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun from(jsonString: String?): GamebaseProductResponse? {
                if (jsonString == null) {
                    return null
                }
                return try {
                    ValueObject.fromJson(jsonString, GamebaseProductResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    data class GamebaseProductListResponse(
        val products: List<GamebaseProduct>?,
        val invalidProducts: List<GamebaseProduct>?
    ) : ValueObject() {
        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun from(jsonString: String?): GamebaseProductListResponse? {
                if (jsonString == null) {
                    return null
                }
                return try {
                    ValueObject.fromJson(jsonString, GamebaseProductListResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Hands the result to the caller's callback directly, without notifying any listener.
     */
    private fun invokeCallback(
        callback: GamebaseDataCallback<List<PurchasableItem>>,
        purchasableItems: List<PurchasableItem>?,
        error: GamebaseException?
    ) {
        callback.onCallback(purchasableItems, error)
    }

    /**
     * Builds the settings snapshot from iapConfiguration, including the construction-time
     * storeCode, and sends it to init listeners along with the same error the callback gets.
     */
    private fun logAndCallback(
        iap: GamebaseToastIap,
        callback: GamebaseDataCallback<List<PurchasableItem>>,
        purchasableItems: List<PurchasableItem>?,
        error: GamebaseException?
    ) {
        val settings = JSONObject()
        settings.put("appKey", iap.iapConfiguration.appKey)
        settings.put("storeIdMap", iap.iapConfiguration.storeIdMap)
        settings.put("storeCode", iap.iapConfiguration.storeCode)
        settings.put("zoneType", iap.iapConfiguration.zoneType)
        settings.put("isLaunchingSandbox", iap.iapConfiguration.isLaunchingSandbox)

        // Listeners are told before the callback runs, so a listener sees the settings before the
        // game's callback does.
        iap.notifyInitialized(iap.iapConfiguration.appKey, settings, error)

        callback.onCallback(purchasableItems, error)
    }

    /**
     * Asks for ALL items and skips listener notification, unlike requestItemListPurchasable.
     */
    fun requestItemListAtIAPConsole(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job = requestItemListPurchasableInternal(
        activity,
        "requestItemListAtIAPConsole",
        RequestItemType.ALL,
        GamebaseDataCallback { list, e -> invokeCallback(callback, list, e) }
    )

    /**
     * Asks for ONLY_VALID items and notifies IapInitListener instances with the configuration
     * before calling back.
     */
    fun requestItemListPurchasable(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job = requestItemListPurchasableInternal(
        activity,
        "requestItemListPurchasable",
        RequestItemType.ONLY_VALID,
        GamebaseDataCallback { list, e -> logAndCallback(this, callback, list, e) }
    )

    /**
     * Wraps the suspend query in its own job and delivers through GamebaseCallbackUtil.sendResult.
     */
    fun requestItemListOfNotConsumed(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>
    ): Job {
        return GamebaseScope.launchNamed("GamebaseToastIap.requestItemListOfNotConsumed") {
            requestItemListOfNotConsumedInternal(
                activity,
                storeCode,
                purchasable,
                GamebaseDataCallback<List<PurchasableReceipt>> { list, e ->
                    GamebaseCallbackUtil.sendResult(callback, list, e)
                }
            )
        }
    }

    private fun requestItemListPurchasableInternal(
        activity: Activity,
        funcName: String,
        requestItemType: RequestItemType,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job {
        // The job name includes funcName, so the two public list calls appear under their own
        // names.
        return GamebaseScope.launchNamed("GamebaseToastIap.$funcName") {
            val loginError = checkLogin()
            if (!Gamebase.isSuccess(loginError)) {
                GamebaseCallbackUtil.sendResult(callback, null, loginError)
                return@launchNamed
            }

            // Get list of product info in the gamebase server.
            val getGamebaseProductOperation: Deferred<DataResult<List<GamebaseProduct>, GamebaseException>> =
                async(
                    block = GamebaseToastIapRequestItemListPurchasableInternalGbServerJobClosure1x1(
                        this@GamebaseToastIap,
                        requestItemType
                    )
                )

            // Get list of product info configured at IAP Console.
            val getStoreItemListOperation: Deferred<DataResult<List<PurchasableItem>, GamebaseException>> =
                async(
                    block = GamebaseToastIapRequestItemListPurchasableInternalIapSdkJobClosure1x1(
                        this@GamebaseToastIap,
                        activity,
                        requestItemType
                    )
                )

            // The server result is checked first. If it failed, its error is sent and the store
            // result is never awaited.
            val result1 = getGamebaseProductOperation.await()
            if (!Gamebase.isSuccess(result1.error)) {
                GamebaseCallbackUtil.sendResult(callback, null, result1.error)
                return@launchNamed
            }

            val result2 = getStoreItemListOperation.await()
            if (!Gamebase.isSuccess(result2.error)) {
                GamebaseCallbackUtil.sendResult(callback, null, result2.error)
                return@launchNamed
            }

            // Output follows the server list order. For each server product, the first store item
            // with the same marketItemId is used, and products with no match are dropped. A null
            // server list gives an empty list.
            val gamebaseProducts = result1.data
            val purchasableItem = gamebaseProducts?.mapNotNull { gb ->
                result2.data?.firstOrNull { it.marketItemId == gb.marketItemId }?.let {
                    convertItem(it)?.apply {
                        gamebaseProductId = gb.gamebaseProductId
                        itemName = gb.gamebaseProductName
                        // Example: server isActive true with store isActive false gives false. An
                        // item is active only when both sides say so.
                        this.isActive = (this.isActive && gb.isActive)
                    }
                }
            } ?: emptyList()

            GamebaseCallbackUtil.sendResult(callback, purchasableItem, null)
        }
    }

    /**
     * Receives storeCode and purchasable as arguments rather than reading the fields, so callers
     * decide which values are used. A login failure is passed straight to the callback, which may
     * be null.
     */
    internal suspend fun requestItemListOfNotConsumedInternal(
        activity: Activity,
        storeCode: String,
        purchasable: GamebaseToastPurchasable?,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>?
    ) {
        val loginError = checkLogin()
        if (!Gamebase.isSuccess(loginError)) {
            callback?.onCallback(null, loginError)
            return
        }
        // The store query runs on the main thread, and this call returns after the block on the
        // main thread returns.
        withContext(
            Dispatchers.Main,
            GamebaseToastIapRequestItemListOfNotConsumedInternalClosure2(purchasable, activity, storeCode, callback, this)
        )
    }

    /**
     * Suspends until ProductsCallback resumes the continuation. With no socket it resumes at once
     * with webSocketNullError and sends nothing.
     */
    internal suspend fun fetchProductList(
        requestType: RequestItemType
    ): DataResult<List<GamebaseProduct>, GamebaseException> = suspendCoroutine { continuation ->
        val request = GamebaseProductsRequest()
        val socket = webSocket
        if (socket == null) {
            continuation.resume(DataResult(null, IapErrors.webSocketNullError))
        } else {
            socket.request(request, ProductsCallback(requestType, continuation, request))
        }
    }

    /**
     * Single-product form of fetchProductList: with no socket it resumes at once with
     * webSocketNullError, otherwise ProductCallback is given the continuation.
     */
    internal suspend fun fetchProduct(
        gamebaseProductId: String
    ): DataResult<GamebaseProduct, GamebaseException> = suspendCoroutine { continuation ->
        val request = GamebaseProductRequest(gamebaseProductId)
        val socket = webSocket
        if (socket == null) {
            continuation.resume(DataResult(null, IapErrors.webSocketNullError))
        } else {
            socket.request(request, ProductCallback(gamebaseProductId, continuation, request))
        }
    }

    /**
     * Queries the store using the current storeCode. A null purchasable resumes at once with
     * purchasableNullError, and otherwise the result comes back through the continuation passed to
     * requestProductDetails.
     */
    internal suspend fun suspendIAPRequestProductDetails(
        activity: Activity,
        requestType: RequestItemType
    ): DataResult<List<PurchasableItem>, GamebaseException> = suspendCoroutine { continuation ->
        val toastPurchasable = purchasable
        if (toastPurchasable == null) {
            continuation.resume(DataResult(null, IapErrors.purchasableNullError))
        } else {
            toastPurchasable.requestProductDetails(
                activity,
                storeCode,
                GamebaseToastIapSuspendIAPRequestProductDetailsClosure2x1(requestType, continuation)
            )
        }
    }
}
