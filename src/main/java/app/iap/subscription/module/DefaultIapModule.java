/*
 * IapModule that answers every store request with a not-supported-module error. Each request
 * method posts its callback to the UI thread through UiThreadHelper.runOnUiThread and passes the
 * listener newNotSupportedModuleError with null data. isInitialized always returns false, and the
 * lifecycle and configuration methods do nothing. The only shared state is
 * purchasesUpdatedListener: setPurchasesUpdatedListener must be called before launchPurchaseFlow,
 * or that purchase attempt produces no callback at all.
 */
package app.iap.subscription.module;

import android.app.Activity;

import app.iap.subscription.SubscriptionStatusCallback;

import com.pridalio.android.toastgb.iap.ToastGbIapProductDetailsResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseResult;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesUpdatedListener;
import com.pridalio.android.toastgb.iap.ToastGbIapResult;
import com.pridalio.android.toastgb.iap.module.IapModule;
import com.pridalio.android.util.UiThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class DefaultIapModule implements IapModule {

    public final String storeCode;
    /**
     * Written by setPurchasesUpdatedListener and read only by launchPurchaseFlow; null means
     * purchase results are dropped.
     */
    public ToastGbIapPurchasesUpdatedListener purchasesUpdatedListener;

    public DefaultIapModule(String storeCode) {
        this.storeCode = storeCode;
    }

    @Override
    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public boolean isInitialized() {
        // Returns false whether or not initialize() was called, since initialize stores no state.
        return false;
    }

    @Override
    public void initialize() { }

    @Override
    public void dispose() { }

    @Override
    public void setDebugMode(boolean debugMode) { }

    @Override
    public void setUserId(String userId) { }

    @Override
    public void requestProductDetails(final Activity activity, final ToastGbIapProductDetailsResponseListener listener) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both detail arguments are null, so the listener must handle a response that
                // carries only the error.
                listener.onProductDetailsResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null, null);
            }
        });
    }

    @Override
    public void requestConsumablePurchases(final Activity activity, final ToastGbIapPurchasesResponseListener listener) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The purchase list is null rather than empty, so the listener must check the
                // error before reading it.
                listener.onPurchasesResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
            }
        });
    }

    @Override
    public void requestActivatedPurchases(final Activity activity, final ToastGbIapPurchasesResponseListener listener) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
            }
        });
    }

    @Override
    public void launchPurchaseFlow(Activity activity, ToastGbIapPurchaseFlowParams purchaseFlowParams) {
        // The error is paired with a null purchase and wrapped in a one-element list, matching the
        // list shape that onPurchasesUpdated receives.
        final ToastGbIapPurchaseResult purchaseResult = new ToastGbIapPurchaseResult(ToastGbIapResult.newNotSupportedModuleError(), null);
        final List<ToastGbIapPurchaseResult> purchaseResults = new ArrayList<ToastGbIapPurchaseResult>();
        purchaseResults.add(purchaseResult);
        // The listener is copied to a final local so the posted Runnable uses the one registered
        // when this call was made; a later setPurchasesUpdatedListener call does not redirect a
        // pending callback.
        final ToastGbIapPurchasesUpdatedListener listener = purchasesUpdatedListener;
        if (listener != null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(storeCode, purchaseResults);
                }
            });
        }
    }

    @Override
    public void setPurchasesUpdatedListener(ToastGbIapPurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    @Override
    public void requestSubscriptionsStatus(final Activity activity, boolean canForceProcess, final SubscriptionStatusCallback subscriptionStatusCallback) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // canForceProcess and activity are ignored; the callback always receives a null
                // status list.
                subscriptionStatusCallback.onStatusResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
            }
        });
    }
}
