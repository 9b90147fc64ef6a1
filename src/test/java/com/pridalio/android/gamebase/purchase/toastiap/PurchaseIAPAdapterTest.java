package com.pridalio.android.gamebase.purchase.toastiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingStandIn;
import com.midarix.riseofstars.stubs.MobillServer;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.toastgb.iap.ToastGbIapResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * The purchase adapter that GamebaseToastIap drives, over ToastGbIap, the billing stand-in and the
 * local verification server (reached through the setting com.pridalio.android.iap.server).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseIAPAdapterTest {
    /**
     * The app key, shared by the server and by every configuration.
     */
    private static final String APP_KEY = "iap-key";
    /**
     * The store code used by every test except the ONESTORE one.
     */
    private static final String GG = "GG";

    private Activity activity;
    private MobillServer server;
    private PurchaseIAPAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastSdk.initialize(context);
        ToastSdk.setUserId("user-1");

        server = new MobillServer(APP_KEY, context.getPackageName());
        // A product added with true here is expected among the valid items. old_item, added with
        // false, is the one expected in the invalid list.
        server.addProduct("gem_100", "CONSUMABLE", true);
        server.addProduct("sub_month", "AUTO_RENEWABLE", true);
        server.addProduct("old_item", "CONSUMABLE", false);
        server.start();
        // Set after start(), because the address comes from the running server.
        System.setProperty("com.pridalio.android.iap.server", server.getUrl());

        BillingStandIn.reset();
        // Prices are in micro-units: 1200000000 / 1000000 = 1200, which is the 1200f that the item
        // and receipt tests expect.
        BillingStandIn.addProduct("gem_100", "inapp", 1200000000L, "KRW");
        BillingStandIn.addProduct("sub_month", "subs", 5500000000L, "KRW");

        adapter = new PurchaseIAPAdapter();
        adapter.init(configuration(GG));
        // Idles after init so the startup work posted to the main looper has finished before the
        // first test call.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("com.pridalio.android.iap.server");
    }

    private GamebaseToastIapConfiguration configuration(String storeCode) {
        // A one-entry map keyed by the store code, with zone "real".
        return new GamebaseToastIapConfiguration(activity, APP_KEY,
                Collections.singletonMap(storeCode, "1000001"), storeCode, "real", false);
    }

    @Test
    public void theItemListsCarryTheSequencesPricesAndValidity() {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // The callback receives the valid list, the invalid list and an error. It returns
        // Unit.INSTANCE because it implements a Kotlin function type.
        adapter.requestProductDetails(activity, GG, (valid, invalid, e) -> {
            answer.set(new Object[]{valid, invalid, e});
            return Unit.INSTANCE;
        });
        await(answer);

        assertNull(answer.get()[2]);
        @SuppressWarnings("unchecked") List<PurchasableItem> valid = (List<PurchasableItem>) answer.get()[0];
        @SuppressWarnings("unchecked") List<PurchasableItem> invalid = (List<PurchasableItem>) answer.get()[1];
        assertEquals(2, valid.size());
        // The order of the valid list is not fixed, so the gem is picked by its market item id.
        PurchasableItem gem = "gem_100".equals(valid.get(0).marketItemId) ? valid.get(0) : valid.get(1);
        // The sequence 1001 comes from the server, and the purchase-by-sequence test buys with it.
        assertEquals(1001, gem.itemSeq);
        assertEquals(1200f, gem.price, 0.001f);
        assertEquals("KRW", gem.currency);
        assertEquals(1, invalid.size());
        assertEquals("old_item", invalid.get(0).marketItemId);
    }

    @Test
    public void aPaidPurchaseByProductIdReachesTheReceipt() throws Exception {
        BillingStandIn.payNextPurchase();
        Object[] answer = purchase("gem_100", "gb.gem_100", "level-7");

        // The error's string form serves as the assertion message in case the error is not null.
        assertNull(String.valueOf(answer[1]), answer[1]);
        PurchasableReceipt receipt = (PurchasableReceipt) answer[0];
        assertEquals("gem_100", receipt.marketItemId);
        assertEquals("gb.gem_100", receipt.gamebaseProductId);
        assertEquals("level-7", receipt.payload);
        assertEquals("user-1", receipt.userId);
        assertEquals(1200f, receipt.price, 0.001f);
        assertNotNull(receipt.paymentSeq);
        assertNotNull(receipt.purchaseToken);
    }

    @Test
    public void theStoreAnswersUnpaidAndASecondPurchaseWaits() throws Exception {
        final AtomicReference<Object[]> first = new AtomicReference<>();
        // No payNextPurchase comes before this purchase, so the store answers unpaid. Its callback
        // is only awaited later.
        adapter.purchase(activity, GG, "gem_100", "gb.gem_100", new JSONObject(), null, (receipt, e) -> {
            first.set(new Object[]{receipt, e});
            return Unit.INSTANCE;
        });
        // While the first runs, the next is refused at once.
        Object[] second = purchase("gem_100", "gb.gem_100", null);
        assertEquals(GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING, ((GamebaseException) second[1]).getCode());

        // The first purchase may already have finished during the second one's await, in which
        // case this returns at once.
        await(first);
        assertNull(first.get()[0]);
        GamebaseException e = (GamebaseException) first.get()[1];
        assertEquals(GamebaseError.PURCHASE_USER_CANCELED, e.getCode());
        // The cause carries the store's own code 1.
        assertEquals(1, ((GamebaseException) e.getCause()).getCode());
        assertTrue(BillingStandIn.getOwnedPurchases().isEmpty());
    }

    @Test
    public void aProductTheStoreDoesNotSellFails() throws Exception {
        Object[] answer = purchase("no_such_item", "gb.no_such_item", null);
        assertNull(answer[0]);
        assertEquals(GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR, ((GamebaseException) answer[1]).getCode());
    }

    @Test
    public void aPurchaseBySequenceLooksTheProductUp() throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // Sequence 0 is answered before purchase returns, which is why the result is read without
        // await.
        adapter.purchase(activity, GG, 0L, new JSONObject(), (receipt, e) -> {
            answer.set(new Object[]{receipt, e});
            return Unit.INSTANCE;
        });
        assertEquals(GamebaseError.INVALID_PARAMETER, ((GamebaseException) answer.get()[1]).getCode());

        answer.set(null);
        // An unknown sequence is only answered after a lookup, so this case needs await.
        adapter.purchase(activity, GG, 99999L, new JSONObject(), (receipt, e) -> {
            answer.set(new Object[]{receipt, e});
            return Unit.INSTANCE;
        });
        await(answer);
        assertEquals(GamebaseError.INVALID_PARAMETER, ((GamebaseException) answer.get()[1]).getCode());

        answer.set(null);
        BillingStandIn.payNextPurchase();
        // A purchase by sequence takes its gamebaseProductId from the JSON argument.
        adapter.purchase(activity, GG, 1001L, new JSONObject().put("gamebaseProductId", "gb.gem_100"), (receipt, e) -> {
            answer.set(new Object[]{receipt, e});
            return Unit.INSTANCE;
        });
        await(answer);
        assertNull(String.valueOf(answer.get()[1]), answer.get()[1]);
        assertEquals("gem_100", ((PurchasableReceipt) answer.get()[0]).marketItemId);
        assertEquals(1001, ((PurchasableReceipt) answer.get()[0]).itemSeq);
    }

    @Test
    public void boughtProductsAreListedAsNotConsumedAndActivated() throws Exception {
        // Each paid purchase needs its own payNextPurchase.
        BillingStandIn.payNextPurchase();
        assertNull(purchase("gem_100", "gb.gem_100", null)[1]);
        BillingStandIn.payNextPurchase();
        assertNull(purchase("sub_month", "gb.sub_month", null)[1]);

        // The consumable list holds only the gem. The subscription shows up only among activated
        // purchases, with an expiry time in the future.
        List<PurchasableReceipt> notConsumed = receipts(true);
        assertEquals(1, notConsumed.size());
        assertEquals("gb.gem_100", notConsumed.get(0).gamebaseProductId);

        List<PurchasableReceipt> activated = receipts(false);
        assertEquals(1, activated.size());
        assertEquals("sub_month", activated.get(0).marketItemId);
        assertTrue(activated.get(0).expiryTime > System.currentTimeMillis());
    }

    @Test
    public void aStoreCodeWithoutItsModuleInTheBuildIsNotStarted() {
        // Initializes again with a store code whose module is not in the build. The next request
        // fails with a NOT_SUPPORTED_MODULE cause.
        adapter.init(configuration("ONESTORE"));
        idle();
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        adapter.requestConsumablePurchases(activity, "ONESTORE", (list, e) -> {
            answer.set(new Object[]{list, e});
            return Unit.INSTANCE;
        });
        await(answer);
        GamebaseException e = (GamebaseException) answer.get()[1];
        assertEquals(GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR, e.getCode());
        assertEquals(ToastGbIapResult.NOT_SUPPORTED_MODULE, ((GamebaseException) e.getCause()).getCode());
    }

    /**
     * Buys with a userId of user-1 in the JSON, waits for the callback, and returns the receipt
     * and the error.
     */
    private Object[] purchase(String marketItemId, String gamebaseProductId, String developerPayload) throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        adapter.purchase(activity, GG, marketItemId, gamebaseProductId, new JSONObject().put("userId", "user-1"),
                developerPayload, (receipt, e) -> {
                    answer.set(new Object[]{receipt, e});
                    return Unit.INSTANCE;
                });
        await(answer);
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    private List<PurchasableReceipt> receipts(boolean notConsumed) {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // Typed explicitly so that both request methods can share one callback.
        kotlin.jvm.functions.Function2<List<? extends PurchasableReceipt>, GamebaseException, Unit> callback = (list, e) -> {
            answer.set(new Object[]{list, e});
            return Unit.INSTANCE;
        };
        if (notConsumed) {
            adapter.requestConsumablePurchases(activity, GG, callback);
        } else {
            adapter.requestActivatedPurchases(activity, GG, callback);
        }
        await(answer);
        assertNull(String.valueOf(answer.get()[1]), answer.get()[1]);
        return (List<PurchasableReceipt>) answer.get()[0];
    }

    private static void idle() {
        // Runs 50 rounds of looper idling with a 5 ms sleep each, at least 250 ms in all, so that
        // chained main-looper and background work can settle.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    /** The store tasks block on billing calls answered on the main looper, so it runs until the answer. */
    private static void await(AtomicReference<?> answer) {
        // Fails the test if no answer arrives within 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.get() == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("No answer in time.");
            }
            ShadowLooper.idleMainLooper();
            sleep();
        }
        // Idles once more after the answer, so trailing work finishes before the test goes on.
        idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // An interrupt becomes an assertion failure, so it is never swallowed.
            throw new AssertionError(e);
        }
    }
}
