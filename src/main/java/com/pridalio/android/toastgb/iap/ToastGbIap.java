/*
 * Keeps one IapModule per store code in a static map and routes each call to it by code; an
 * unknown code gets a not-supported error posted to the UI thread. A single purchaseListener slot
 * allows one purchase at a time: purchase claims it, and the shared purchasesUpdatedListener hands
 * the first result of the next update to that listener and frees the slot. initialize replaces
 * modules and clears the slot. The map and the slot are read and written only while the
 * ToastGbIap.class lock is held.
 */
package com.pridalio.android.toastgb.iap;

import android.app.Activity;

import app.iap.subscription.module.IapModuleFactory;

import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.mobill.MobillConfig;
import com.pridalio.android.toastgb.iap.module.IapModule;
import com.pridalio.android.util.UiThreadHelper;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 여러 스토어의 인앱 결제 모듈을 스토어 코드로 묶어 제공하는 클래스입니다.
 *
 * <p>{@link #initialize(ToastGbIapConfiguration)} 로 설정의 스토어마다 {@link IapModule} 을 만들고 UI 스레드에서
 * 초기화합니다. 구매는 한 번에 하나만 진행되며, 진행 중에 다른 구매를 요청하면
 * {@link ToastGbInProgressException} 을 던집니다.</p>
 */
public final class ToastGbIap {

    private static final String TAG = "ToastGbIap";

    private static final Map<String, IapModule> modules = new HashMap<>();

    /**
     * 진행 중인 구매의 리스너. 진행 중인 구매가 없으면 null.
     */
    private static ToastGbIapPurchaseResponseListener purchaseListener;

    /**
     * One instance is set on every module, so an update from any store reaches the same slot. It
     * is delivered with the store code of the module that reported it.
     */
    private static final ToastGbIapPurchasesUpdatedListener purchasesUpdatedListener =
            new ToastGbIapPurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(String storeCode, List<ToastGbIapPurchaseResult> purchaseResults) {
                    ToastGbIapPurchaseResponseListener listener;
                    // Reading and clearing the slot in one locked step lets exactly one update
                    // answer a purchase. An update with no pending purchase, or with no results,
                    // is dropped and leaves the slot as it is.
                    synchronized (ToastGbIap.class) {
                        listener = purchaseListener;
                        // 진행 중인 구매가 없을 때의 결과(재처리된 구매 등)는 전달하지 않는다.
                        if (listener == null || purchaseResults.isEmpty()) {
                            return;
                        }
                        purchaseListener = null;
                    }
                    // Only the first result is passed on; with two results in the list, the second
                    // is dropped.
                    ToastGbIapPurchaseResult result = purchaseResults.get(0);
                    // This is called outside the lock, so other threads' calls are not held up
                    // while the listener runs.
                    listener.onPurchaseResponse(storeCode, result, result.getPurchase());
                }
            };

    private ToastGbIap() {
    }

    /**
     * 설정의 스토어마다 모듈을 만들어 초기화합니다. UI 스레드에서 호출해야 합니다.
     *
     * @param configuration 앱 키, 서비스 존, 스토어 코드와 강제 서버 주소
     */
    public static synchronized void initialize(ToastGbIapConfiguration configuration) {
        IapLog.i(TAG, "Initialize the in-app purchase modules: " + configuration.getStoreCodes());
        try {
            // The forced URL is set before any module is created. A malformed one throws
            // IllegalArgumentException before any old module is disposed.
            MobillConfig.setForcedUrl(configuration.getForcedUrl());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("The forced URL is invalid: " + configuration.getForcedUrl(), e);
        }

        for (String storeCode : configuration.getStoreCodes()) {
            // An existing module for the code is disposed before its replacement is made. Codes
            // missing from the configuration keep their old modules, and a code listed twice ends
            // with the second module.
            IapModule oldModule = modules.remove(storeCode);
            if (oldModule != null) {
                oldModule.dispose();
            }
            IapModule module = IapModuleFactory.create(configuration.getContext(),
                    configuration.getAppKey(), storeCode, configuration.getServiceZone());
            module.setPurchasesUpdatedListener(purchasesUpdatedListener);
            module.initialize();
            modules.put(storeCode, module);
        }
        // A purchase still pending when this runs is abandoned: its listener no longer gets the
        // next update, and the next purchase is not blocked.
        purchaseListener = null;
    }

    /**
     * 상품을 구매합니다. 결과는 {@code listener} 로 UI 스레드에서 한 번 전달됩니다.
     *
     * @throws ToastGbInProgressException 앞선 구매가 아직 끝나지 않은 경우
     */
    public static void purchase(Activity activity, final String storeCode,
                                ToastGbIapPurchaseFlowParams params,
                                final ToastGbIapPurchaseResponseListener listener) {
        IapModule module;
        synchronized (ToastGbIap.class) {
            // The check and the claim happen under one lock, so two threads can't both start a
            // purchase.
            if (purchaseListener != null) {
                throw new ToastGbInProgressException("Purchase in progress.");
            }
            module = modules.get(storeCode);
            // The slot is claimed only when a module exists, so an unknown store code leaves no
            // purchase pending.
            if (module != null) {
                purchaseListener = listener;
            }
        }
        if (module == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
                }
            });
            return;
        }
        try {
            module.launchPurchaseFlow(activity, params);
        } catch (RuntimeException e) {
            synchronized (ToastGbIap.class) {
                purchaseListener = null;
            }
            throw e;
        }
    }

    /**
     * 인앱 결제 콘솔의 상품과 스토어의 가격 정보를 조회합니다.
     */
    public static void requestProductDetails(Activity activity, final String storeCode,
                                             final ToastGbIapProductDetailsResponseListener listener) {
        IapModule module = getModule(storeCode);
        if (module == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onProductDetailsResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null, null);
                }
            });
            return;
        }
        module.requestProductDetails(activity, listener);
    }

    /**
     * 아직 소비되지 않은 소모성 상품의 구매 목록을 조회합니다.
     */
    public static void requestConsumablePurchases(Activity activity, String storeCode,
                                                  ToastGbIapPurchasesResponseListener listener) {
        IapModule module = getModule(storeCode);
        if (module == null) {
            answerNotSupported(storeCode, listener);
            return;
        }
        module.requestConsumablePurchases(activity, listener);
    }

    /**
     * 활성화된 구매(구독 등) 목록을 조회합니다.
     */
    public static void requestActivatedPurchases(Activity activity, String storeCode,
                                                 ToastGbIapPurchasesResponseListener listener) {
        IapModule module = getModule(storeCode);
        if (module == null) {
            answerNotSupported(storeCode, listener);
            return;
        }
        module.requestActivatedPurchases(activity, listener);
    }

    private static synchronized IapModule getModule(String storeCode) {
        return modules.get(storeCode);
    }

    /**
     * Shared by the two purchase-list queries. Product details answers on its own because its
     * listener takes different arguments.
     */
    private static void answerNotSupported(final String storeCode, final ToastGbIapPurchasesResponseListener listener) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
            }
        });
    }
}
