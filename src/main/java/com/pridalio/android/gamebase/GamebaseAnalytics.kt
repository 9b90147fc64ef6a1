/*
 * Sends user-profile, level-up and purchase-completion analytics requests through the shared
 * WebSocketManager, keeps a cached GameUserData for those requests, and passes each result to
 * registered listeners chosen by their callback type. initialize must run first: until then, each
 * of the three send methods reports error code 1 through its logging callback, and updateToken
 * does nothing. updateToken then writes userId and tokens into baseInfo; while userId is null,
 * sends report error code 2. Purchase events from the purchase listener interfaces go to
 * PurchaseCallback listeners, and successful receipts trigger completePurchase. A token for a
 * different user clears the cache and notifies MessageCallback listeners.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.callback.ApiCallback
import com.pridalio.android.gamebase.callback.LevelUpCallback
import com.pridalio.android.gamebase.callback.MessageCallback
import com.pridalio.android.gamebase.callback.PaymentCallback
import com.pridalio.android.gamebase.callback.PurchaseCallback
import com.pridalio.android.gamebase.callback.UserDataCallback
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.analytics.request.AnalyticsRequestBaseInfo
import com.pridalio.android.gamebase.analytics.request.CompletePurchaseRequest
import com.pridalio.android.gamebase.analytics.request.LevelUpMetaRequest
import com.pridalio.android.gamebase.analytics.request.UserMetaRequest
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.token.AuthTokenUpdater
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.websocket.WebSocketClient
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.purchase.listener.PurchaseListener
import com.pridalio.android.gamebase.purchase.listener.PurchaseResultListener
import com.pridalio.android.gamebase.websocket.ApiResponse
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback
import com.pridalio.android.gamebase.websocket.WebSocketRequest
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Serves as the token updater, the launching-info listener and both purchase listeners;
 * onLaunchingInfoUpdate does nothing.
 */
