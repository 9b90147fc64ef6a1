/*
 * Google Play implementation of the in-app purchase service that turns each public call into a
 * task from TaskFactory and runs it on an IapTaskExecutor. Callbacks reach listeners on the UI
 * thread. The current user account and the setup flag are shared under stateLock, and login runs
 * once both a setup and an account exist, in whichever order they arrive. Calls made before
 * startSetup or after dispose get SERVICE_DISCONNECTED instead of running. Purchase updates from
 * the billing client pass through onUpdated into a result task and then to the purchases listener.
 */
package com.pridalio.android.iap.core2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.BiConsumer;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.IapSubscriptionStatus;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.IapTaskExecutor;
import com.pridalio.android.iap.google.log.TaskLogger2;
import com.pridalio.android.iap.google.task.TaskFactory;
import com.pridalio.android.stats.SdkStatsReporter;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.Collections;
import java.util.List;

class GoogleIapServiceImpl extends GoogleIapService implements GoogleIapClient.UpdateListener {
    private static final String TAG = "GoogleIapService";

    /**
     * Guards account and isSetUp together so setUserId and startSetup agree on whether the login
     * task must run.
     */
    private final Object stateLock = new Object();

    @Nullable
    private final Context context;
    private final GoogleIapClient billingClient;
    private IapAccount account;
    private PurchasesUpdatedListener purchasesListener;

    /**
     * Null before startSetup and after dispose; executeTask treats null as disconnected.
     */
    private IapTaskExecutor taskExecutor;
    private boolean isSetUp;

    GoogleIapServiceImpl(@Nullable Context context, String appKey, @Nullable PurchasesUpdatedListener purchasesListener, @NonNull ServiceZone serviceZone) {
        this.context = context;
        this.billingClient = new GoogleIapClient.Builder(context)
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setListener(this)
                .build();
        this.account = null;
        this.purchasesListener = purchasesListener;
    }

    @Override
    public void startSetup(@Nullable SetupFinishedListener listener) {
        IapLog.d(TAG, "Start setup the google billing service.\n" +
                "- appKey: " + billingClient.getAppKey() + "\n" +
                "- serviceZone: " + billingClient.getServiceZone());

        Validate.runningOnUiThread("GoogleIapService#startSetup() method should be called from the UI thread");

        // The setup task runs directly rather than through executeTask, because isSetUp is still
        // false and the executor does not exist yet.
        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<Void> setupTask = taskFactory.createSetupTask(account, listener);
        setupTask.execute(noOpConsumer());
        // The executor must exist before isSetUp becomes true, so the login queued below can be
        // submitted instead of being answered with SERVICE_DISCONNECTED.
        taskExecutor = new IapTaskExecutor();

        synchronized (stateLock) {
            isSetUp = true;

            // Covers a user id set before setup: setUserId skips login while not set up, so it is
            // started here.
            if (account != null) {
                executeForUser(account);
            }
        }

        SdkStatsReporter.report(context, "iap-google");
    }

    @Override
    public void dispose() {
        IapLog.i(TAG, "Dispose the google billing service.");

        Validate.runningOnUiThread("GoogleIapService#dispose() method should be called from the UI thread");

        synchronized (stateLock) {
            // Cleared first so any later executeTask call reports SERVICE_DISCONNECTED rather than
            // using a shutting-down executor.
            isSetUp = false;
            account = null;
        }

        IapTaskExecutor executor = taskExecutor;
        if (executor != null) {
            executor.shutdownNow();
            taskExecutor = null;
        }

        // notifyPurchasesUpdated reads this field when its Runnable runs, so updates still queued
        // on the UI thread are dropped after this.
        purchasesListener = null;
        billingClient.dispose();
    }

    @Override
    public void setUserId(@Nullable String userId) {
        synchronized (stateLock) {
            IapLog.d(TAG, "Set the user id: " + userId);

            // Equal ids, including both null, return early so the same user does not trigger a
            // second login.
            if (TextUtils.equals((account != null) ? account.getAccountId() : null, userId)) {
                // No changes.
                return;
            }

            // Cleared before parsing so an empty id or a failed IapAccount.create leaves no
            // account. For example, going from "a" to "" clears the account and runs no login.
            account = null;

            if (!TextUtil.isEmpty(userId)) {
                try {
                    account = IapAccount.create(userId);
                } catch (IapException exception) {
                    TaskLogger2 logger = TaskLogger2.forClient(billingClient);
                    String errorMessage = TextUtil.emptyStringIfNull(exception.getMessage());

                    // The account passed here is always null, because creation just failed.
                    logger.log("LOGIN", "LOGIN", errorMessage, account, exception);
                }
            }

            // Before setup only the account is stored; startSetup runs the login later.
            if (isSetUp && account != null) {
                // Run the login task, ignoring the listener.
                executeForUser(account);
            }
        }
    }

    /**
     * Must be called with stateLock held or during setup, since callers check isSetUp and account
     * under the lock.
     */
    private void executeForUser(IapAccount account) {
        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<Void> loginTask = taskFactory.createLoginTask(account);
        executeTask(loginTask, noOpConsumer());
    }

    @Nullable
    @Override
    public String getUserId() {
        synchronized (stateLock) {
            return (account != null) ? account.getAccountId() : null;
        }
    }

