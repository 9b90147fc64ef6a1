/*
 * Wraps one Google BillingClient so that the purchase flow and every query, consume and
 * acknowledge call first goes through startServiceConnection, which posts connect to the UI thread
 * to reuse, wait on or open the single connection. The connectionState field moves from
 * DISCONNECTED to CONNECTING, then to CONNECTED or back to DISCONNECTED, and becomes CLOSED after
 * close. startConnection must run before anything else, because it creates the client; until then,
 * and after close, each operation is answered with NULL_CLIENT_ERROR. Each blocking method calls
 * its async twin and parks the worker thread on a BlockingResult until the callback fills it.
 * Purchase updates from the library come back through onPurchasesUpdated and are filtered before
 * they reach the registered listener.
 */
package com.pridalio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.List;

/**
 * Default implementation of {@link BillingService} interface.
 */
class GoogleBillingClient implements PurchasesUpdatedListener, BillingService {
    /**
     * Sentinel kept in billingVersion until a version read succeeds, and stored again whenever a
     * read fails or no client exists.
     */
    private static final int UNSET_VERSION = -1;

    private static final String LOG_TAG = "GoogleBillingClientImpl";

    /**
     * Holds the application context taken in the constructor, so an Activity passed in is not kept
     * by this object.
     */
    private final Context context;

    /**
     * Receives updates forwarded by onPurchasesUpdated and setup failures from launchBillingFlow;
     * it may be null, and those calls are then dropped.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private int billingVersion = UNSET_VERSION;

    /**
     * Created by startConnection and cleared by close; every operation checks it for null and
     * answers NULL_CLIENT_ERROR instead of calling it.
     */
    private BillingClient billingClient;

    /**
     * Chooses the branch in connect: CONNECTING makes callers poll, CONNECTED answers success at
     * once, and DISCONNECTED starts a new connection.
     */
    @ConnectionState
    private int connectionState = BillingService.ConnectionState.STATE_DISCONNECTED;

    @Override
    public int getBillingVersion() {
        return billingVersion;
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Stores the listener as given; it can be replaced later through setPurchasesUpdatedListener.
     */
    GoogleBillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    GoogleBillingClient(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        IapLog.i(LOG_TAG, "Purchase updated.");
        // A successful update with a null or empty list is swallowed, so the listener sees only
        // successes that carry at least one purchase, plus every failure, whose list may be null.
        if (BillingResults.isSuccess(billingResult)) {
            if (list == null || list.isEmpty()) {
                return;
            }
        }
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
        }
    }