internal class GamebaseAnalytics(private val gamebaseWebSocket: WebSocketManager) : LaunchingInfoListenerAdapter(), AuthTokenUpdater, PurchaseListener,
	PurchaseResultListener {

	/**
	 * The first initialize call sets it and nothing clears it; it gates the three send methods and
	 * updateToken.
	 */
	private val initialized = AtomicBoolean(false)

	/**
	 * initialize assigns it and updateToken changes it in place; its userId being null blocks
	 * every send.
	 */
	private lateinit var baseInfo: AnalyticsRequestBaseInfo

	/**
	 * A copy-on-write set ignores duplicate listeners, and each notify loop iterates a snapshot,
	 * so callbacks may add or remove listeners while it runs.
	 */
	private val listeners = CopyOnWriteArraySet<ApiCallback>()

	/**
	 * Null until setGameUserData or setLevelUpData runs, and null again after updateToken sees a
	 * user change.
	 */
	var gameUserData: GameUserData? = null
		private set
	/**
	 * Records whether gameUserData holds a value to merge into; updateToken resets it together
	 * with gameUserData.
	 */
	private val gameUserDataSet = AtomicBoolean(false)


	/**
	 * Only logs; it runs for every user-data request result and is also called directly with the
	 * precondition errors. The two checks are independent.
	 */
	@JvmField
	val setGameUserDataCallback: RequestCallback = object : RequestCallback() {
		override fun onResponse(response: ApiResponse?, gbe: GamebaseException?) {
			if (gbe != null) {
				Logger.w(TAG, "RequestCompleteSetGameUserData is failed.")
				Logger.w(TAG, gbe.toString())
			}
			if (response != null && !response.isSuccessful) {
				Logger.w(TAG, "RequestCompleteSetGameUserData is failed.")
				Logger.w(TAG, response.resultMessage)
			}
		}
	}

	/**
	 * Same logging pattern as above, for level-up requests.
	 */
	@JvmField
	val setLevelUpDataCallback: RequestCallback = object : RequestCallback() {
		override fun onResponse(response: ApiResponse?, gbe: GamebaseException?) {
			if (gbe != null) {
				Logger.w(TAG, "RequestCompleteSetLevelUpData is failed.")
				Logger.w(TAG, gbe.toString())
			}
			if (response != null && !response.isSuccessful) {
				Logger.w(TAG, "RequestCompleteSetLevelUpData is failed.")
				Logger.w(TAG, response.resultMessage)
			}
		}
	}

	/**
	 * Same logging pattern, for purchase-completion requests.
	 */
	@JvmField
	val completePurchaseCallback: RequestCallback = object : RequestCallback() {
		override fun onResponse(response: ApiResponse?, gbe: GamebaseException?) {
			if (gbe != null) {
				Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
				Logger.w(TAG, gbe.toString())
			}
			if (response != null && !response.isSuccessful) {
				Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
				Logger.w(TAG, response.resultMessage)
			}
		}
	}

	fun initialize(configuration: GamebaseConfiguration) {
		val appId = configuration.appId
		val appVersion = configuration.appVersion
		val serverApiVersion = configuration.serverApiVersion

		// compareAndSet succeeds only once, but later calls still rebuild baseInfo and replace the
		// object that updateToken filled in.
		val initialized = initialized.compareAndSet(false, true)
		if (!initialized) {
			Logger.d(TAG, "GamebaseAnalytics was already initialized. Initialize again.")
		}

		baseInfo = AnalyticsRequestBaseInfo(
				appId,
				appVersion,
				serverApiVersion)
	}

	fun clearListeners() {
		listeners.clear()
	}

	fun setGameUserData(userData: GameUserData) {
		Logger.d(TAG, "setGameUserData called.")
		// Preconditions: not initialized gives code 1, no userId gives code 2; either way nothing
		// is sent and listeners are not notified.
		if (!initialized.get()) {
			setGameUserDataCallback.onResponse(null, GamebaseError.newError(DOMAIN, 1))
			return
		}
		if (baseInfo.userId == null) {
			setGameUserDataCallback.onResponse(null, GamebaseError.newError(DOMAIN, 2))
			return
		}

		// The request is built from the cached object after the update, so it carries the merged
		// profile and not only the fields passed in.
		updateGameUserData(userData)
		val userMetaRequest = UserMetaRequest(gameUserData!!, baseInfo)
		sendRequest(userMetaRequest, object : RequestCallback() {
			override fun onResponse(response: ApiResponse?, gbe: GamebaseException?) {
				setGameUserDataCallback.onResponse(response, gbe)
				// Listeners get the cache as it stands when the response arrives, which a later
				// call or a user switch may already have changed.
				notifyGameUserData(gameUserData?.userLevel, gameUserData, gbe)
			}
		})
	}

	fun setLevelUpData(levelUpData: LevelUpData) {
		Logger.d(TAG, "setLevelUpData called.")
		if (!initialized.get()) {
			setLevelUpDataCallback.onResponse(null, GamebaseError.newError(DOMAIN, 1))
			return
		}
		if (baseInfo.userId == null) {
			setLevelUpDataCallback.onResponse(null, GamebaseError.newError(DOMAIN, 2))
			return
		}

		// Only the level goes into the cache; with no cache, a GameUserData holding just that
		// level is created, so the !! below has a value.
		updateLevelUpData(levelUpData)
		val levelUpMetaRequest = LevelUpMetaRequest(levelUpData, gameUserData!!, baseInfo)
		sendRequest(levelUpMetaRequest, object : RequestCallback() {
			override fun onResponse(response: ApiResponse?, gbe: GamebaseException?) {
				setLevelUpDataCallback.onResponse(response, gbe)
				notifyLevelUp(gameUserData?.userLevel, levelUpData, gbe)
			}
		})
	}

	fun completePurchase(storeCode: String, paymentSeq: String)
	{
		Logger.d(TAG, "completePurchase called.($storeCode)")
		if (!initialized.get()) {
			completePurchaseCallback.onResponse(null, GamebaseError.newError(DOMAIN, 1))
			return
		}
		if (baseInfo.userId == null) {
			completePurchaseCallback.onResponse(null, GamebaseError.newError(DOMAIN, 2))
			return
		}
		// Unlike the other two senders, this leaves the cache untouched; gameUserData may be null
		// here.
		val purchaseCompleteRequest = CompletePurchaseRequest(paymentSeq, gameUserData, baseInfo)
		sendRequest(purchaseCompleteRequest, object : RequestCallback() {
			override fun onResponse(response: ApiResponse?, gbe: GamebaseException?) {
				completePurchaseCallback.onResponse(response, gbe)
				notifyPaymentComplete(gameUserData?.userLevel, paymentSeq, gbe)
			}
		})
	}

	/**
	 * Adapts the websocket manager's three-argument callback to GamebaseApiCallback.
	 */
	private fun sendRequest(request: WebSocketRequest, callback: GamebaseApiCallback) {
		gamebaseWebSocket.request(request) { webSocket: WebSocketClient, response: ApiResponse?, gbe: GamebaseException? ->
			callback.onResponse(webSocket, response, gbe)
		}
	}

	private fun updateGameUserData(newGameUserData: GameUserData) {
		// getAndSet marks the cache as set and returns the previous flag, so the first call after
		// a reset replaces the cache and later calls merge into it.
		val gameUserDataSet = gameUserDataSet.getAndSet(true)
		if (!gameUserDataSet) {
			gameUserData = newGameUserData
		} else {
			gameUserData!!.mergeWith(newGameUserData)
		}
	}

	private fun updateLevelUpData(levelUpData: LevelUpData) {
		// Same flag logic as updateGameUserData; later calls overwrite only userLevel.
		val gameUserDataSet = gameUserDataSet.getAndSet(true)
		if (!gameUserDataSet) {
			gameUserData = GameUserData(levelUpData.userLevel)
		} else {
			gameUserData!!.userLevel = levelUpData.userLevel
		}
	}

	/**
	 * Adds a ApiCallback to receive the result when the api completed
	 *
	 * @param listener The [ApiCallback] to receive the result when the api completed
	 */
	fun addListener(listener: ApiCallback) {
		listeners.add(listener)
	}

	/**
	 * Removes the given ApiCallback.
	 *
	 * @param listener The [ApiCallback] to be removed.
	 */
	fun removeListener(listener: ApiCallback) {
		listeners.remove(listener)
	}

	private fun notifyGameUserData(taaUserLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?) {
		// Only listeners that implement UserDataCallback are called; one listener may implement
		// several callback types and be called by several notify methods.
		listeners.filterIsInstance<UserDataCallback>().forEach {
			it.onGameUserData(taaUserLevel, gameUserData, gbException)
		}
	}

	private fun notifyLevelUp(taaUserLevel: Int?, levelUpData: LevelUpData, gbException: GamebaseException?) {
		listeners.filterIsInstance<LevelUpCallback>().forEach {
			it.onLevelUp(taaUserLevel, levelUpData, gbException)
		}
	}

	private fun notifyPaymentComplete(taaUserLevel: Int?, paymentSeq: String, gbException: GamebaseException?) {
		listeners.filterIsInstance<PaymentCallback>().forEach {
			it.onPayment(taaUserLevel, paymentSeq, gbException)
		}
	}

	private fun notifyMessage(message: String) {
		// Reached only from updateToken, with the user mismatch text.
		listeners.filterIsInstance<MessageCallback>().forEach {
			it.onMessage(message)
		}
	}

	private fun notifyPurchase(iapAppKey: String?, storeCode: String?, itemSeq: Long?, gamebaseProductId: String?, payload: String?,
							   purchasableReceipt: PurchasableReceipt?, taaUserLevel: Int?, gbException: GamebaseException?) {
		listeners.filterIsInstance<PurchaseCallback>().forEach {
			it.onPurchase(iapAppKey, storeCode, itemSeq, gamebaseProductId, payload, purchasableReceipt, taaUserLevel, gbException)
		}
	}

	// AuthTokenUpdater
	override fun updateToken(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
		if (!initialized.get()) {
			return
		}
		// A different user logged in: drop the cached game user data
		val userId = baseInfo.userId
		// Resets only when an earlier non-empty userId differs. Example: cached user A, token for
		// B gives a cleared cache and the message "B != A". A first login only stores the token.
		if (!userId.isNullOrEmpty() && authToken.userId != baseInfo.userId) {
			gameUserData = null
			gameUserDataSet.set(false)
			val message: String = "${authToken.userId} != ${baseInfo.userId}"
			notifyMessage(message)
		}
		// Later requests read these fields from the same baseInfo object.
		baseInfo.run {
			this.userId = authToken.userId
			accessToken = authToken.accessToken
			this.idPCode = idPCode
			this.thirdIdPCode = thirdIdPCode
		}
	}

	// LaunchingInfoListener
	override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {}

	// PurchaseListener
	override fun onPurchase(iapAppKey: String?, storeCode: String?, itemSeq: Long?, gamebaseProductId: String?, payload: String?, purchasableReceipt: PurchasableReceipt?, gbException: GamebaseException?) {
		// Listeners hear every purchase result, failures included; completion is sent only when a
		// store code and receipt exist and there is no error.
		notifyPurchase(iapAppKey, storeCode, itemSeq, gamebaseProductId, payload, purchasableReceipt, gameUserData?.userLevel, gbException)
		if (storeCode != null && purchasableReceipt != null && gbException == null) {
			val paymentSeq: String = purchasableReceipt.paymentSeq
			completePurchase(storeCode, paymentSeq)
		}
	}

	// PurchaseResultListener
	override fun onPurchaseReceipt(storeCode: String, purchasableReceipt: PurchasableReceipt) {
		// Completes every receipt delivered here without any error check.
		val paymentSeq: String = purchasableReceipt.paymentSeq
		completePurchase(storeCode, paymentSeq)
	}

	/**
	 * Subclasses implement only the two-argument onResponse; the websocket client argument is
	 * dropped.
	 */
	abstract class RequestCallback : GamebaseApiCallback {
		override fun onResponse(webSocket: WebSocketClient, response: ApiResponse?, gbe: GamebaseException?) {
			onResponse(response, gbe)
		}

		abstract fun onResponse(response: ApiResponse?, gbe: GamebaseException?)
	}

	companion object {
		private const val TAG = "GamebaseAnalytics"
		/**
		 * Domain passed to GamebaseError.newError with codes 1 and 2.
		 */
		private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseAnalytics"
	}

}
