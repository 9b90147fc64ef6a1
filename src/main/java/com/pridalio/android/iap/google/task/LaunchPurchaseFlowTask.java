package com.pridalio.android.iap.google.task;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.TaskLogger2;
import com.pridalio.android.iap.util.IapHelper;

import java.util.Map;

/**
 * 결제를 위한 페이로드를 생성하여 사용자에게 구글 결제창을 띄우는 작업을 수행하는 클래스입니다.
 */
class LaunchPurchaseFlowTask extends ReprocessPurchaseTask<Void> {

    private static final String TAG2 = "LaunchPurchaseFlowTask";
    private final Activity activity;
    private final String productId;
    private final String developerPayload;
    private final Map<String, String> extras;

    /**
     * 주어진 인자로 새로운 {@link LaunchPurchaseFlowTask} 객체를 생성합니다.
     *
     * @param client           구글 인앱 클라이언트 객체
     * @param activity         결제 UI를 나타낼 {@link Activity} 객체
     * @param account          구글 인앱 계정 정보
     * @param productId        구글 구매를 시작할 상품의 아이디
     * @param developerPayload 개발자 페이로드
     * @param extras           예약 시 전달할 추가 정보
     */
    LaunchPurchaseFlowTask(GoogleIapClient client, Activity activity, IapAccount account,
            String productId, String developerPayload, Map<String, String> extras) {
        super(client, "LAUNCH_PURCHASE", account);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * This constructor takes the logger explicitly and otherwise sets the same fields as the one
     * above.
     */
    LaunchPurchaseFlowTask(GoogleIapClient client, TaskLogger2 logger, Activity activity,
            IapAccount account, String productId, String developerPayload, Map<String, String> extras) {
        super(client, "LAUNCH_PURCHASE", account, logger);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    @Override
    public Void call() throws IapException {
        IapLog.d(TAG2, "Execute the purchase flow launching task."
                + "\nproductId: " + productId + "\ndeveloperPayload: " + developerPayload);

        // 1. 계정 정보 확인
        checkUserId();

        // 2. 최신 상품 정보 획득(결제 유형 체크)
        IapProduct product = queryProduct(productId);
        checkProduct(product);
        // Earlier purchases of the same product are reprocessed before the new reservation, so a
        // purchase left unfinished is settled before a second one starts.
        reprocessProductPurchase(product);

        // 3. 최신 상품 상세 정보 획득(가격 포함한 결제 필수 정보)
        SkuDetails skuDetails = queryProductDetails(product);

        // 4. 예약 정보 획득
        IapReservation reservation = reserveProductPurchase(
                product, skuDetails, IapHelper.getCountryCode(activity.getApplicationContext()), developerPayload, extras);

        // 5. 획득한 예약 정보로 결제 진행
        launchPurchaseFlow(activity, skuDetails, reservation);

        IapLog.i(TAG2, "Purchase flow launching was successful.");
        return null;
    }

    // 결제 진행 전에 상품 유형에 맞는 기존 구매건을 재처리합니다
    void reprocessProductPurchase(IapProduct product) throws IapException {
        // For consumables, a reprocessing failure is swallowed so a new purchase can still go
        // ahead; for subscription types it aborts the launch. Other product types are not
        // reprocessed.
        if (IapHelper.isConsumable(product)) {
            try {
                reprocessPurchase(BillingClient.SkuType.INAPP, product.getProductId());
            } catch (IapException e) {
                // ignore retry exception for consumable
            }
        } else if (IapHelper.isAutoRenewable(product) || IapHelper.isConsumableAutoRenewable(product)) {
            reprocessPurchase(BillingClient.SkuType.SUBS, product.getProductId());
        }
    }
}
