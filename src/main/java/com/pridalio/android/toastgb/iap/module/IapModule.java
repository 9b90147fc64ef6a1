/*
 * Declares the operations each store module provides: its store code, an initialize and dispose
 * lifecycle with isInitialized to check it, debug and user settings, and product, purchase and
 * subscription queries whose answers come back through the listener or callback passed in.
 */
package com.pridalio.android.toastgb.iap.module;

import android.app.Activity;

import app.iap.subscription.SubscriptionStatusCallback;

import com.pridalio.android.toastgb.iap.ToastGbIapProductDetailsResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesUpdatedListener;

/**
 * 스토어 하나의 인앱 결제 기능을 제공하는 모듈입니다.
 */
public interface IapModule {

    String getStoreCode();

    boolean isInitialized();

    void initialize();

    void dispose();

    void setDebugMode(boolean enable);

    void setUserId(String userId);

    void requestProductDetails(Activity activity, ToastGbIapProductDetailsResponseListener listener);

    void requestConsumablePurchases(Activity activity, ToastGbIapPurchasesResponseListener listener);

    void requestActivatedPurchases(Activity activity, ToastGbIapPurchasesResponseListener listener);

    /**
     * Takes no listener, unlike the queries; setPurchasesUpdatedListener is the only listener
     * setter this interface declares.
     */
    void launchPurchaseFlow(Activity activity, ToastGbIapPurchaseFlowParams purchaseFlowParams);

    void setPurchasesUpdatedListener(ToastGbIapPurchasesUpdatedListener listener);

    void requestSubscriptionsStatus(Activity activity, boolean activeOnly, SubscriptionStatusCallback callback);
}
