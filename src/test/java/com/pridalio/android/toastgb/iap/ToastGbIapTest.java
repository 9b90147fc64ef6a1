/*
 * Drives ToastGbIap's product query, purchase, purchase lists and a store module's subscription
 * status on Robolectric against a local MobillServer and the BillingStandIn store, then checks
 * both the answers and what stays owned at the store. setUp registers gem_100 and sub_month on
 * both sides, while old_item is registered only on the server, with false as its third argument,
 * and the product test expects it among the invalid products. setUp then sets a user id and points
 * ToastGbIap at the server through setForcedUrl. Each asynchronous call's listener writes into an
 * AtomicReference, and await runs the main looper until that reference is filled, since the
 * billing answers are delivered on that looper.
 */
package com.pridalio.android.toastgb.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import app.iap.subscription.SubscriptionStatus;
import app.iap.subscription.module.IapModuleFactory;

import com.android.billingclient.api.BillingStandIn;
import com.midarix.riseofstars.stubs.MobillServer;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.toastgb.iap.module.IapModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The purchase jobs as the gamebase purchase adapter calls them: ToastGbIap over the store module,
 * the billing stand-in and the local verification server.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastGbIapTest {

    /**
     * The same key builds the server and configures both ToastGbIap and the IapModule made in the
     * subscription status test.
     */
    private static final String APP_KEY = "test-app-key";
    /**
     * Short name for the Google Play store code, passed as the store code to every call here.
     */
    private static final String GG = ToastGbStoreCode.GOOGLE_PLAY_STORE;

    private Context context;
    private Activity activity;
    private MobillServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastSdk.initialize(context);
        // Purchases carry this id as getUserId; the purchase list test later switches to user-2
        // and then gets an empty consumable list.
        ToastSdk.setUserId("user-1");

        server = new MobillServer(APP_KEY, context.getPackageName());
        server.addProduct("gem_100", "CONSUMABLE", true);
        server.addProduct("sub_month", "AUTO_RENEWABLE", true);
        server.addProduct("old_item", "CONSUMABLE", false);
        // The server is started before initialize, whose configuration takes server.getUrl() as
        // its forced URL.
        server.start();

        // BillingStandIn is driven only through static calls, so reset runs before the products of
        // this test are added.
        BillingStandIn.reset();
        // Prices are given in micro-units as in the billing library: 1200000000 / 1000000 gives
        // the 1200 that the tests read back from getPrice, and 5500000000 gives 5500.
        BillingStandIn.addProduct("gem_100", "inapp", 1200000000L, "KRW");
        BillingStandIn.addProduct("sub_month", "subs", 5500000000L, "KRW");

        ToastGbIap.initialize(ToastGbIapConfiguration.newBuilder(context)
                .setAppKey(APP_KEY)
                .setServiceZone(ToastGbServiceZone.REAL)
                .setForcedUrl(server.getUrl())
                .addStore(GG)
                .build());
        // Lets the work started by initialize finish before a test makes its first call.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void productDetailsJoinServerProductsWithStorePrices() {
        final List<List<ToastGbIapProduct>> lists = new ArrayList<>();
        final AtomicReference<ToastGbIapResult> result = new AtomicReference<>();
        // The listener gets the valid details and the invalid products; both lists are added in
        // that order, so index 0 holds the details and index 1 the invalid ones.
        ToastGbIap.requestProductDetails(activity, GG, (storeCode, r, details, invalid) -> {
            lists.add(details);
            lists.add(invalid);
            result.set(r);
        });
        await(result);

        assertTrue(result.get().toString(), result.get().isSuccess());
        List<ToastGbIapProduct> details = lists.get(0);
        assertEquals(2, details.size());
        // The order of the details is not assumed, so gem_100 is picked by its id.
        ToastGbIapProduct gem = details.get(0).getProductId().equals("gem_100") ? details.get(0) : details.get(1);
        assertEquals(1200f, gem.getPrice(), 0.001f);
        assertEquals("KRW", gem.getCurrency());
        // The store side is given no sequence for gem_100, so this value comes from the server's
        // product list.
        assertEquals("1001", gem.getProductSeq());
        assertEquals(1, lists.get(1).size());
        assertEquals("old_item", lists.get(1).get(0).getProductId());
    }

    @Test
    public void paidPurchaseIsReservedVerifiedAndConsumed() throws Exception {
        // The purchase flow pays only after this call; without it, as in the unpaid test, the flow
        // ends with code 1 and no purchase.
        BillingStandIn.payNextPurchase();
        AtomicReference<Object[]> response = purchase("gem_100", "{\"gamebaseProductId\":\"gb.gem\"}");

        ToastGbIapResult result = (ToastGbIapResult) response.get()[0];
        ToastGbIapPurchase purchase = (ToastGbIapPurchase) response.get()[1];
        assertTrue(result.toString(), result.isSuccess());
        assertEquals("gem_100", purchase.getProductId());
        assertEquals("user-1", purchase.getUserId());
        assertEquals(1200f, purchase.getPrice(), 0.001f);
        assertNotNull(purchase.getPaymentSequence());
        // The gamebase payload passed in the flow params is read back from the purchase as JSON.
        assertEquals("gb.gem", new JSONObject(purchase.getGamebasePayload()).getString("gamebaseProductId"));
        // Consumed at the store once the server knows of it.
        assertTrue(BillingStandIn.getOwnedPurchases().isEmpty());
    }

    @Test
    public void unpaidPurchaseEndsCancelled() {
        AtomicReference<Object[]> response = purchase("gem_100", "{}");

        ToastGbIapResult result = (ToastGbIapResult) response.get()[0];
        // An unpaid flow answers code 1 with a null purchase and leaves nothing owned at the
        // store.
        assertEquals(1, result.getCode());
        assertNull(response.get()[1]);
        assertTrue(BillingStandIn.getOwnedPurchases().isEmpty());
    }

    @Test
    public void secondPurchaseWhileOneRunsIsRefused() {
        final AtomicReference<Object[]> first = new AtomicReference<>();
        // The first purchase is not awaited, so the second call below runs while it is still open.
        ToastGbIap.purchase(activity, GG, params("gem_100", "{}"),
                (storeCode, result, purchase) -> first.set(new Object[]{result, purchase}));
        try {
            // The refusal comes as a ToastGbInProgressException thrown from the call itself, not
            // through the listener.
            ToastGbIap.purchase(activity, GG, params("gem_100", "{}"), (storeCode, result, purchase) -> {
            });
            fail("A second purchase must not start while the first runs.");
        } catch (ToastGbInProgressException expected) {
            // The first purchase goes on.
        }
        // The first purchase was never paid, so it ends like the unpaid case; only after its
        // answer may the next purchase start.
        await(first);

        // Once answered, the next purchase may start.
        BillingStandIn.payNextPurchase();
        AtomicReference<Object[]> next = purchase("gem_100", "{}");
        assertTrue(((ToastGbIapResult) next.get()[0]).isSuccess());
    }

    @Test
    public void boughtProductsAreListedAsConsumableAndActivated() {
        BillingStandIn.payNextPurchase();
        assertTrue(((ToastGbIapResult) purchase("gem_100", "{}").get()[0]).isSuccess());
        BillingStandIn.payNextPurchase();
        assertTrue(((ToastGbIapResult) purchase("sub_month", "{}").get()[0]).isSuccess());

        // gem_100 is listed as consumable although the paid purchase test shows that a consumed
        // product no longer stays owned at the store.
        List<ToastGbIapPurchase> consumables = requestPurchases(true);
        assertEquals(1, consumables.size());
        assertEquals("gem_100", consumables.get(0).getProductId());

        List<ToastGbIapPurchase> activated = requestPurchases(false);
        assertEquals(1, activated.size());
        assertEquals("sub_month", activated.get(0).getProductId());
        // The expiry time is compared with the current time in milliseconds.
        assertTrue(activated.get(0).getExpiryTime() > System.currentTimeMillis());
        // A subscription is acknowledged but stays at the store.
        assertEquals(1, BillingStandIn.getOwnedPurchases().size());

        // Another user sees none of them.
        ToastSdk.setUserId("user-2");
        // Lets the change of user settle before the next query.
        idle();
        assertTrue(requestPurchases(true).isEmpty());
    }

    @Test
    public void subscriptionStatusOfABoughtSubscription() {
        BillingStandIn.payNextPurchase();
        assertTrue(((ToastGbIapResult) purchase("sub_month", "{\"gamebaseProductId\":\"gb.sub\"}").get()[0]).isSuccess());

        // Builds a separate module for the same store and service zone; it is initialized before
        // the status request and disposed once the answer arrives.
        IapModule module = IapModuleFactory.create(context, APP_KEY, GG, ToastGbServiceZone.REAL);
        module.initialize();
        final AtomicReference<List<SubscriptionStatus>> statuses = new AtomicReference<>();
        final AtomicReference<ToastGbIapResult> result = new AtomicReference<>();
        module.requestSubscriptionsStatus(activity, false, (storeCode, r, list) -> {
            statuses.set(list);
            result.set(r);
        });
        await(result);
        module.dispose();

        assertTrue(result.get().toString(), result.get().isSuccess());
        assertEquals(1, statuses.get().size());
        assertEquals("sub_month", statuses.get().get(0).getProductId());
        // A status code of 0 is what this bought, unexpired subscription reports.
        assertEquals(0, statuses.get().get(0).getStatusCode());
        assertTrue(statuses.get().get(0).getGamebasePayload().contains("gb.sub"));
    }

    @Test
    public void purchaseLeftUnverifiedIsReprocessedByTheConsumableQuery() {
        BillingStandIn.payNextPurchase();
        // Only the next request whose path holds /verify/ fails, so the payment goes through at
        // the store while the server verification is refused.
        server.failNextRequest("/verify/", MobillServer.VERIFICATION_FAILED, "Not verified.");
        AtomicReference<Object[]> response = purchase("gem_100", "{}");

        // The server's error header reaches the caller; the store purchase is kept.
        assertEquals(103, ((ToastGbIapResult) response.get()[0]).getCode());
        assertEquals(1, BillingStandIn.getOwnedPurchases().size());

        // The consumable query picks up the purchase left owned, lists it and consumes it, so the
        // store's owned list is empty afterwards.
        List<ToastGbIapPurchase> consumables = requestPurchases(true);
        assertEquals(1, consumables.size());
        assertEquals("gem_100", consumables.get(0).getProductId());
        assertTrue(BillingStandIn.getOwnedPurchases().isEmpty());
    }

    @Test
    public void unknownStoreCodeIsRefused() {
        final AtomicReference<ToastGbIapResult> result = new AtomicReference<>();
        // An unknown store code in a request is answered through the listener with
        // NOT_SUPPORTED_MODULE, whereas in initialize it throws.
        ToastGbIap.requestConsumablePurchases(activity, "XX", (storeCode, r, purchases) -> result.set(r));
        await(result);
        assertEquals(ToastGbIapResult.NOT_SUPPORTED_MODULE, result.get().getCode());

        try {
            ToastGbIap.initialize(ToastGbIapConfiguration.newBuilder(context)
                    .setAppKey(APP_KEY)
                    .addStore("XX")
                    .build());
            fail("An unknown store code must not initialize.");
        } catch (IllegalArgumentException expected) {
            // IapServices knows no such store.
        }
    }

    private static ToastGbIapPurchaseFlowParams params(String productId, String gamebasePayload) {
        return ToastGbIapPurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .setGamebasePayload(gamebasePayload)
                .build();
    }

    private AtomicReference<Object[]> purchase(String productId, String gamebasePayload) {
        final AtomicReference<Object[]> response = new AtomicReference<>();
        ToastGbIap.purchase(activity, GG, params(productId, gamebasePayload),
                (storeCode, result, purchase) -> response.set(new Object[]{result, purchase}));
        await(response);
        return response;
    }

    private List<ToastGbIapPurchase> requestPurchases(boolean consumable) {
        final AtomicReference<ToastGbIapResult> result = new AtomicReference<>();
        final List<ToastGbIapPurchase> purchases = new ArrayList<>();
        // The list is null-checked because a failed answer may carry none; result is set after the
        // list is filled, so await, which waits on result, returns only with the full list.
        ToastGbIapPurchasesResponseListener listener = (storeCode, r, list) -> {
            if (list != null) {
                purchases.addAll(list);
            }
            result.set(r);
        };
        if (consumable) {
            ToastGbIap.requestConsumablePurchases(activity, GG, listener);
        } else {
            ToastGbIap.requestActivatedPurchases(activity, GG, listener);
        }
        await(result);
        // Callers get back only lists from successful answers.
        assertTrue(result.get().toString(), result.get().isSuccess());
        return purchases;
    }

    /** Runs the main looper until the background tasks go quiet. */
    private static void idle() {
        // Runs a fixed 50 rounds of looper and 5 ms sleep, at least 250 ms, giving background
        // tasks time to post their work to the main looper.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    /** The tasks block on billing calls answered on the main looper, so it is run until the answer. */
    private static void await(AtomicReference<?> answer) {
        // Waits up to 10 seconds; fail throws an AssertionError, which ends the loop.
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.get() == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("No answer in time.");
            }
            ShadowLooper.idleMainLooper();
            sleep();
        }
        // Keeps running the looper after the answer, so work posted after it is done before the
        // test checks the store state.
        idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // The interruption becomes an AssertionError, so the helpers need not declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }
}
