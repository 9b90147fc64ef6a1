/*
 * Drives the WebSocketManager singleton against the gateway to check how failures reach callers.
 * setUp points system info at the gateway through gamebase.server.url, then starts the manager on
 * a one-thread scheduled executor. tearDown disconnects, stops the executor and the gateway, and
 * clears the property, because both the singleton and the property outlive a single test. One test
 * sends a request the gateway never answers and expects exactly one timeout error. The other makes
 * getLaunching fail and checks that LaunchingManager turns the server code into a client code
 * while keeping the server exception and its update info.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launchingupdate.LaunchingConfigProvider;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The transport's error paths against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    private GatewayStandIn gateway;
    private ScheduledExecutorService executor;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        System.setProperty("gamebase.server.url", gateway.start());
        // System info must be initialized first, because init below takes its URL from
        // getServerUrl on this instance.
        GamebaseSystemInfo.getInstance().initialize(RuntimeEnvironment.getApplication(), new GamebaseLanguage());
        // A single thread serves the manager's scheduled work, and tearDown's shutdownNow drops
        // anything still queued on it.
        executor = Executors.newScheduledThreadPool(1);
        WebSocketManager.getInstance().init(GamebaseSystemInfo.getInstance().getServerUrl(), executor);
    }

    @After
    public void tearDown() throws Exception {
        WebSocketManager.getInstance().disconnect();
        executor.shutdownNow();
        gateway.shutdown();
        System.clearProperty("gamebase.server.url");
    }

    /**
     * Polls until the condition holds, idling the main looper between checks so that callbacks
     * posted there run; fails the test after 20 seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Keeps the last callback's arguments and counts the deliveries. calls is volatile because the
     * test thread polls it while the callback may run on another thread.
     */
    private static final class Reply implements GamebaseApiCallback {
        volatile int calls;
        ApiResponse response;
        GamebaseException exception;

        @Override
        public void onResponse(WebSocketClient webSocketClient, ApiResponse apiResponse, GamebaseException e) {
            response = apiResponse;
            exception = e;
            calls++;
        }
    }

    @Test
    public void aRequestTheServerNeverAnswersEndsWithTheTimeoutError() throws Exception {
        final Reply reply = new Reply();
        // The gateway has no answer for unansweredApi, so only the manager's own timeout can end
        // this request.
        WebSocketManager.getInstance().request(
                new WebSocketRequest("launching", "unansweredApi", "v1.3.2", "app-1", null, 0), reply);

        await(() -> reply.calls > 0);
        assertNull(reply.response);
        assertEquals(GamebaseError.SOCKET_RESPONSE_TIMEOUT, reply.exception.getCode());
        // The timeout error also carries a trackingTime extra.
        assertNotNull(reply.exception.getExtraString("trackingTime"));
        // The 200 ms pause after the first delivery makes sure the callback is not invoked a
        // second time.
        Thread.sleep(200);
        assertEquals(1, reply.calls);
    }

    @Test
    public void aServerErrorBecomesTheClientCodeWithItsUpdateInfo() throws Exception {
        // The getLaunching answer has a failed header with result code -4040303 and an updateInfo
        // under errorExtras.
        gateway.setAnswer("getLaunching", new JSONObject()
                .put("header", new JSONObject().put("isSuccessful", false).put("resultCode", -4040303)
                        .put("resultMessage", "Unregistered client version"))
                .put("errorExtras", new JSONObject().put("updateInfo", new JSONObject()
                        .put("message", "Please update").put("installUrl", "market://details?id=x"))));
        com.pridalio.android.gamebase.launchingupdate.LaunchingManager manager =
                new com.pridalio.android.gamebase.launchingupdate.LaunchingManager(executor, 60000, 30000, null, null);
        // The provider gives no token, no user and a cache time of zero; it is set before start is
        // called.
        manager.setProvider(new LaunchingConfigProvider() {
            @Override
            public String getAccessToken() {
                return null;
            }

            @Override
            public String getUserId() {
                return null;
            }

            @Override
            public long getCacheTimeMillis() {
                return 0;
            }
        });
        final GamebaseException[] error = new GamebaseException[1];
        final LaunchingInfo[] info = new LaunchingInfo[1];
        // The callback receives either data or an exception, and the one-slot arrays pass them to
        // the test thread.
        manager.start((data, exception) -> {
            info[0] = data;
            error[0] = exception;
        });
        await(() -> error[0] != null);
        manager.stop();

        assertNull(info[0]);
        assertEquals(GamebaseError.LAUNCHING_UNREGISTERED_CLIENT, error[0].getCode());
        // The server's own code survives as the cause, so a caller sees both
        // LAUNCHING_UNREGISTERED_CLIENT and -4040303.
        assertEquals(-4040303, ((GamebaseException) error[0].getCause()).getCode());
        // The error also carries the transaction id of the failed request as an extra.
        assertNotNull(error[0].getExtraString("transactionId"));
        // UpdateInfo.from reads back the message and installUrl the gateway put under
        // errorExtras.updateInfo.
        UpdateInfo updateInfo = UpdateInfo.from(error[0]);
        assertEquals("Please update", updateInfo.message);
        assertEquals("market://details?id=x", updateInfo.installUrl);
    }
}
