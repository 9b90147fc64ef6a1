/*
 * Exercises GamebaseContact built straight from a launching info whose customer-service URL the
 * test chooses, with each callback adding either its result or an error code to one shared list.
 * Callbacks arrive through other threads and the main looper, so every check waits by idling the
 * looper until enough results are in. The cases cover the URL built without a logged-in user, a
 * second open refused while the first web view is still open, and an open that fails when the
 * centre URL is empty or absent.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.gamebase.base.util.GamebaseScope;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The customer centre: its URL without a logged-in user (no ticket), the centre opened in a web
 * view one at a time, and a launching info without a centre URL.
 */
@RunWith(RobolectricTestRunner.class)
// Gamebase keeps its signed-in user process-wide: a sandbox of its own (another instrumentation
// set) starts this class with no user, whatever other classes left behind.
@Config(instrumentedPackages = "com.pridalio.android.gamebase.contact")
public class ContactTest {
    private static final String CS_URL = "http://127.0.0.1/web/cs";
    private Activity game;
    private final List<Object> results = new ArrayList<>();
    /**
     * Shared close callback: it records "closed" on success or else the Integer error code, so one
     * Object list holds both kinds for the asserts.
     */
    private final GamebaseCallback onClose = new GamebaseCallback() {
        @Override
        public void onCallback(GamebaseException e) {
            results.add(e == null ? "closed" : e.getCode());
        }
    };

    @Before
    public void setUp() {
        GamebaseSystemInfo.getInstance().initialize(RuntimeEnvironment.getApplication(), new GamebaseLanguage());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseScope.Companion.reset();
        GamebaseSystemInfo.getInstance().setAppVersion("1.0.0");
    }

    /**
     * Builds the launching info JSON by hand with only the app's customerService entry and feeds
     * it to the contact as an update, so the centre URL comes straight from the test.
     */
    private static GamebaseContact contact(String csUrl) throws Exception {
        GamebaseContact contact = new GamebaseContact(WebSocketManager.getInstance());
        JSONObject app = new JSONObject().put("customerService", new JSONObject().put("type", "GAMEBASE").put("url", csUrl));
        contact.onLaunchingInfoUpdate(ValueObject.fromJson(new JSONObject().put("launching", new JSONObject().put("app", app)).toString(), LaunchingInfo.class));
        return contact;
    }

    /**
     * Polls until at least count results are in, idling the main looper every 10 ms so posted
     * callbacks can run, and fails after 20 seconds.
     */
    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.size() < count) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void withoutALoggedInUserTheUrlCarriesTheDeviceAndTheNameButNoTicket() throws Exception {
        contact(CS_URL).requestContactURL(ContactConfiguration.newBuilder().setUserName("Kim Lee").build(),
                new GamebaseDataCallback<String>() {
                    @Override
                    public void onCallback(String url, GamebaseException e) {
                        results.add(e == null ? url : e.getCode());
                    }
                });
        await(1);

        String url = (String) results.get(0);
        // The URL is the centre URL with a query appended; it holds the OS code and the
        // form-encoded user name, where a space becomes a plus, and with no user it has no ticket.
        assertTrue(url, url.startsWith(CS_URL + "?"));
        assertTrue(url, url.contains("osCode=AOS") && url.contains("userName=Kim+Lee"));
        assertFalse(url, url.contains("ticket="));
    }

    @Test
    public void theCentreOpensInAWebViewOneAtATime() throws Exception {
        GamebaseContact contact = contact(CS_URL);
        contact.openContact(game, ContactConfiguration.newBuilder().build(), onClose);
        long end = System.currentTimeMillis() + 20000;
        // Opening starts the web view activity for a result only once the main looper has run, so
        // the test polls for it.
        while (shadowOf(game).peekNextStartedActivityForResult() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The same request code is handed back at the end to close the centre.
        assertEquals(38290, started.requestCode);
        assertTrue(new WebViewIntent(started.intent).getUrl().startsWith(CS_URL + "?"));

        contact.openContact(game, ContactConfiguration.newBuilder().build(), onClose);
        await(1);
        // A second open while the first centre is still showing fails with 6913; that entry is
        // removed so the close result will sit at index 0.
        assertEquals(6913, results.remove(0));

        // Delivering the activity result for that request code through the report holder ends the
        // first open, whose callback then gets no error.
        GamebaseReportHolder.getInstance().onActivityResult(38290, Activity.RESULT_OK, null);
        await(1);
        assertEquals("closed", results.get(0));
    }

    @Test
    public void withoutACentreUrlTheRequestFailsWith6911() throws Exception {
        contact("").openContact(game, ContactConfiguration.newBuilder().build(), onClose);
        await(1);

        // An empty centre URL fails with 6911 before any activity is started.
        assertEquals(6911, results.get(0));
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        // An additional URL is no centre URL either.
        contact(null).openContact(game, ContactConfiguration.newBuilder().setAdditionalURL("/faq").build(), onClose);
        await(2);
        assertEquals(6911, results.get(1));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
