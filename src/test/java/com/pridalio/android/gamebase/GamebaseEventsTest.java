/*
 * Runs the SDK end to end against a gateway that each test starts, whose URL goes into the
 * gamebase.server.url property before initialization, and whose answers, pushes and request log
 * the tests set and read. Setup initializes the SDK, points its process-wide parts at the current
 * application, ends any leftover session, and registers one observer, one server-push listener and
 * one event handler, each appending to its own list; teardown logs out and removes all of them.
 * Asynchronous results are awaited by polling while idling the main looper, and alerts the SDK
 * starts are built by hand and destroyed to act as their closing.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentialConstants;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.observer.heartbeat.HeartbeatAlertActivity;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutAlertActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Gamebase's events against the gateway stand-in: network, launching and heartbeat changes reach
 * the registered observer and event handler; a kick-out push stops the session and reaches the
 * server-push event once its alert closes; removed handlers get nothing. A mapping that fails
 * before its request leaves the session free for the next call.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseEventsTest {
    /**
     * Failed gateway headers given as heartbeat answers; the tests check that each one leads to
     * its own observer code.
     */
    private static final String BANNED = "{\"header\":{\"isSuccessful\":false,\"resultCode\":-4010205,\"resultMessage\":\"banned\"}}";
    private static final String INVALID_MEMBER = "{\"header\":{\"isSuccessful\":false,\"resultCode\":-4010204,\"resultMessage\":\"invalid member\"}}";

    private GatewayStandIn gateway;
    private Activity activity;
    /**
     * Copy-on-write lists, because the listeners may be called on other threads while the test
     * reads them.
     */
    private final List<ObserverMessage> observed = new CopyOnWriteArrayList<>();
    private final List<ServerPushEventMessage> pushed = new CopyOnWriteArrayList<>();
    private final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
    /**
     * Method references held in fields, so the very same instances can be removed later.
     */
    private final Observer observer = observed::add;
    private final ServerPushEvent serverPushEvent = pushed::add;
    private final GamebaseEventHandler eventHandler = events::add;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        // The gateway's URL has to be in the system property before initialization so the SDK
        // sends its requests there; teardown clears it again.
        System.setProperty("gamebase.server.url", gateway.start());
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] initialized = {false};
        Gamebase.initialize(activity, GamebaseConfiguration.newBuilder("riseofstars", "1.0.0", "GG")
                .enablePopup(true).enableBanPopup(true).build(), (info, e) -> initialized[0] = e == null);
        // The flag is set only when initialization reports no error, so a failed init ends in the
        // timeout assertion.
        await(() -> initialized[0]);
        // Gamebase keeps the application of the process's start, and Robolectric gives each test a
        // new one: point the process-wide parts (the context, the network receiver) at this one.
        Application application = RuntimeEnvironment.getApplication();
        GamebaseSystemInfo.getInstance().initialize(application, GamebaseSystemInfo.getInstance().getGamebaseLanguage());
        NetworkStatusTracker.getInstance().start(application);
        // Gamebase lives as long as the process: a session another test left ends first.
        logout();
        Gamebase.addObserver(observer);
        Gamebase.addServerPushEvent(serverPushEvent);
        Gamebase.addEventHandler(eventHandler);
    }

    @After
    public void tearDown() throws Exception {
        // Logging out before the listeners are removed and the gateway is shut down lets the
        // logout request still reach the gateway.
        logout();
        Gamebase.removeAllObserver();
        Gamebase.removeAllServerPushEvent();
        Gamebase.removeAllEventHandler();
        gateway.shutdown();
        System.clearProperty("gamebase.server.url");
    }

    /**
     * Polls every 10 ms with the main looper idled, fails after 20 seconds, and idles once more
     * after success so work posted by the last step has run before the asserts.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logout() throws InterruptedException {
        // Logs out only when a user id is set, then waits until it is cleared; the logout callback
        // itself is ignored.
        if (!TextUtils.isEmpty(Gamebase.getUserID())) {
            Gamebase.logout(activity, e -> { });
            await(() -> TextUtils.isEmpty(Gamebase.getUserID()));
        }
    }

    private void loginAsGuest() throws InterruptedException {
        final boolean[] loggedIn = {false};
        // A login that reports an error leaves the flag false, so it ends in the timeout
        // assertion.
        Gamebase.login(activity, "guest", (token, e) -> loggedIn[0] = e == null);
        await(() -> loggedIn[0]);
    }

    /** Opens the alert activity that the code starts, as Android would. */
    private static ActivityController<? extends Activity> openStartedAlert(Class<? extends Activity> alertClass) throws InterruptedException {
        // The alert is started on the application, so its started-activity queue is polled;
        // Robolectric does not launch started activities, so the test builds the alert itself from
        // that intent.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(alertClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(alertClass, intent).setup();
    }

    @Test
    public void aMappingToAProviderWithoutSettingsFailsAndLeavesTheNextCallFree() throws Exception {
        loginAsGuest();
        Map<String, Object> credential = new HashMap<>();
        credential.put(AuthProviderCredentialConstants.PROVIDER_NAME, "nosuchidp");
        credential.put(AuthProviderCredentialConstants.ACCESS_TOKEN, "idp-token");
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        // The callback reads the error's code, so each of these calls is expected to fail.
        Gamebase.addMapping(activity, credential, (token, e) -> codes.add(e.getCode()));
        await(() -> codes.size() == 1);
        // Awaiting the second callback shows that the first failure did not block the next call,
        // and equal codes show both fail for the same reason.
        Gamebase.addMapping(activity, credential, (token, e) -> codes.add(e.getCode()));
        await(() -> codes.size() == 2);

        assertEquals(Arrays.asList(3202, 3202), codes);
    }

    private static int code(ObserverMessage message) {
        // Observer data keeps the code as a Number, so it is read through intValue whatever its
        // boxed type.
        return ((Number) message.data.get("code")).intValue();
    }

    @Test
    public void networkLaunchingAndHeartbeatChangesReachTheObserverAndTheEventHandler() throws Exception {
        // A connectivity broadcast to the application reaches the network receiver started in
        // setup, which reports the current network type as its code.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> observed.size() == 1);
        assertEquals("network", observed.get(0).type);
        assertEquals(NetworkStatusTracker.getInstance().getNetworkType(), code(observed.get(0)));

        // What the launching manager hands on when the polled status changes.
        ObserverManager.getInstance().dispatch(new ObserverData.Builder("launching").setCode(303).setMessage("Maintenance").build());
        await(() -> observed.size() == 2);
        assertEquals("launching", observed.get(1).type);
        assertEquals(303, code(observed.get(1)));
        assertEquals("Maintenance", observed.get(1).data.get("message"));

        // The heartbeat starts with the login; the gateway no longer knows the member.
        gateway.setAnswer("heartbeat", new JSONObject(INVALID_MEMBER));
        loginAsGuest();
        await(() -> observed.size() == 3);
        assertEquals("heartbeat", observed.get(2).type);
        assertEquals(6, code(observed.get(2)));
        assertEquals(Gamebase.getUserID(), gateway.getLastRequest("heartbeat").getJSONObject("parameter").getString("userId"));

        // Each observer message is mirrored to the event handler, in the same order, with a
        // category of "observer" plus its type and the code inside its JSON data.
        assertEquals("observerNetwork", events.get(0).category);
        assertEquals("observerLaunching", events.get(1).category);
        assertEquals(303, new JSONObject(events.get(1).data).getInt("code"));
        assertEquals("observerHeartbeat", events.get(2).category);
        assertEquals(6, new JSONObject(events.get(2).data).getInt("code"));
    }

    @Test
    public void aBannedHeartbeatShowsItsAlertAndReachesTheObserverWhenTheAlertCloses() throws Exception {
        gateway.setAnswer("heartbeat", new JSONObject(BANNED));
        loginAsGuest();
        ActivityController<? extends Activity> alert = openStartedAlert(HeartbeatAlertActivity.class);
        // While the alert is open nothing has been observed; the observer is told only once the
        // alert is destroyed.
        assertTrue(observed.isEmpty());

        // Pausing, stopping and destroying the alert acts as its closing.
        alert.pause().stop().destroy();
        await(() -> observed.size() == 1);
        assertEquals("heartbeat", observed.get(0).type);
        assertEquals(7, code(observed.get(0)));
    }

    @Test
    public void aKickoutEndsTheSessionShowsItsAlertAndThenReachesTheServerPushEvent() throws Exception {
        loginAsGuest();
        assertFalse(TextUtils.isEmpty(Gamebase.getUserID()));

        // Counting logout requests before the push lets the test tell the kick-out's logout apart
        // from any earlier one.
        int logouts = gateway.getRequestCount("logout");
        gateway.push("appKickout");
        // The kick-out both sends a logout to the gateway and clears the local user id, and the
        // socket ends up disconnected.
        await(() -> gateway.getRequestCount("logout") == logouts + 1 && TextUtils.isEmpty(Gamebase.getUserID()));
        assertFalse(WebSocketManager.getInstance().isConnected());
        ActivityController<? extends Activity> alert = openStartedAlert(KickoutAlertActivity.class);
        // As with the heartbeat alert, the push event waits until the alert closes.
        assertTrue(pushed.isEmpty());

        alert.pause().stop().destroy();
        await(() -> pushed.size() == 1 && events.size() == 1);
        assertEquals("appKickout", pushed.get(0).type);
        assertEquals("serverPushAppKickout", events.get(0).category);
    }

    @Test
    public void aStampThatIsStillBeingHandledIsIgnored() throws Exception {
        // A kick-out that keeps the session and the socket, so only the stamp stops the second.
        gateway.setAnswer("serverPush", new JSONObject("{\"appKickout\":{\"header\":{\"isSuccessful\":true,\"resultCode\":0,"
                + "\"resultMessage\":\"SUCCESS\",\"serverPush\":{\"type\":\"appKickout\",\"version\":\"1\",\"stamp\":\"2\","
                + "\"disconnect\":false,\"logout\":false,\"stopHeartbeat\":true,\"popup\":true}}}}"));
        loginAsGuest();
        gateway.push("appKickout");
        ActivityController<? extends Activity> alert = openStartedAlert(KickoutAlertActivity.class);

        // A second push while the first alert is open starts no alert; the sleep and the idle give
        // it time to arrive before the check.
        gateway.push("appKickout");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        alert.pause().stop().destroy();
        await(() -> pushed.size() == 1);
        // A further wait after the first delivery shows the ignored push is not delivered later
        // either, and the user id stays set because the answer has logout false.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pushed.size());
        assertEquals(1, events.size());
        assertFalse(TextUtils.isEmpty(Gamebase.getUserID()));
    }

    @Test
    public void removedHandlersGetNothing() throws Exception {
        // A push type with no handler of its own is handed on as it comes.
        gateway.setAnswer("serverPush", new JSONObject("{\"appNotice\":{\"header\":{\"isSuccessful\":true,\"resultCode\":0,"
                + "\"resultMessage\":\"SUCCESS\",\"serverPush\":{\"type\":\"appNotice\",\"version\":\"1\",\"stamp\":\"9\","
                + "\"disconnect\":false,\"logout\":false,\"stopHeartbeat\":false,\"popup\":false}}}}"));
        // The socket is connected directly without a login, and the test waits for the connection
        // before pushing.
        WebSocketManager.getInstance().connect(null);
        await(() -> WebSocketManager.getInstance().isConnected());
        gateway.push("appNotice");
        // The first push reaching both the push listener and the event handler shows they are live
        // before they are removed.
        await(() -> pushed.size() == 1 && events.size() == 1);

        Gamebase.removeObserver(observer);
        Gamebase.removeServerPushEvent(serverPushEvent);
        Gamebase.removeEventHandler(eventHandler);
        gateway.push("appNotice");
        // A launching dispatch alongside the push checks that the observer's removal holds too.
        ObserverManager.getInstance().dispatch(new ObserverData.Builder("launching").setCode(200).build());
        // Events that must not come cannot be awaited, so a fixed wait and an idle give them a
        // chance to arrive before the counts are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(observed.isEmpty());
        assertEquals(1, pushed.size());
        assertEquals(1, events.size());
    }
}
