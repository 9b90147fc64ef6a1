package com.pridalio.android.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pridalio.android.LocalBroadcastManager;
import com.pridalio.android.ToastSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to use the In-app purchase service.
 *
 * <p>It provides basic billing functions such as purchasing or retrieving purchase list.</p>
 *
 * <h2>Calling the methods</h2>
 *
 * <p>You need to call the methods of this class, matching the order of {@link #initialize(ToastIapConfiguration)},
 * then {@link #registerPurchasesUpdatedListener(IapService.PurchasesUpdatedListener)},
 * and then one of the methods such as {@link #launchPurchaseFlow(Activity, IapPurchaseFlowParams)}.
 * The order does not really matter, but calling the methods with a wrong order may cause errors
 * such as crash.</p>
 *
 * <h3>Initializing the service</h3>
 *
 * <p>The first thing you have to do to use the In-app purchase service is to <b>initialize</b>.
 * Normally, you will write the code for initialization in your activity or in the Application class.
 * Call the {@link #initialize(ToastIapConfiguration)} method inside the {@code onCreate} method.</p>
 *
 * <pre>
 * public class YourApplication extends Application {
 *
 *     &#64;Override
 *     public void onCreate(Activity activity) {
 *         // Initialize the In-app purchase SDK.
 *         ToastIap.initialize(
 *             ToastIapConfiguration.newBuilder(activity.getApplicationContext())
 *                 .setAppKey("YOUR_APP_KEY")
 *                 .setStoreCode("YOUR_STORE_CODE")
 *                 .build());
 *     }
 *
 * }
 * </pre>
 *
 * <h3>Registering update listener</h3>
 *
 * <p>This is optional and you can omit this part if you are not interested in the purchase updates.
 * If you want to observe the updates in the server, register a purchases updated listener using
 * the {@link #registerPurchasesUpdatedListener(IapService.PurchasesUpdatedListener)} method.
 * You will usually register a listener in your activity's {@code onResume} method.</p>
 *
 * <pre>
 * public class YourActivity extends Activity {
 *
 *     &#64;Override
 *     protected void onResume() {
 *         super.onResume();
 *
 *         // Register a purchases updated listener.
 *         ToastIap.registerPurchasesUpdatedListener(new PurchasesUpdatedListener() {
 *             &#64;Override
 *             public void onPurchasesUpdated(List&lt;IapPurchaseResult&gt; results) {
 *                 // Handle the purchases updates.
 *             }
 *         });
 *     }
 *
 * }
 * </pre>
 *
 * <p>To stop listening the updates, you need to unregister the listener that you registered. You
 * will usually unregister a listener in your activity's {@code onPause} method.</p>
 *
 * <pre>
 * public class YourActivity extends Activity {
 *
 *     // Create an updates listener and keep it for unregistering later.
 *     PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
 *         &#64;Override
 *         public void onPurchasesUpdated(List&lt;IapPurchaseResult&gt; results) {
 *             // Handle the purchases updates.
 *         }
 *     };
 *
 *     &#64;Override
 *     protected void onResume() {
 *         super.onResume();
 *         ToastIap.registerPurchasesUpdatedListener(listener);
 *     }
 *
 *     &#64;Override
 *     protected void onPause() {
 *         super.onPause();
 *         ToastIap.unregisterPurchasesUpdatedListener(listener);
 *     }
 *
 * }
 * </pre>
 */
public class ToastIap {

    private static final String TAG = "ToastIap";
    /**
     * Guarded by its own monitor rather than ToastIap.class. The list is static, so listeners
     * registered before initialize or across re-initialization keep receiving updates.
     */
    private static final List<IapService.PurchasesUpdatedListener> listeners = new ArrayList<>();
    private static Context context;
    private static IapService service;
    private static boolean initialized;

    /**
     * The same forwarder is handed to every service, which fans updates out to all registered
     * listeners.
     */
    private static final IapService.PurchasesUpdatedListener purchasesUpdatedListener =
            new IapService.PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(List<IapPurchaseResult> results) {
                    // The lock is held for the whole dispatch. A listener that registers or
                    // unregisters from inside onPurchasesUpdated re-enters this reentrant lock and
                    // changes the list mid-iteration, causing ConcurrentModificationException.
                    // Other threads doing so block until dispatch ends.
                    synchronized (listeners) {
                        for (IapService.PurchasesUpdatedListener listener : listeners) {
                            listener.onPurchasesUpdated(results);
                        }
                    }
                }
            };

    private static final BroadcastReceiver userIdChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IapLog.i(TAG, "User id changed.");
            // Locks ToastIap.class because initialize and disposeService replace the service under
            // that lock. The null check covers broadcasts arriving after disposal.
            synchronized (ToastIap.class) {
                if (null != service) {
                    service.setUserId(ToastSdk.getUserId());
                }
            }
        }
    };

    /**
     * Initializes the In-app purchase SDK. Apps <b>MUST</b> call this method before using the In-app
     * purchase service.
     *
     * <p>This method creates the service and starts its setup.
     * It must be called with a valid configuration.</p>
     *
     * @param configuration Configuration for initialization.
     *
     * @see com.pridalio.android.iap.ToastIapConfiguration
     */
    public static synchronized void initialize(final ToastIapConfiguration configuration) {
        IapLog.i(TAG, "Initialize the TOAST In-app purchase service.");
        IapLog.d(TAG, configuration.toString());
        // Must run before context is overwritten below, because disposeService unregisters the
        // receiver using the old context.
        if (null != service) {
            IapLog.w(TAG, "Service is already valid.");
            disposeService();
        }

        context = configuration.getContext();
        // This local shadows the field until the assignment below.
        IapService service = IapServices.newService(
                IapConfiguration.newBuilder(configuration.getContext())
                    .setAppKey(configuration.getAppKey())
                    .setStoreCode(configuration.getStoreCode())
                        .setServiceZone(configuration.getServiceZone())
                        .setPurchasesUpdatedListener(purchasesUpdatedListener)
                        .build());
        // The field is set before the receiver is registered, so a user id broadcast always finds
        // the new service.
        ToastIap.service = service;
        service.setUserId(ToastSdk.getUserId());

        // Register user id changed broadcast receiver.
        IntentFilter intentUserIdChanged = new IntentFilter("com.pridalio.core.USER_ID_CHANGED");
        // Registered on every initialize. The matching unregister is in disposeService.
        LocalBroadcastManager.getInstance(context).registerReceiver(userIdChangedReceiver, intentUserIdChanged);

        // Do setup right away.
        service.startSetup(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                // Log the result.
                if (result.isSuccess()) {
                    IapLog.d(TAG, "In-app purchase service setup process successful.");
                } else {
                    IapLog.e(TAG, "Failed to setup in-app purchase service: "
                            + result.toJsonPrettyString());
                }
            }
        });
        // Set regardless of the setup result, so it reports that initialize ran, not that setup
        // succeeded.
        initialized = true;
    }

    /**
     * Returns whether this service is initialized or not.
     * @return {@code true} if the service was initialized, {@code false} otherwise.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs under the ToastIap.class lock. It clears service but leaves context set.
     */
    private static synchronized void disposeService() {
        IapLog.i(TAG, "Dispose the In-app purchase service.");

        // Unregister user id changed broadcast receiver.
        if (null != context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(userIdChangedReceiver);
        }

        if (null != service) {
            service.dispose();
            service = null;
        }
    }

    /**
     * Adds a purchases updated listener to be notified when purchases are updated.
     *
     * <p>You can get the updated {@link IapPurchaseResult} list in the given {@code listener}.</p>
     *
     * @param listener The purchases updated listener to register.
     *
     * @see #unregisterPurchasesUpdatedListener(IapService.PurchasesUpdatedListener)
     */
    public static void registerPurchasesUpdatedListener(final IapService.PurchasesUpdatedListener listener) {
        synchronized (listeners) {
            // Duplicates are allowed. A listener added twice is notified twice and needs two
            // unregister calls.
            listeners.add(listener);
        }
    }

    /**
     * Removes a purchases updated listener.
     *
     * @param listener The purchases updated listener to unregister.
     *
     * @see #registerPurchasesUpdatedListener(IapService.PurchasesUpdatedListener)
     */
    public static void unregisterPurchasesUpdatedListener(final IapService.PurchasesUpdatedListener listener) {
        synchronized (listeners) {
            // ArrayList.remove drops only the first equal entry. Removing a listener that is not
            // registered does nothing.
            listeners.remove(listener);
        }
    }

    /**
     * Sends request to IAP server querying the product details.
     *
     * @param activity the activity to use to start product details query request.
     * @param listener the listener to get the result of the product details query request.
     */
    public static synchronized void queryProductDetails(final Activity activity,
                                                        final IapService.ProductDetailsResponseListener listener) {
        // Like the other calls below, this throws IllegalStateException until initialize has
        // created a service.
        getService().queryProductDetails(activity, listener);
    }

    /**
     * Launches the purchase flow for in-app products with the given parameters.
     *
     * @param activity the activity to launch the purchase flow.
     * @param params IapPurchaseFlowParams containing the parameters of the product to purchase.
     */
    public static synchronized void launchPurchaseFlow(final Activity activity,
                                                       final IapPurchaseFlowParams params) {
        getService().launchPurchaseFlow(activity, params);
    }

    /**
     * Sends request to IAP server querying consumable products.
     *
     * @param activity the current activity to start query consumable product list request
     * @param listener the listener to get the result of querying consumable products list request
     */
    public static synchronized void queryConsumablePurchases(final Activity activity,
                                                             final IapService.PurchasesResponseListener listener) {
        getService().queryConsumablePurchases(activity, listener);
    }

    /**
     * Sends request to IAP server querying activated products.
     *
     * <p>You can get the activated product {@link IapPurchaseResult} list in the given {@code listener}.</p>
     *
     * @param activity the current activity to start purchase query request.
     * @param listener the listener to get the result of the activated products query request.
     */
    public static synchronized void queryActivatedPurchases(final Activity activity,
                                                            final IapService.PurchasesResponseListener listener) {
        getService().queryActivatedPurchases(activity, listener);
    }

    /**
     * Sends request to IAP server querying subscription products by using subscription status API.
     *
     * @param activity the activity to start subscription query request.
     * @param listener the listener to get the result of querying subscription products
     */
    public static synchronized void querySubscriptionsStatus(final Activity activity,
                                                             final IapService.SubscriptionsStatusResponseListener listener) {
        // Same as the overload with isUserInit set to false.
        querySubscriptionsStatus(activity, false, listener);
    }

    /**
     * Sends request to IAP server querying subscription products by using subscription status API.
     *
     * @param activity the activity to start subscription query request.
     * @param listener the listener to get the result of querying subscription products
     */
    public static synchronized void querySubscriptionsStatus(final Activity activity,
                                                             boolean isUserInit,
                                                             final IapService.SubscriptionsStatusResponseListener listener) {
        getService().querySubscriptionsStatus(activity, isUserInit, listener);
    }

    /* package */ synchronized static IapService getService() {
        if (null == service) {
            throw new IllegalStateException("The service is not valid. "
                    + "You must activate the service by calling ToastIap.startSetup().");
        }
        // The user id is refreshed on every access, so each call uses the current ToastSdk id even
        // if no change broadcast was received.
        service.setUserId(ToastSdk.getUserId());
        return service;
    }

}
