package com.pridalio.android.gamebase.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.WebViewTest;
import com.pridalio.android.gamebase.base.util.GamebaseScope;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Terms: the terms popup, the agreement its page sends (kept until a user logs in), one view at a
 * time, and a query the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    private Activity game;
    private final List<Object> results = new ArrayList<>();

    private final GamebaseDataCallback<GamebaseDataContainer> onShow = new GamebaseDataCallback<GamebaseDataContainer>() {
        @Override
        public void onCallback(GamebaseDataContainer data, GamebaseException e) {
            // Records the data on success, or only the integer error code on failure.
            results.add(e == null ? data.getData() : e.getCode());
        }
    };

    @Before
    public void setUp() {
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication());
        GamebaseSystemInfo.getInstance().initialize(RuntimeEnvironment.getApplication(), new GamebaseLanguage());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseScope.Companion.reset();
    }

    private static GamebaseTerms terms(String termsUrl) throws Exception {
        // The three other collaborators are passed as null.
        GamebaseTerms terms = new GamebaseTerms(WebSocketManager.getInstance(), null, null, null);
        JSONObject app = new JSONObject().put("termsService", new JSONObject().put("showTermsFlag", true).put("termsUrl", termsUrl));
        // Wraps the app object as {"launching":{"app":...}} and parses it into LaunchingInfo.
        terms.onLaunchingInfoUpdate(ValueObject.fromJson(new JSONObject().put("launching", new JSONObject().put("app", app)).toString(), LaunchingInfo.class));
        return terms;
    }

    @Test
    public void theTermsPageAgreementIsKeptAndClosesThePopup() throws Exception {
        GamebaseTerms terms = terms("http://127.0.0.1/web/terms");

        terms.showTermsView(game, onShow);
        // The first call opens the popup once the main looper idles. The second call, made while
        // the popup is open, is answered at once with 6925.
        shadowOf(Looper.getMainLooper()).idle();
        terms.showTermsView(game, onShow);
        assertEquals(6925, results.remove(0));

        assertNotNull(game.findViewById(R.id.layout_webview_popup));
        WebView webView = game.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/web/terms", shadowOf(webView).getLastLoadedUrl());
        String contents = "{\"contents\":[{\"termsContentSeq\":1,\"agreed\":true}]}";
        // Sends the page's close link. queryterms carries the agreement JSON, URL-encoded, next to
        // termsseq 1.
        WebViewTest.navigate(webView, "gamebase://termsclose?agreepush=false&showtermsflag=false"
                + "&termsseq=1&termsversion=1.0&queryterms=" + URLEncoder.encode(contents, StandardCharsets.UTF_8));

        // agreepush comes back inside the result as the string "false".
        assertEquals("{\"agreePush\":\"false\"}", results.remove(0));
        assertNull(game.findViewById(R.id.layout_webview_popup));
        // termsseq 1 is stored as terms_sequence. The contents are stored in their org.json
        // toString form under terms_update_payload.
        assertEquals(1, PreferencesUtil.getEncryptedInt("terms_sequence", -1));
        assertEquals(new JSONObject(contents).toString(), PreferencesUtil.getEncryptedString("terms_update_payload", null));

        // After the agreement is stored, another show answers "{}" with no looper idle needed.
        terms.showTermsView(game, onShow);
        assertEquals("{}", results.remove(0));
    }

    @Test
    public void aQueryWithoutALoggedInUserGetsTheServersError() throws Exception {
        GatewayStandIn gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        WebSocketManager.getInstance().init(gateway.start(), executor);
        final List<Object> query = new ArrayList<>();
        try {
            terms("http://127.0.0.1/web/terms").queryTerms(new GamebaseDataCallback<GamebaseQueryTermsResult>() {
                @Override
                public void onCallback(GamebaseQueryTermsResult data, GamebaseException e) {
                    query.add(data);
                    query.add(e);
                }
            });
            // Polls up to 20 seconds, idling the main looper each round, until the callback has
            // run.
            long end = System.currentTimeMillis() + 20000;
            while (query.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            WebSocketManager.getInstance().disconnect();
            executor.shutdownNow();
            gateway.shutdown();
        }
        // One callback adds exactly two entries: null data and a GamebaseException.
        assertEquals(2, query.size());
        assertNull(query.get(0));
        assertTrue(query.get(1) instanceof GamebaseException);
        // The gateway saw exactly one queryTerms request.
        assertEquals(1, gateway.getRequestCount("queryTerms"));
    }
}
