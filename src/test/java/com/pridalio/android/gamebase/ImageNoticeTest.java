/*
 * Drives ImageNoticeManager end to end against a GatewayStandIn loaded from
 * stubs/data/gateway.json, with WebSocketManager connected to it on a one-thread scheduler. Each
 * test asks the manager to show notices from a plain Robolectric activity. It then builds the
 * launcher and each ImageNoticeActivity by hand from the intents they started, because Robolectric
 * only records started activities. Page results are handed back to the launcher with receiveResult
 * so that it moves on to the next page. The close and scheme callbacks append to two lists that
 * the tests compare, and waitFor pumps the main looper while the socket work runs on the executor.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.base.util.GamebaseScope;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.activity.ActivityLauncher;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeActivity;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Image notices against the gateway stand-in: the pages shown in turn over the launcher's
 * backdrop, a custom-scheme click, "never show today", the load time-out and a reply with no
 * notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageNoticeTest {
    private GatewayStandIn gateway;
    private ScheduledExecutorService executor;
    private ImageNoticeManager manager;
    private Activity game;
    /**
     * The close callback adds "closed" for a null exception and the exception's code otherwise, so
     * a one-entry list shows the notices closed exactly once.
     */
    private final List<Object> closes = new ArrayList<>();
    /**
     * Holds every scheme the event callback receives, in arrival order, whether or not an
     * exception came with it.
     */
    private final List<String> events = new ArrayList<>();
    private final GamebaseCallback onClose = new GamebaseCallback() {
        @Override
        public void onCallback(GamebaseException e) {
            closes.add(e == null ? "closed" : e.getCode());
        }
    };
    private final GamebaseDataCallback<String> onEvent = new GamebaseDataCallback<String>() {
        @Override
        public void onCallback(String scheme, GamebaseException e) {
            events.add(scheme);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Both singletons are set up against the Robolectric application before the socket manager
        // and the notice manager that read them are created.
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication());
        GamebaseSystemInfo.getInstance().initialize(RuntimeEnvironment.getApplication(), new GamebaseLanguage());
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        executor = Executors.newScheduledThreadPool(1);
        // The socket manager is a singleton bound to the value gateway.start() returns and to this
        // test's executor; tearDown disconnects it before stopping that executor and the gateway.
        WebSocketManager.getInstance().init(gateway.start(), executor);
        manager = new ImageNoticeManager(WebSocketManager.getInstance());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The scope is reset last, so each test starts from a fresh scope whatever the previous
        // test left behind.
        GamebaseScope.Companion.reset();
    }

    @After
    public void tearDown() throws Exception {
        WebSocketManager.getInstance().disconnect();
        executor.shutdownNow();
        gateway.shutdown();
    }

    /**
     * Polls the condition for up to 20 seconds and fails with "timed out" after that. Each round
     * idles the main looper so that callbacks posted from the executor thread run, then sleeps 10
     * ms to let that thread progress.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Shows the notices and returns the backdrop the game's activity started. */
    private ActivityLauncher show(ImageNoticeConfiguration configuration) throws InterruptedException {
        manager.showImageNotice(game, configuration, onClose, onEvent);
        // The launcher is started for a result, so the wait is on the for-result queue; peek
        // leaves the entry in place for the get that follows.
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // 142 is the request code the manager is expected to use when it starts the launcher.
        assertEquals(142, started.requestCode);
        return Robolectric.buildActivity(ActivityLauncher.class, started.intent).setup().get();
    }

    /** Opens the notice page the backdrop started and returns it with its page started loading. */
    private ImageNoticeActivity page(ActivityLauncher launcher, String path) {
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        ImageNoticeActivity notice = Robolectric.buildActivity(ImageNoticeActivity.class, started.intent).setup().get();
        // Only the presence of the four guidelines in the notice layout is checked, not their
        // positions.
        for (int id : new int[]{R.id.guideline_top, R.id.guideline_bottom, R.id.guideline_left, R.id.guideline_right}) {
            assertNotNull(notice.findViewById(id));
        }
        WebView webView = notice.findViewById(R.id.view_image_notice_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page must come from the loopback gateway and end with the notice's path, for example
        // /web/imagenotice/101 for the first notice in the default answer.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(path));
        // Reporting the page as started is the step the time-out test leaves out, and that test
        // then closes with 6901.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        return notice;
    }

    private static WebView webView(ImageNoticeActivity notice) {
        return notice.findViewById(R.id.view_image_notice_webview);
    }

    @Test
    public void aCustomClickSendsItsSchemeAndClosesTheNotices() throws Exception {
        ImageNoticeActivity notice = page(show(null), "/web/imagenotice/101");

        assertTrue(WebViewTest.navigate(webView(notice), "gamebase://imagenotice?action=click"));

        // A custom click both reports its scheme and closes the notices, so the page finishes and
        // the close callback fires once with no exception.
        assertEquals(Collections.singletonList("event://notice/101"), events);
        assertTrue(notice.isFinishing());
        assertEquals(Collections.singletonList((Object) "closed"), closes);
    }

    @Test
    public void anOpenUrlClickWhoseIntentDoesNotParseLeavesThePageOpen() throws Exception {
        // A single openUrl page whose percent-encoded click scheme is expected not to parse as an
        // intent.
        gateway.setAnswer("getImageNotices", new JSONObject("{\"pageList\": [{\"imageNoticeId\": 201, \"clickType\": \"openUrl\","
                + " \"clickScheme\": \"intent%3A%23Intent%3BX.k%3Dv%3Bend\", \"path\": \"/web/imagenotice/201\", \"imageInfo\": {\"width\": 600, \"height\": 450}}]}"));
        ActivityLauncher launcher = show(null);
        // The page is built directly rather than through page(), so it is never reported as
        // started.
        ImageNoticeActivity notice = Robolectric.buildActivity(ImageNoticeActivity.class, shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();

        assertTrue(WebViewTest.navigate(webView(notice), "gamebase://imagenotice?action=click"));

        // A click that cannot be opened leaves the notice on screen rather than closing it.
        assertFalse(notice.isFinishing());
    }

    @Test
    public void pagesFollowInTurnAndAPageHiddenForTodayIsLeftOutNextTime() throws Exception {
        ActivityLauncher launcher = show(null);
        ImageNoticeActivity first = page(launcher, "/web/imagenotice/101");
        WebViewTest.navigate(webView(first), "gamebase://imagenotice?action=nevershowtoday");
        assertTrue(first.isFinishing());
        // The first page's result is handed to the launcher by hand, and the launcher then starts
        // the second page.
        shadowOf(launcher).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());

        ImageNoticeActivity second = page(launcher, "/web/imagenotice/102");
        WebViewTest.navigate(webView(second), "gamebase://dismiss");
        // The close callback has already fired on dismiss, before the launcher receives the second
        // page's result.
        assertEquals(Collections.singletonList((Object) "closed"), closes);
        shadowOf(launcher).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        // With no page left, the launcher finishes once the last result arrives.
        assertTrue(launcher.isFinishing());

        // A second show starts at 102: notice 101 was hidden for today, so it is left out of the
        // new run.
        page(show(null), "/web/imagenotice/102");
    }

    @Test
    public void aPageThatDoesNotStartLoadingInTimeClosesWith6901() throws Exception {
        // With a time-out of 1 and no onPageStarted call, the page never counts as started, so the
        // notices close with 6901 instead of "closed".
        ActivityLauncher launcher = show(ImageNoticeConfiguration.newBuilder().setTimeout(1).build());
        Robolectric.buildActivity(ImageNoticeActivity.class, shadowOf(launcher).getNextStartedActivityForResult().intent).setup();

        waitFor(() -> !closes.isEmpty());
        assertEquals(Collections.singletonList((Object) 6901), closes);
    }

    @Test
    public void aReplyWithNoNoticeClosesAtOnce() throws Exception {
        // An empty pageList leaves nothing to show.
        gateway.setAnswer("getImageNotices", new JSONObject().put("pageList", new org.json.JSONArray()));

        manager.showImageNotice(game, null, onClose, onEvent);
        waitFor(() -> !closes.isEmpty());

        assertEquals(Collections.singletonList((Object) "closed"), closes);
        // No activity is started at all, not even the launcher.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