    /**
     * {@inheritDoc}
     */
    @UiThread
    @Override
    public void startConnection(@NonNull final SetupFinishedListener listener) {
        log("Starting setup.");

        // Throws unless called on the UI thread, the same thread connect requires when it reads
        // and writes the client and the state.
        Validate.runningOnUiThread();

        // BillingClient should be created and used in UI thread.
        billingClient = createBillingClient();
        // Reset so that the first connect on the new client calls startConnection, even if an
        // earlier client left the state CONNECTED or CLOSED.
        connectionState = BillingService.ConnectionState.STATE_DISCONNECTED;

        // Connects to Google Play in UI thread.
        startServiceConnection(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult result) {
                listener.onSetupFinished(result);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @UiThread
    @Override
    public void close() {
        log("Disposing the billing client.");

        Validate.runningOnUiThread();

        // With billingClient set to null just below, later operations end in NULL_CLIENT_ERROR
        // rather than reconnecting, until startConnection runs again.
        connectionState = BillingService.ConnectionState.STATE_CLOSED;
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    /**
     * {@inheritDoc}
     */
    @UiThread
    @Override
    public void setPurchasesUpdatedListener(@NonNull PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * {@inheritDoc}
     * <p>
     * If billing is not connected, makes connection first instead of showing error message. Result will be given to a
     * response from {@link #onPurchasesUpdated(BillingResult, List)}.
     */
    @UiThread
    @Override
    public void launchBillingFlow(@NonNull final Activity activity, @NonNull final BillingFlowParams params) {
        // No result is returned here: a setup failure or a missing client goes to
        // purchasesUpdatedListener with a null list, and the outcome of the flow arrives later
        // through onPurchasesUpdated.
        startServiceConnection(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult setupResult) {
                if (BillingResults.isFailure(setupResult)) {
                    if (purchasesUpdatedListener != null) {
                        purchasesUpdatedListener.onPurchasesUpdated(setupResult, null);
                    }
                    return;
                }
                if (billingClient == null) {
                    if (purchasesUpdatedListener != null) {
                        purchasesUpdatedListener.onPurchasesUpdated(BillingResultConstants.NULL_CLIENT_ERROR, null);
                    }
                    return;
                }
                log("Launching in-app purchase flow. Replace old SKU? " + (params.getOldSku() != null));
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @NonNull
    @Override
    public List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params)
            throws BillingException, InterruptedException {
        // Refused on the UI thread because the call below waits with no timeout for a result that
        // the connection step produces after being posted to the UI thread.
        Validate.runningNotOnUiThread();

        // Built with timeout 0, so awaitResult waits until setResult is called and then throws
        // BillingException if the result is a failure.
        final BlockingResult<List<SkuDetails>> blockingResult = new BlockingResult<>();
        querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> skuDetailsList) {
                blockingResult.setResult(result, skuDetailsList);
            }
        });
        List<SkuDetails> skuDetailsList = blockingResult.awaitResult();
        // A success with a null list becomes NO_DATA, so a normal return from this method is never
        // null.
        if (skuDetailsList == null) {
            throw new BillingException(BillingResultConstants.NO_DATA);
        }
        return skuDetailsList;
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void querySkuDetailsAsync(@NonNull final SkuDetailsParams params,
                                     @NonNull final SkuDetailsResponseListener listener) {
        startServiceConnection(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult setupResult) {
                // A setup failure is passed straight to the listener as its result, with a null
                // list, and no query is made.
                if (BillingResults.isFailure(setupResult)) {
                    listener.onSkuDetailsResponse(setupResult, null);
                    return;
                }
                if (billingClient == null) {
                    listener.onSkuDetailsResponse(BillingResultConstants.NULL_CLIENT_ERROR, null);
                    return;
                }
                // The caller's listener goes to the library itself, so it receives the library's
                // own response.
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @NonNull
    @Override
    public List<Purchase> queryPurchases(@BillingClient.SkuType String skuType)
            throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final BlockingResult<List<Purchase>> blockingResult = new BlockingResult<>();
        queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(@NonNull BillingResult result, @Nullable List<Purchase> purchaseList) {
                blockingResult.setResult(result, purchaseList);
            }
        });
        // Same waiting rule as querySkuDetails: a failed result throws, and a successful one with
        // a null list becomes NO_DATA below.
        List<Purchase> purchaseList = blockingResult.awaitResult();
        if (purchaseList == null) {
            throw new BillingException(BillingResultConstants.NO_DATA);
        }
        return purchaseList;
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void queryPurchasesAsync(@BillingClient.SkuType final String skuType,
                                    @NonNull final PurchasesResponseListener listener) {
        startServiceConnection(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult setupResult) {
                if (BillingResults.isFailure(setupResult)) {
                    listener.onPurchasesResponse(setupResult, null);
                    return;
                }
                if (billingClient == null) {
                    listener.onPurchasesResponse(BillingResultConstants.NULL_CLIENT_ERROR, null);
                    return;
                }
                // The client's queryPurchases returns its result directly, so the listener is
                // called inside this callback, on the thread that runs it.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
                listener.onPurchasesResponse(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @Override
    public void consume(@NonNull ConsumeParams params) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        // Typed Void because only the BillingResult matters: awaitResult returns null on success
        // and throws on failure.
        final BlockingResult<Void> blockingResult = new BlockingResult<>();
        consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String purchaseToken) {
                // The purchase token is ignored; only success or failure reaches the waiting
                // thread.
                blockingResult.setResult(result, null);
            }
        });
        blockingResult.awaitResult();
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void consumeAsync(@NonNull final ConsumeParams params, @NonNull final ConsumeResponseListener listener) {
        startServiceConnection(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult setupResult) {
                if (BillingResults.isFailure(setupResult)) {
                    // The listener still gets the token from params, because the library never saw
                    // this request.
                    listener.onConsumeResponse(setupResult, params.getPurchaseToken());
                    return;
                }
                if (billingClient == null) {
                    listener.onConsumeResponse(BillingResultConstants.NULL_CLIENT_ERROR, params.getPurchaseToken());
                    return;
                }
                billingClient.consumeAsync(params, listener);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params)
            throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final BlockingResult<Void> blockingResult = new BlockingResult<>();
        acknowledgePurchaseAsync(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                blockingResult.setResult(billingResult, null);
            }
        });
        // Returns normally only when the acknowledgement reported OK; otherwise awaitResult
        // throws.
        blockingResult.awaitResult();
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void acknowledgePurchaseAsync(@NonNull final AcknowledgePurchaseParams params,
                                         @NonNull final AcknowledgePurchaseResponseListener listener) {
        startServiceConnection(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult setupResult) {
                if (BillingResults.isFailure(setupResult)) {
                    listener.onAcknowledgePurchaseResponse(setupResult);
                    return;
                }
                if (billingClient == null) {
                    listener.onAcknowledgePurchaseResponse(BillingResultConstants.NULL_CLIENT_ERROR);
                    return;
                }
                // The caller's listener goes to the library, which reports the acknowledgement
                // result to it.
                billingClient.acknowledgePurchase(params, listener);
            }
        });
    }

    //region Internal methods

    private interface SetupCallback {
        @AnyThread
        void onResult(@NonNull BillingResult result);
    }

    /**
     * Posts connect to the UI thread and passes its setup result to the callback; the disconnect
     * notice is ignored here, so a connection lost after setup is only seen as a DISCONNECTED
     * state on the next call.
     */
    private void startServiceConnection(@NonNull final SetupCallback callback) {
        log("Start service connection.");
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connect(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult result) {
                        callback.onResult(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
            }
        });
    }

