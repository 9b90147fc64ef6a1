package com.pridalio.android.gamebase.toastiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingStandIn;
import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.midarix.riseofstars.stubs.MobillServer;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.GamebaseReportHolder;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.purchase.listener.IapInitListener;
import com.pridalio.android.gamebase.purchase.listener.PurchaseListener;
import com.pridalio.android.gamebase.purchase.listener.PurchaseResultListener;
import com.pridalio.android.gamebase.purchase.toastiap.GamebasePurchaseBroadcastReceiver;
import com.pridalio.android.toastgb.iap.ToastGbIapResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The purchase jobs at the purchase module (ToastIapChecker, GamebaseToastIap, the purchase adapter,
 * ToastGbIap) as Gamebase's initialize makes it: the gateway stand-in answers the products, the
 * billing stand-in answers unpaid unless the test pays, and the local verification server keeps
 * the payments.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class GamebaseToastIapTest {
    private GatewayStandIn gateway;
    private MobillServer server;
    private Activity activity;
    private GamebaseToastIap toastIap;
    /**
     * Each test gets a new instance under JUnit, so this recorder and the event list start empty
     * every time; tests assert exact counts on them.
     */
    private final Listener listener = new Listener();
    private final List<GamebaseEventMessage> events = new ArrayList<>();

    /** Records what the purchase module tells its listeners. */
    private static final class Listener implements IapInitListener, PurchaseListener, PurchaseResultListener {
        final List<JSONObject> settings = new ArrayList<>();
        /**
         * Each entry is {gamebaseProductId, payload, receipt, exception}; the tests read index 0
         * for the product, 2 for the receipt and 3 for the error.
         */
        final List<Object[]> purchases = new ArrayList<>();
        final List<PurchasableReceipt> receipts = new ArrayList<>();

        @Override
        public void onPurchaseInitSettings(String iapAppKey, JSONObject purchaseInitSettings, GamebaseException gbException) {
            settings.add(purchaseInitSettings);
        }

        @Override
        public void onPurchase(String iapAppKey, String storeCode, Long itemSeq, String gamebaseProductId, String payload,
                               PurchasableReceipt purchasableReceipt, GamebaseException gbException) {
            purchases.add(new Object[]{gamebaseProductId, payload, purchasableReceipt, gbException});
        }

        @Override
        public void onPurchaseReceipt(String storeCode, PurchasableReceipt purchasableReceipt) {
            receipts.add(purchasableReceipt);
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        System.setProperty("gamebase.server.url", gateway.start());
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The gateway's launching data names the IAP app key and the store id of "GG".
        server = new MobillServer("iap-key", activity.getPackageName());
        // The third argument marks a product active: old_item is false, so it is left out of the
        // purchasable list (two items) but appears in the console list (three items, isActive
        // false).
        server.addProduct("gem_100", "CONSUMABLE", true);
        server.addProduct("sub_month", "AUTO_RENEWABLE", true);
        server.addProduct("old_item", "CONSUMABLE", false);
        server.start();
        System.setProperty("com.pridalio.android.iap.server", server.getUrl());
        BillingStandIn.reset();
        // Amounts are in millionths of a unit: 1200000000 / 1000000 gives the price 1200 that the
        // item-list test expects for gem_100.
        BillingStandIn.addProduct("gem_100", "inapp", 1200000000L, "KRW");
        BillingStandIn.addProduct("sub_month", "subs", 5500000000L, "KRW");

        Object[] initialized = await(cb -> Gamebase.initialize(activity,
                GamebaseConfiguration.newBuilder("riseofstars", "1.0.0", "GG").setZoneType("real").build(),
                (info, e) -> cb.onCallback(info, e)));
        // The error is passed as the message too, so a failed initialize shows the exception
        // rather than a bare null check.
        assertNull(String.valueOf(initialized[1]), initialized[1]);
        // Gamebase lives as long as the process: a session another test left ends first.
        logOut();
        // The module is taken only after initialize and logOut, and the listener is added before
        // any request, so every later callback is recorded.
        toastIap = GamebaseReportHolder.getInstance().getToastIap();
        toastIap.addListener(listener);
        GamebaseEventHandlerManager.addEventHandler(events::add);
    }

    @After
    public void tearDown() throws Exception {
        // The next test starts without a user.
        logOut();
        GamebaseEventHandlerManager.removeAllEventHandlers();
        server.stop();
        gateway.shutdown();
        System.clearProperty("com.pridalio.android.iap.server");
        System.clearProperty("gamebase.server.url");
    }

    private void logOut() {
        // Logout runs only when a user ID is set; its callback is ignored, and the wait is for the
        // user ID itself to become empty.
        if (!TextUtils.isEmpty(Gamebase.getUserID())) {
            Gamebase.logout(activity, e -> { });
            idleUntil(() -> TextUtils.isEmpty(Gamebase.getUserID()));
        }
    }

    private void logIn() {
        Object[] answer = await(cb ->
                Gamebase.login(activity, "guest", (token, e) -> cb.onCallback(token, e)));
        assertNull(String.valueOf(answer[1]), answer[1]);
    }

    @Test
    public void requestsWaitForALoginAndTheirArguments() {
        // Arguments are checked before login: while logged out, a valid purchase gets
        // NOT_LOGGED_IN, but an empty product ID, a null activity or sequence 0 get
        // INVALID_PARAMETER. A null module gets NOT_INITIALIZED.
        Object[] answer = await(cb -> ToastIapChecker.requestItemListPurchasable(toastIap, activity, cb));
        assertEquals(GamebaseError.NOT_LOGGED_IN, ((GamebaseException) answer[1]).getCode());
        answer = await(cb -> ToastIapChecker.requestPurchase(toastIap, activity, "gb.gem_100", null, cb));
        assertEquals(GamebaseError.NOT_LOGGED_IN, ((GamebaseException) answer[1]).getCode());
        assertTrue(listener.purchases.isEmpty());

        // A store broadcast without a user only tells the game that purchases changed.
        new GamebasePurchaseBroadcastReceiver().onReceive(activity, new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // The count is checked right after onReceive with no idling, so in the no-user case the
        // event is posted before onReceive returns.
        assertEquals(1, events.size());
        assertEquals("purchaseUpdated", events.get(0).category);
        assertEquals("", events.get(0).data);

        answer = await(cb -> ToastIapChecker.requestItemListOfNotConsumed(toastIap, null, cb));
        assertEquals(GamebaseError.INVALID_PARAMETER, ((GamebaseException) answer[1]).getCode());
        answer = await(cb -> ToastIapChecker.requestPurchase(toastIap, activity, "", null, cb));
        assertEquals(GamebaseError.INVALID_PARAMETER, ((GamebaseException) answer[1]).getCode());
        answer = await(cb -> ToastIapChecker.requestPurchaseByItemSeq(toastIap, activity, 0, cb));
        assertEquals(GamebaseError.INVALID_PARAMETER, ((GamebaseException) answer[1]).getCode());
        answer = await(cb -> ToastIapChecker.requestActivatedPurchases(null, activity, cb));
        assertEquals(GamebaseError.NOT_INITIALIZED, ((GamebaseException) answer[1]).getCode());
    }

    @Test
    public void theItemListsJoinTheGatewayProductsWithTheStore() throws Exception {
        logIn();
        // The first list request is the one that hands the purchase settings to the init listener,
        // so the settings count goes from 0 to 1 here.
        Object[] answer = await(cb -> ToastIapChecker.requestItemListPurchasable(toastIap, activity, cb));
        assertNull(String.valueOf(answer[1]), answer[1]);
        List<PurchasableItem> items = (List<PurchasableItem>) answer[0];
        assertEquals(2, items.size());
        // The order of the two items is not relied on; gem_100 is picked by its market ID.
        PurchasableItem gem = "gem_100".equals(items.get(0).marketItemId) ? items.get(0) : items.get(1);
        assertEquals("gb.gem_100", gem.gamebaseProductId);
        assertEquals("100 Gems", gem.itemName);
        assertEquals(1200f, gem.price, 0.001f);
        assertTrue(gem.isActive);
        // The purchase settings go to the init listeners with each purchasable list.
        assertEquals(1, listener.settings.size());
        assertEquals("iap-key", listener.settings.get(0).getString("appKey"));

        answer = await(cb -> ToastIapChecker.requestItemListAtIAPConsole(toastIap, activity, cb));
        items = (List<PurchasableItem>) answer[0];
        assertEquals(3, items.size());
        PurchasableItem old = null;
        for (PurchasableItem item : items) {
            if ("old_item".equals(item.marketItemId)) {
                old = item;
            }
        }
        assertEquals("gb.old_item", old.gamebaseProductId);
        assertFalse(old.isActive);
        // The console list leaves the settings count at 1, so only the purchasable list hands
        // settings to the init listeners.
        assertEquals(1, listener.settings.size());
    }

    @Test
    public void aPaidPurchaseReachesTheReceiptAndTheListeners() {
        logIn();
        BillingStandIn.payNextPurchase();
        Object[] answer = await(cb -> ToastIapChecker.requestPurchase(toastIap, activity, "gb.gem_100", "level-7", cb));
        assertNull(String.valueOf(answer[1]), answer[1]);
        PurchasableReceipt receipt = (PurchasableReceipt) answer[0];
        assertEquals("gb.gem_100", receipt.gamebaseProductId);
        assertEquals("gem_100", receipt.marketItemId);
        assertEquals("level-7", receipt.payload);
        assertEquals(Gamebase.getUserID(), receipt.userId);
        assertEquals(1, listener.purchases.size());
        assertEquals("gb.gem_100", listener.purchases.get(0)[0]);
        // The listener's receipt and the callback's receipt are matched by paymentSeq, tying both
        // to the same payment.
        assertEquals(receipt.paymentSeq, ((PurchasableReceipt) listener.purchases.get(0)[2]).paymentSeq);

        // Not consumed yet: listed, and each receipt goes to the receipt listeners.
        answer = await(cb -> ToastIapChecker.requestItemListOfNotConsumed(toastIap, activity, cb));
        List<PurchasableReceipt> notConsumed = (List<PurchasableReceipt>) answer[0];
        assertEquals(1, notConsumed.size());
        assertEquals(receipt.paymentSeq, notConsumed.get(0).paymentSeq);
        // The receipt listener sees the unconsumed receipt only when the not-consumed list is
        // requested, not at purchase time.
        assertEquals(1, listener.receipts.size());

        // Nothing activated; the retry answers empty lists.
        answer = await(cb -> ToastIapChecker.requestActivatedPurchases(toastIap, activity, cb));
        assertTrue(((List<PurchasableReceipt>) answer[0]).isEmpty());
        answer = await(cb -> ToastIapChecker.requestRetryTransaction(toastIap, activity, cb));
        assertNull(answer[1]);
    }

    @Test
    public void unpaidAndUnknownProductsFail() {
        logIn();
        // No payment was set up, so the store answers unpaid; the listener still records one
        // purchase, carrying the exception at index 3.
        Object[] answer = await(cb -> ToastIapChecker.requestPurchase(toastIap, activity, "gb.gem_100", null, cb));
        assertEquals(GamebaseError.PURCHASE_USER_CANCELED, ((GamebaseException) answer[1]).getCode());
        assertEquals(1, listener.purchases.size());
        assertNotNull(listener.purchases.get(0)[3]);

        // A product the gateway does not know never reaches the store or the listeners.
        answer = await(cb -> ToastIapChecker.requestPurchase(toastIap, activity, "gb.no_such_item", null, cb));
        assertEquals(GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID, ((GamebaseException) answer[1]).getCode());
        // The count stays at 1 because the unknown product is rejected before any listener is
        // called.
        assertEquals(1, listener.purchases.size());

        // Buying by sequence: a sequence the store lists goes to the store.
        answer = await(cb -> ToastIapChecker.requestPurchaseByItemSeq(toastIap, activity, 1001, cb));
        assertEquals(GamebaseError.PURCHASE_USER_CANCELED, ((GamebaseException) answer[1]).getCode());
        assertEquals(2, listener.purchases.size());
    }

    @Test
    public void aPromotionRedeemedAtTheStoreReachesTheGame() throws Exception {
        logIn();
        BillingStandIn.redeemPromotionCode("gem_100");
        new GamebasePurchaseBroadcastReceiver().onReceive(activity, new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // With a user logged in the event arrives later, unlike the no-user broadcast, so the test
        // idles until it shows up.
        idleUntil(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertEquals("purchaseUpdated", events.get(0).category);
        // The event data here is receipt JSON, parsed back into a receipt; in the no-user case it
        // is an empty string.
        PurchasableReceipt receipt = PurchasableReceipt.from(events.get(0).data);
        assertEquals("gem_100", receipt.marketItemId);
        assertEquals("Promo", receipt.purchaseType);
        assertEquals(Gamebase.getUserID(), receipt.userId);
        // Verified and consumed at the store.
        assertTrue(BillingStandIn.getOwnedPurchases().isEmpty());
    }

    @Test
    public void requestsFollowTheStoreCode() {
        logIn();
        // Switching the store code from GG to ONESTORE makes later requests go to a store module
        // that answers NOT_SUPPORTED_MODULE, wrapped as an external-library error.
        toastIap.onEvent(new GamebaseSystemInfoStoreCodeChangedResult("GG", "ONESTORE"));
        Object[] answer = await(cb -> ToastIapChecker.requestItemListOfNotConsumed(toastIap, activity, cb));
        GamebaseException e = (GamebaseException) answer[1];
        assertEquals(GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR, e.getCode());
        assertEquals(ToastGbIapResult.NOT_SUPPORTED_MODULE, ((GamebaseException) e.getCause()).getCode());
    }

    /** Runs a request and the main looper until its callback answers; returns {data, error}. */
    private static Object[] await(Request request) {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // The callback stores a new array even when data and error are both null, so a null-null
        // answer still ends the wait; the retry request relies on this.
        request.send((data, e) -> answer.set(new Object[]{data, e}));
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    private static void idleUntil(BooleanSupplier condition) {
        // The limit is 20 seconds of wall-clock time; fail throws an AssertionError that ends the
        // test.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("No answer in time.");
            }
            // Main-looper tasks, such as posted callbacks, run only when idled here; the short
            // sleep gives the server and background threads time to answer.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed, which
                // would let the loop spin on.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The callback is raw, so one Request lambda fits every data type; this is why answer[0] is
     * cast unchecked and the class suppresses unchecked warnings.
     */
    @SuppressWarnings("rawtypes")
    private interface Request {
        void send(GamebaseDataCallback callback);
    }
}
