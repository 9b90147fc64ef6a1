/*
 * Runs LaunchingManager against a local gateway served from the gateway JSON and checks fetching,
 * caching, status requests and polling. The gateway's URL is set as the gamebase.server.url
 * property before GamebaseSystemInfo is initialized, and WebSocketManager is then initialized with
 * the server URL GamebaseSystemInfo reports. Listener lists collect every status and info update
 * the manager reports. Result callbacks let the test thread wait for asynchronous answers by
 * polling a volatile flag while idling the main looper. The gateway records each request, so tests
 * assert both what was sent (token and user id from the config provider) and how often each method
 * was called.
 */
package com.pridalio.android.gamebase.launchingupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
 * Launching info and status through the controller, the WebSocket transport and the gateway
 * stand-in, as the launching hub joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchingManagerTest {
    private static final File GATEWAY_DATA = new File("stubs/data/gateway.json");

    private GatewayStandIn gateway;
    private ScheduledExecutorService executor;
    /**
     * Thread-safe lists, since updates can be added while the test thread polls and reads them.
     */
    private final List<LaunchingStatus> statusUpdates = new CopyOnWriteArrayList<>();
    private final List<LaunchingInfo> infoUpdates = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(GATEWAY_DATA);
        // start() returns the gateway's URL. It is set as a property before GamebaseSystemInfo is
        // initialized, and GamebaseSystemInfo's getServerUrl then feeds WebSocketManager below.
        System.setProperty("gamebase.server.url", gateway.start());
        GamebaseSystemInfo.getInstance().initialize(RuntimeEnvironment.getApplication(), new GamebaseLanguage());
        // Two threads shared by the manager and WebSocketManager; they are shut down in tearDown.
        executor = Executors.newScheduledThreadPool(2);
        WebSocketManager.getInstance().init(GamebaseSystemInfo.getInstance().getServerUrl(), executor);
    }

    @After
    public void tearDown() throws Exception {
        // Teardown reverses setup. The socket is disconnected before its executor stops; the
        // gateway is then stopped and the property cleared so the next test sets its own URL.
        WebSocketManager.getInstance().disconnect();
        executor.shutdownNow();
        gateway.shutdown();
        System.clearProperty("gamebase.server.url");
    }

    private LaunchingManager newManager(long pollMillis) {
        // pollMillis is the status poll period chosen by each test; every test passes 30000 for
        // the next argument.
        LaunchingManager manager = new LaunchingManager(executor, pollMillis, 30000,
                new LaunchingStatusUpdateListener() {
                    @Override
                    public void onUpdate(LaunchingStatus launchingStatus) {
                        statusUpdates.add(launchingStatus);
                    }
                }, new LaunchingInfoUpdateListener() {
                    @Override
                    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
                        infoUpdates.add(launchingInfo);
                    }
                });
        manager.setProvider(new LaunchingConfigProvider() {
            @Override
            public String getAccessToken() {
                return "token-1";
            }

            @Override
            public String getUserId() {
                return "user-1";
            }

            // Returns a cache time of 0, yet the caching test still expects a second start to
            // reuse the first info without a new request.
            @Override
            public long getCacheTimeMillis() {
                return 0;
            }
        });
        return manager;
    }

    /**
     * Checks the condition every 10 ms for up to 15 seconds, idling the main looper each round so
     * callbacks posted there can run, and fails with "timed out" once the deadline passes.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static final class Result<T> implements GamebaseDataCallback<T> {
        /**
         * Volatile, so await's loop sees the write from whichever thread runs the callback. Data
         * and exception are written before done, so both are visible once done reads true.
         */
        volatile boolean done;
        T data;
        GamebaseException exception;

        @Override
        public void onCallback(T data, GamebaseException exception) {
            this.data = data;
            this.exception = exception;
            done = true;
        }
    }

    @Test
    public void startFetchesLaunchingInfoFromTheGatewayAndCachesIt() throws Exception {
        LaunchingManager manager = newManager(60000);

        final Result<LaunchingInfo> first = new Result<>();
        manager.start(first);
        await(() -> first.done);

        assertNull(first.exception);
        LaunchingInfo info = first.data;
        assertEquals(200, info.getStatus().getCode());
        assertEquals("REAL", info.getAppTypeCode());
        assertEquals("market://details?id=com.midarix.riseofstars", info.getMarketUrl());
        assertEquals("iap-key", info.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_IAP));
        assertEquals("1000001", info.getIapId("gg"));
        assertEquals("stability-key", info.getTcgbClient().getStability().getAppKey());
        assertEquals("DEFAULT", info.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
        // The listener receives the very instance the start callback got.
        assertSame(info, infoUpdates.get(0));
        JSONObject request = gateway.getLastRequest("getLaunching");
        // The request carries the config provider's token in its header and its user id in its
        // parameters.
        assertEquals("token-1", request.getJSONObject("header").getString("accessToken"));
        assertEquals("user-1", request.getJSONObject("parameter").getString("userId"));

        final Result<LaunchingInfo> second = new Result<>();
        manager.start(second);
        await(() -> second.done);
        // A second start answers with the same instance, and the gateway still counts just one
        // getLaunching request.
        assertSame(info, second.data);
        assertEquals(1, gateway.getRequestCount("getLaunching"));
        manager.stop();
    }

    @Test
    public void aStatusRequestBeforeAnyInfoIsStillAnswered() throws Exception {
        final Result<LaunchingStatus> status = new Result<>();
        // The manager was never started, yet updateLaunchingStatus still answers with the
        // gateway's code 200.
        newManager(60000).updateLaunchingStatus(status);
        await(() -> status.done);

        assertNull(status.exception);
        assertEquals(200, status.data.getCode());
    }

    @Test
    public void pollingReportsAStatusChangeOnce() throws Exception {
        // A 500 ms poll period lets several status polls happen well within await's 15-second
        // limit.
        LaunchingManager manager = newManager(500);
        final Result<LaunchingInfo> started = new Result<>();
        manager.start(started);
        await(() -> started.done);

        JSONObject launching = new JSONObject(new String(Files.readAllBytes(GATEWAY_DATA.toPath()), "UTF-8"))
                .getJSONObject("getLaunching");
        // Both gateway answers switch to status 303. getLaunching returns the file's object with
        // its status replaced, and getLaunchingStatus returns only the status.
        launching.getJSONObject("launching").put("status", new JSONObject().put("code", 303).put("message", "Maintenance"));
        gateway.setAnswer("getLaunching", launching);
        gateway.setAnswer("getLaunchingStatus", new JSONObject().put("launching",
                new JSONObject().put("status", new JSONObject().put("code", 303).put("message", "Maintenance"))));

        // The change reaches the status listener, and the manager then fetches getLaunching a
        // second time, so its cached info shows 303.
        await(() -> !statusUpdates.isEmpty());
        assertEquals(303, statusUpdates.get(0).getCode());
        await(() -> gateway.getRequestCount("getLaunching") == 2 && manager.getLaunchingInfo().getStatus().getCode() == 303);

        // After at least two more polls that still return 303, no further update is reported, and
        // the list keeps its single entry.
        final int polls = gateway.getRequestCount("getLaunchingStatus");
        await(() -> gateway.getRequestCount("getLaunchingStatus") >= polls + 2);
        assertEquals(1, statusUpdates.size());
        manager.stop();
    }
}