    /**
     * Package-private and bound to the UI thread; repeated calls share one connection attempt
     * instead of each starting their own.
     */
    @UiThread
    void connect(@NonNull final BillingClientStateListener listener) {
        Validate.runningOnUiThread();

        log("Current connection state: " + describeState(connectionState));

        if (billingClient == null) {
            listener.onBillingSetupFinished(BillingResultConstants.NULL_CLIENT_ERROR);
            return;
        }
        switch (connectionState) {
            case BillingService.ConnectionState.STATE_CONNECTING:
                log("Billing service is connecting.");
                // Checks the connection state again after a short delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect(listener);
                    }
                }, 10L);
                return;
            case BillingService.ConnectionState.STATE_CONNECTED:
                log("Billing service is already connected.");
                listener.onBillingSetupFinished(BillingResultConstants.SUCCESS);
                return;
            case BillingService.ConnectionState.STATE_DISCONNECTED:
                log("Try connecting to a billing service.");
                // The state is set before starting, so that further calls wait instead of starting another connection.
                connectionState = BillingService.ConnectionState.STATE_CONNECTING;
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult result) {
                        log("Billing setup is finished. Response code: " +
                                result.getResponseCode());
                        if (BillingResults.isSuccess(result)) {
                            log("Billing service connection succeeded.");
                            connectionState = BillingService.ConnectionState.STATE_CONNECTED;
                        } else {
                            log("Billing service connection failed.");
                            connectionState = BillingService.ConnectionState.STATE_DISCONNECTED;
                        }
                        // Read after every setup result, success or failure, so billingVersion
                        // follows the current client or falls back to UNSET_VERSION.
                        updateBillingVersion();
                        listener.onBillingSetupFinished(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        log("Billing service has been disconnected.");
                        // The next connect on the same client will start a fresh connection,
                        // because the state is DISCONNECTED again.
                        connectionState = BillingService.ConnectionState.STATE_DISCONNECTED;
                        listener.onBillingServiceDisconnected();
                    }
                });
                return;
        }
        // Reached only when no case above matches, that is, for CLOSED or an unknown value.
        throw new IllegalStateException("Invalid connection state.");
    }

    /**
     * Produces the state name used only in log messages; it throws for a value outside the four
     * states.
     */
    private String describeState(@ConnectionState int connectionState) {
        switch (connectionState) {
            case BillingService.ConnectionState.STATE_DISCONNECTED:
                return "DISCONNECTED";
            case BillingService.ConnectionState.STATE_CONNECTING:
                return "CONNECTING";
            case BillingService.ConnectionState.STATE_CONNECTED:
                return "CONNECTED";
            case BillingService.ConnectionState.STATE_CLOSED:
                return "CLOSED";
        }
        throw new IllegalStateException("Invalid connection state.");
    }

    @UiThread
    @NonNull
    BillingClient createBillingClient() {
        Validate.runningOnUiThread();

        // This object is registered as the library's purchases listener, so every update passes
        // through the filtering in onPurchasesUpdated.
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * Computed into a local and assigned once at the end, so every path, including a null client
     * or any of the three reflection failures, stores either the value read or UNSET_VERSION.
     */
    void updateBillingVersion() {
        int billingVersion = UNSET_VERSION;
        try {
            if (billingClient != null) {
                billingVersion = BillingVersionReader.readBillingVersion(billingClient);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        log("Billing version: " + billingVersion);
        this.billingVersion = billingVersion;
    }

    /**
     * Package-private hook that connect uses for its 10 ms retry; it runs the task on the UI
     * thread after delayMillis.
     */
    void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        UiThreadHelper.runOnUiThreadDelayed(runnable, delayMillis);
    }

    /**
     * Has an empty body, so every message passed to it is dropped.
     */
    private static void log(@NonNull String message) {
    }

    //endregion
}
