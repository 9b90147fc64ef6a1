package com.pridalio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Manages Google billing client.
 * <p>
 * This is the main interface to BillingService. An instance of this class can be created via {@link Builder}.
 */
public interface BillingService {
    /**
     * Holds the context and optional listener until build; the listener may stay null.
     */
    final class Builder {
        private final Context context;

        private PurchasesUpdatedListener purchasesUpdatedListener;

        /**
         * Creates an instance.
         *
         * @param context An instance of {@link Context}.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets giving {@code purchasesUpdatedListener} to {@link #purchasesUpdatedListener}.
         *
         * @param purchasesUpdatedListener An instance of {@link PurchasesUpdatedListener}.
         * @return The Builder to allow method chaining.
         */
        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Creates an instance of {@link GoogleBillingClient}.
         *
         * @return A new instance of {@link GoogleBillingClient}.
         */
        public BillingService build() {
            // The client keeps the application context derived from this context.
            return new GoogleBillingClient(context, purchasesUpdatedListener);
        }
    }

    /**
     * A listener interface for the callback that will be invoked when the setup process of the service has finished.
     */
    interface SetupFinishedListener {
        /**
         * Called to notify that setup is finished.
         *
         * @param result {@link BillingResult} indicating whether the setup was successful
         */
        void onSetupFinished(BillingResult result);
    }

    /**
     * A listener interface for the callback that will be invoked when the Purchase responses are received.
     */
    interface PurchasesResponseListener {
        /**
         * Returns the purchase response.
         *
         * @param billingResult result of the operation.
         * @param list          List of purchases.
         */
        void onPurchasesResponse(BillingResult billingResult, List<Purchase> list);
    }

    /**
     * Service connection states.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ConnectionState {
        /**
         * The service is disconnected.
         */
        int STATE_DISCONNECTED = 0;
        /**
         * The service is connecting.
         */
        int STATE_CONNECTING = 1;
        /**
         * The service is connected.
         */
        int STATE_CONNECTED = 2;
        /**
         * The service is closed.
         */
        int STATE_CLOSED = 3;
    }

    /**
     * Returns a google billing API version that expected to be available.
     *
     * @return Extracted google billing API version, or {@code -1} if it could not be read.
     */
    int getBillingVersion();

    /**
     * Returns service connection state.
     *
     * @return One of {@value ConnectionState#STATE_DISCONNECTED}, {@value ConnectionState#STATE_CONNECTING},
     * {@value ConnectionState#STATE_CONNECTED} and {@value ConnectionState#STATE_CLOSED}.
     */
    @ConnectionState
    int getConnectionState();

    /**
     * Starts billing service connection to Google Play.
     * <p>
     * After the setup is complete, billing service will hold the connection to Google Play. Disconnects when
     * {@link #close()} is called.
     *
     * @param listener Listener for setup completion.
     */
    void startConnection(SetupFinishedListener listener);

    /**
     * Closes the billing service connection.
     */
    void close();

    /**
     * Associates {@code listener} with this billing client.
     *
     * @param listener Listener that listens to in-app purchase updates.
     */
    void setPurchasesUpdatedListener(PurchasesUpdatedListener listener);

    /**
     * Launches the billing flow for a purchase.
     *
     * @param activity An activity to use to start the billing flow.
     * @param params   Parameters of the billing flow.
     */
    void launchBillingFlow(Activity activity, BillingFlowParams params);

    /**
     * Performs a network query to get SKU details and return the result synchronously.
     *
     * @param params Parameters for querying SKU details.
     * @return List of {@link SkuDetails}.
     * @throws BillingException     Throws when the operation failed.
     * @throws InterruptedException Throws when wait or notify was interrupted.
     */
    List<SkuDetails> querySkuDetails(SkuDetailsParams params)
            throws BillingException, InterruptedException;

    /**
     * Performs a network query to get SKU details and returns the result asynchronously.
     *
     * @param params   Parameters for querying SKU details.
     * @param listener Listener for SKU details query response.
     */
    void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    /**
     * Queries for Purchases and returns the result synchronously.
     * <p>
     * This method returns a list of purchases for a requested purchase type.
     *
     * @param skuType The SKU Type to query. Either {@link BillingClient.SkuType#INAPP} or {@link BillingClient.SkuType#SUBS}.
     * @return List of {@link Purchase}s.
     * @throws BillingException     Throws when the operation failed.
     * @throws InterruptedException Throws when wait or notify was interrupted.
     */
    List<Purchase> queryPurchases(@BillingClient.SkuType String skuType)
            throws BillingException, InterruptedException;

    /**
     * Queries for Purchase and returns the result asynchronously.
     * <p>
     * This method returns a list of purchases for a requested purchase type.
     *
     * @param skuType  The SKU Type to query. Either {@link BillingClient.SkuType#INAPP} or {@link BillingClient.SkuType#SUBS}.
     * @param listener The listener to notify when the purchase query is finished.
     */
    void queryPurchasesAsync(@BillingClient.SkuType String skuType, PurchasesResponseListener listener);

    /**
     * Consumes a given in-app product and waits for the result to be returned.
     *
     * @param params Parameters for consuming the purchase.
     * @throws BillingException     Throws when the operation failed.
     * @throws InterruptedException Throws when wait or notify was interrupted.
     */
    void consume(ConsumeParams params) throws BillingException, InterruptedException;

    /**
     * Consumes a given in-app product and listens for the result.
     *
     * @param params   Parameters for consuming the purchase.
     * @param listener Listener that notifies when the purchase info fetch for consumption is finished.
     */
    void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    /**
     * Acknowledges in-app purchases and waits for the result to be returned.
     *
     * @param params for acknowledging the purchase.
     * @throws BillingException     Throws when the operation failed.
     * @throws InterruptedException Throws when wait or notify was interrupted.
     */
    void acknowledgePurchase(AcknowledgePurchaseParams params) throws BillingException, InterruptedException;

    /**
     * Acknowledges in-app purchases and listens for the result.
     *
     * @param params   Parameters for acknowledging the purchase.
     * @param listener Listener for the acknowledge purchase response.
     */
    void acknowledgePurchaseAsync(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);
}
