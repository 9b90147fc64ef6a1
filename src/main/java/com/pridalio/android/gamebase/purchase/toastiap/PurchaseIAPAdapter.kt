/*
 * Adapts the ToastGbIap in-app purchase library to the GamebaseToastPurchasable interface, so
 * Gamebase can initialize a store, buy items and query receipts and products through it. init
 * checks the configured store, maps the Gamebase zone to a library service zone and initializes
 * the library on the UI thread. Both purchase overloads share one processingPurchase flag: they
 * set it before calling the library and clear it on every completion or failure path.
 * requestProductDetails rebuilds the itemSeqMap cache, which the itemSeq purchase overload reads
 * to turn an itemSeq into a product id. Library results become PurchasableReceipt or
 * PurchasableItem objects, and failures become GamebaseException values under DOMAIN.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.ClassStringFinder
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ZoneTypeUtils
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.util.StringUtility
import com.pridalio.android.gamebase.purchase.toastiap.util.parseItemSeq
import com.pridalio.android.gamebase.purchase.toastiap.util.toGamebaseException
import com.pridalio.android.gamebase.purchase.toastiap.util.toPurchasableItem
import com.pridalio.android.gamebase.purchase.toastiap.util.toPurchasableReceipt
import com.pridalio.android.gamebase.reportInternal
import com.pridalio.android.toastgb.iap.ToastGbIap
import com.pridalio.android.toastgb.iap.ToastGbIapConfiguration
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams
import com.pridalio.android.toastgb.iap.ToastGbInProgressException
import com.pridalio.android.toastgb.iap.ToastGbServiceZone
import com.pridalio.android.toastgb.iap.ToastGbStoreCode
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One instance holds the purchase-in-progress flag and the itemSeq cache for all calls made
 * through it.
 */
class PurchaseIAPAdapter : GamebaseToastPurchasable {
    companion object {
        private val TAG = PurchaseIAPAdapter::class.java.simpleName
        private val DOMAIN = PurchaseIAPAdapter::class.java.name
    }

    /**
     * While true, either purchase overload returns error 4003 at once without reaching the
     * library; every code path that set it to true clears it again.
     */
    private val processingPurchase = AtomicBoolean(false)
    /**
     * Maps an itemSeq to the library productId. requestProductDetails replaces the whole map on
     * each successful response, and requestProductId reads it.
     */
    private val itemSeqMap = ConcurrentHashMap<Long, String>()

    /**
     * Returns whether the Purchase module of [storeCode] is included in this build.
     */
    private fun isAvailableStore(storeCode: String): Boolean {
        // ToastIap내 정의된 스토어 코드 수집
        val gbStoreCodes = ClassStringFinder.getStringsInClass(ToastGbStoreCode::class.java.name, true)

        // 게임베이스에 포함된 Purchase[Store] 클래스 탐색
        val gbIncludedStoreCodes = ArrayList<String>()
        // A store code counts as included only if its Purchase class can be loaded; codes whose
        // class is absent are skipped.
        for (gbStoreCode in gbStoreCodes) {
            try {
                // For a store code "ABC" this looks for class "Purchase" + capitalize("abc") in
                // package com.pridalio.android.gamebase.purchase.abc.
                val className = "com.pridalio.android.gamebase.purchase." +
                        gbStoreCode.lowercase() + ".Purchase" +
                        StringUtility.capitalize(gbStoreCode.lowercase())
                // Only loading is tested here; the loaded class is never used.
                Class.forName(className)
                gbIncludedStoreCodes.add(gbStoreCode)
            } catch (ignore: ClassNotFoundException) {
            }
        }
        // 전달된 스토어 코드가 빌드에 포함된 스토어 코드인지 확인
        return gbIncludedStoreCodes.contains(storeCode)
    }

    private fun isProcessingPurchase(): Boolean {
        return processingPurchase.get()
    }

    internal fun setProcessingPurchase(processingPurchase: Boolean) {
        this.processingPurchase.set(processingPurchase)
    }