    @Override
    public void queryProductDetails(@NonNull Activity activity, @NonNull ProductDetailsResponseListener listener) {
        IapLog.i(TAG, "Query the product details.");

        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<Pair<List<IapProductDetails>, List<IapProduct>>> task = taskFactory.createProductQueryTask(account);

        executeTask(task, new BiConsumer<IapResult, Pair<List<IapProductDetails>, List<IapProduct>>>() {
            @Override
            public void accept(IapResult result, Pair<List<IapProductDetails>, List<IapProduct>> pair) {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pair is null when executeTask answers SERVICE_DISCONNECTED, so both
                        // lists reach the listener as null.
                        listener.onProductDetailsResponse(result,
                                (pair != null) ? pair.first : null,
                                (pair != null) ? pair.second : null);
                    }
                });
            }
        });
    }

    @Override
    public void launchPurchaseFlow(@NonNull Activity activity, @NonNull IapPurchaseFlowParams params) {
        IapLog.d(TAG, "Launch the purchase flow: " + params);

        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<Void> launchPurchaseFlowTask = taskFactory.createPurchaseFlowTask(activity, account, params);
        executeTask(launchPurchaseFlowTask, new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult result, Void aVoid) {
                // Only a failure is forwarded here, as a one-item list to the purchases listener;
                // a success sends nothing from this callback.
                if (result.isFailure()) {
                    IapPurchaseResult purchaseResult = new IapPurchaseResult(result);

                    notifyPurchasesUpdated(Collections.singletonList(purchaseResult));
                }
            }
        });
    }

    @Override
    public void queryConsumablePurchases(@NonNull Activity activity, @NonNull PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the consumable purchases.");

        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<List<IapPurchase>> task = taskFactory.createConsumablePurchasesTask(account);

        executeTask(task, new BiConsumer<IapResult, List<IapPurchase>>() {
            @Override
            public void accept(IapResult result, List<IapPurchase> purchases) {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Purchases may be null when the service is not set up.
                        listener.onPurchasesResponse(result, purchases);
                    }
                });
            }
        });
    }

    @Override
    public void queryActivatedPurchases(@NonNull Activity activity, @NonNull PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");

        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<List<IapPurchase>> task = taskFactory.createActivatedPurchasesTask(account);

        executeTask(task, new BiConsumer<IapResult, List<IapPurchase>>() {
            @Override
            public void accept(IapResult result, List<IapPurchase> purchases) {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchasesResponse(result, purchases);
                    }
                });
            }
        });
    }

    @Override
    public void querySubscriptionsStatus(@NonNull Activity activity, boolean fetchInternalData,
                                         @NonNull SubscriptionsStatusResponseListener listener) {
        IapLog.i(TAG, "Query the subscriptions status.");

        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<List<IapSubscriptionStatus>> task = taskFactory.createSubscriptionsStatusTask(account, fetchInternalData);

        executeTask(task, new BiConsumer<IapResult, List<IapSubscriptionStatus>>() {
            @Override
            public void accept(IapResult result, List<IapSubscriptionStatus> statuses) {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSubscriptionsStatusResponse(result, statuses);
                    }
                });
            }
        });
    }

    // Methods resembling the listener.

    @Override
    public void onUpdated(IapResult result, List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        IapLog.d(TAG, "Purchases updated.\n" +
                "- code: " + result.getCode() + "\n" +
                "- message: " + result.getMessage() + "\n" +
                "- purchases: " + updatedPurchases);

        TaskFactory taskFactory = TaskFactory.create(billingClient);
        IapTask<List<IapPurchaseResult>> task = taskFactory.createPurchaseResultTask(account, result, updatedPurchases);

        executeTask(task, new BiConsumer<IapResult, List<IapPurchaseResult>>() {
            @Override
            public void accept(IapResult result, List<IapPurchaseResult> updatedPurchases1) {
                // A null or empty list, including the null sent when the service is disconnected,
                // produces no notification.
                if (updatedPurchases1 != null && !updatedPurchases1.isEmpty()) {
                    notifyPurchasesUpdated(updatedPurchases1);
                }
            }
        });
    }

    /**
     * Posts to the UI thread and checks for a listener at run time.
     */
    private void notifyPurchasesUpdated(final List<IapPurchaseResult> purchases) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(purchases);
                }
            }
        });
    }

    // Helper Methods.

    private <T> void executeTask(IapTask<T> task, BiConsumer<IapResult, T> consumer) {
        // Reads the field once into a local, so the null check and the execute call use the same
        // executor even if dispose clears the field in between.
        IapTaskExecutor executor = taskExecutor;
        if (isSetUp && executor != null) {
            executor.execute(task, consumer);
        } else {
            // Without setup the consumer runs at once on the caller's thread with null data; the
            // public methods still move the listener call onto the UI thread.
            consumer.accept(IapResults.SERVICE_DISCONNECTED, null);
        }
    }

    /**
     * Used for the setup and login tasks, whose results are not reported back to the caller.
     */
    private static BiConsumer<IapResult, Void> noOpConsumer() {
        return new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult iapResult, Void aVoid) {}
        };
    }
}