    /**
     * Returns without a callback in every case. When the store module is missing or the store has
     * no storeIdMap entry, the error is logged and reported, and ToastGbIap.initialize is never
     * called.
     */
    override fun init(gbIapConfiguration: GamebaseToastIapConfiguration) {
        Logger.d(TAG, "init($gbIapConfiguration)")

        // Gamebase Launching 시 Zone Type 설정
        val toastIapServiceZone = when {
            ZoneTypeUtils.isAlphaZone(gbIapConfiguration.zoneType) -> {
                ToastGbServiceZone.ALPHA
            }
            ZoneTypeUtils.isBetaZone(gbIapConfiguration.zoneType) -> {
                ToastGbServiceZone.BETA
            }
            else -> {
                ToastGbServiceZone.REAL
            }
        }

        // 실거래 Zone Type인 경우의 샌드박스 테스트 가능 여부를 확인
        val isTestAvailable = toastIapServiceZone == ToastGbServiceZone.REAL && gbIapConfiguration.isLaunchingSandbox
        // The builder takes the activity's application context, not the activity itself.
        val builder = ToastGbIapConfiguration.newBuilder(gbIapConfiguration.activity.applicationContext)
            .setAppKey(gbIapConfiguration.appKey)
            .setServiceZone(toastIapServiceZone)
        // This value is used both for the build check and as the storeIdMap key. The two lookups
        // are exact string matches.
        val storeCode = gbIapConfiguration.storeCode

        // 현재 빌드에 (Gamebase에) 포함된 스토어 코드인지 확인
        if (!isAvailableStore(storeCode)) {
            val message = "The storeCode($storeCode) module is not included in this build."
            Logger.e(TAG, message)
            reportInternal("PurchaseIAPAdapter.init()", message)
            return
        }

        // Request 시 참조할 스토어 코드의 스토어 ID 정보 설정 여부 확인
        if (!gbIapConfiguration.storeIdMap.containsKey(storeCode)) {
            val message = "The storeCode($storeCode) is not defined in Gamebase IAP Console."
            Logger.e(TAG, message)
            reportInternal("PurchaseIAPAdapter.init()", message)
            return
        }

        // 실거래 Zone Type 인 경우만 고려해서, 샌드박스 테스트 대상으로 설정
        if (isTestAvailable) {
            // Redirects library requests to the sandbox endpoint. This is set only after both
            // store checks have passed.
            builder.setForcedUrl("https://sandbox-api-iap.cloud.pridalio.com")
        }
        builder.addStore(storeCode)
        // Initialization is posted to the UI thread, so init returns before ToastGbIap.initialize
        // has run or failed.
        gbIapConfiguration.activity.runOnUiThread(Runnable {
            Logger.v(TAG, "ToastGbIap.initialize()")
            try {
                ToastGbIap.initialize(builder.build())
            } catch (e: Exception) {
                // initialize 파라미터 유효성 검사 예외처리
                if (gbIapConfiguration.appKey.isEmpty()) {
                    val message = "The app key of the IAP is empty.\n" +
                            "This is not a normal situation."
                    Logger.e(TAG, message)
                    reportInternal("PurchaseIAPAdapter.init()", message)
                    return@Runnable
                } else {
                    e.printStackTrace()
                    Logger.e(TAG, "Exception from ToastGbIap.initialize() : ${e.message}")
                }
            }
        })
    }

    /**
     * Purchases by itemSeq. The flag stays set while the product id is resolved, which may need a
     * product details request, and until the library callback or an exception clears it.
     */
    override fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject,
        callback: (receipt: PurchasableReceipt?, exception: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "purchase($storeCode, $itemSeq)")
        // Any overlapping call gets error 4003 while a purchase from either overload is still
        // running.
        if (isProcessingPurchase()) {
            Logger.w(TAG, "Not finished previous purchasing yet.")
            callback.invoke(null, GamebaseError.newError(DOMAIN, 4003))
            return
        }
        setProcessingPurchase(true)

        // itemSeq를 통한 productId 조회
        requestProductId(activity, storeCode, itemSeq, itemSeqMap) { productId, exception ->
            if (productId == null) {
                // A failed lookup must clear the flag itself, because the library purchase is
                // never started.
                setProcessingPurchase(false)
                callback.invoke(null, exception)
            } else {
                // This overload sets only the product id and the payload. It adds no
                // gamebaseProductId and sets no developer payload.
                val params = ToastGbIapPurchaseFlowParams.newBuilder()
                    .setProductId(productId)
                    .setGamebasePayload(gamebasePayload.toString())
                    .build()
                try {
                    // The flag is cleared before the caller's callback runs. If the result
                    // succeeds with a null purchase, the callback receives null for both
                    // arguments.
                    ToastGbIap.purchase(activity, storeCode, params) { s, result, purchase ->
                        setProcessingPurchase(false)
                        if (result.isSuccess) {
                            Logger.d(TAG, "purchase.onPurchaseResponse() is succeeded : $s, $purchase")
                            callback.invoke(purchase?.toPurchasableReceipt(), null)
                        } else {
                            val e = result.toGamebaseException(DOMAIN)
                            Logger.w(TAG, "purchase.onPurchaseResponse() is failed : $e")
                            callback.invoke(null, e)
                        }
                    }
                } catch (e: ToastGbInProgressException) {
                    setProcessingPurchase(false)
                    callback.invoke(null, GamebaseError.newError(DOMAIN, 4003, e))
                }
            }
        }
    }

    /**
     * Resolves an itemSeq to a product id. A cache hit calls back synchronously. A miss fetches
     * product details and searches the consumable and non-consumable lists for a matching itemSeq.
     * For example, itemSeq 0 fails with error 3 at once, while an uncached itemSeq 5 found in the
     * non-consumable list returns that item's marketItemId.
     */
    private fun requestProductId(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        itemSeqMap: Map<Long, String>,
        callback: (productId: String?, exception: GamebaseException?) -> Unit
    ) {
        Logger.v(TAG, "requestProductId($storeCode, $itemSeq)")
        if (itemSeq < 1) {
            val exception = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                3,
                "productId == isNullOrBlank(), itemSeq < 1"
            )
            callback.invoke(null, exception)
        } else {
            // The lookup reads the map passed as a parameter, not the field directly.
            val productId = itemSeqMap[itemSeq]
            if (productId == null) {
                // 캐시에 없는 경우 상품 목록을 조회해서 productId 탐색
                requestProductDetails(activity, storeCode) { consumableItemList, nonConsumableItemList, exception ->
                    val foundProductId = (consumableItemList.orEmpty() + nonConsumableItemList.orEmpty())
                        .firstOrNull { it.itemSeq == itemSeq }
                        ?.marketItemId
                    // If the fetch failed, its exception is passed on. If the fetch succeeded but
                    // no item matched, exception is null and error 3 is created instead.
                    if (foundProductId == null) {
                        callback.invoke(null, exception ?: GamebaseError.newError(DOMAIN, 3))
                    } else {
                        callback.invoke(foundProductId, null)
                    }
                }
            } else {
                callback.invoke(productId, null)
            }
        }
    }

    /**
     * Returns the receipts the library reports as activated. A successful result with a null list
     * gives the callback null for both arguments.
     */
    override fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        callback: (receiptList: List<PurchasableReceipt>?, exception: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "requestActivatedPurchases($storeCode)")
        ToastGbIap.requestActivatedPurchases(activity, storeCode) { s, result, purchaseList ->
            if (result.isSuccess) {
                Logger.d(TAG, "requestActivatedPurchases.onPurchasesResponse() is succeeded : $s, $purchaseList")
                val receiptList = purchaseList?.map { it.toPurchasableReceipt() }
                callback.invoke(receiptList, null)
            } else {
                val e = result.toGamebaseException(DOMAIN)
                Logger.w(TAG, "requestActivatedPurchases.onPurchasesResponse() is failed : $e")
                callback.invoke(null, e)
            }
        }
    }

    /**
     * Unlike the other requests, this one accepts a null activity and passes it straight to the
     * library.
     */
    override fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        callback: (receiptList: List<PurchasableReceipt>?, exception: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "requestConsumablePurchases($storeCode)")
        // Apart from its library call and log text, this is the same result mapping as
        // requestActivatedPurchases.
        ToastGbIap.requestConsumablePurchases(activity, storeCode) { s, result, purchaseList ->
            if (result.isSuccess) {
                Logger.d(TAG, "requestConsumablePurchases.onPurchasesResponse() is succeeded : $s, $purchaseList")
                val receiptList = purchaseList?.map { it.toPurchasableReceipt() }
                callback.invoke(receiptList, null)
            } else {
                val e = result.toGamebaseException(DOMAIN)
                Logger.w(TAG, "requestConsumablePurchases.onPurchasesResponse() is failed : $e")
                callback.invoke(null, e)
            }
        }
    }

    /**
     * On success, this rebuilds itemSeqMap from both product lists before converting them for the
     * callback. On failure, the cache is left as it was and both lists are null.
     */
    override fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (consumableItemList: List<PurchasableItem>?, nonConsumableItemList: List<PurchasableItem>?, exception: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "requestProductDetails($storeCode)")
        ToastGbIap.requestProductDetails(activity, storeCode) { s, result, consumableProductList, nonConsumableProductList ->
            if (result.isSuccess) {
                Logger.d(
                    TAG,
                    "requestProductDetails.onProductDetailsResponse() is succeeded : " +
                            "$s, $consumableProductList, $nonConsumableProductList"
                )
                // Clearing first drops entries for products missing from the new response.
                // Otherwise a stale itemSeq could still resolve in requestProductId.
                itemSeqMap.clear()
                consumableProductList?.forEach {
                    // Each key comes from productSeq through parseItemSeq. If two products share a
                    // key, the later write wins, so a non-consumable entry overwrites a consumable
                    // one.
                    itemSeqMap[it.productSeq.parseItemSeq()] = it.productId
                }
                nonConsumableProductList?.forEach {
                    itemSeqMap[it.productSeq.parseItemSeq()] = it.productId
                }
                val consumableItemList = consumableProductList?.map { it.toPurchasableItem() }
                val nonConsumableItemList = nonConsumableProductList?.map { it.toPurchasableItem() }
                callback.invoke(consumableItemList, nonConsumableItemList, null)
            } else {
                val e = result.toGamebaseException(DOMAIN)
                Logger.w(TAG, "requestProductDetails.onProductDetailsResponse() is failed : $e")
                callback.invoke(null, null, e)
            }
        }
    }

    /**
     * Purchases by market item id with no cache lookup. It adds gamebaseProductId to the payload
     * and passes developerPayload, which may be null, to the library.
     */
    override fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject,
        developerPayload: String?,
        callback: (receipt: PurchasableReceipt?, exception: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "purchase($storeCode, $gamebaseProductId, $developerPayload)")

        // Uses the same flag as the itemSeq overload, so the two overloads also block each other.
        if (isProcessingPurchase()) {
            Logger.w(TAG, "Not finished previous purchasing yet.")
            callback.invoke(null, GamebaseError.newError(DOMAIN, 4003))
            return
        }
        setProcessingPurchase(true)

        // Writes into the caller's JSONObject, replacing any existing gamebaseProductId key. The
        // caller sees this change after the call.
        gamebasePayload.put("gamebaseProductId", gamebaseProductId)
        val params = ToastGbIapPurchaseFlowParams.newBuilder()
            .setProductId(marketItemId)
            .setGamebasePayload(gamebasePayload.toString())
            .setDeveloperPayload(developerPayload)
            .build()
        try {
            // The flag is cleared before the result is mapped, as in the other overload.
            ToastGbIap.purchase(activity, storeCode, params) { s, result, purchase ->
                setProcessingPurchase(false)
                if (result.isSuccess) {
                    Logger.d(TAG, "purchase.onPurchaseResponse() is succeeded : $s, $purchase")
                    callback.invoke(purchase?.toPurchasableReceipt(), null)
                } else {
                    val e = result.toGamebaseException(DOMAIN)
                    Logger.w(TAG, "purchase.onPurchaseResponse() is failed : $e")
                    callback.invoke(null, e)
                }
            }
        } catch (e: ToastGbInProgressException) {
            setProcessingPurchase(false)
            callback.invoke(
                null, GamebaseError.newError(DOMAIN, 4003, e)
            )
        }
    }
}
