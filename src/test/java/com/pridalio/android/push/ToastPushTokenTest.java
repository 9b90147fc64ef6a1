/*
 * Tests token registration, query, unregistration and user-tag calls through the static ToastPush
 * API against a local push server. setUp starts the server for one app key, exposes its URL as a
 * system property and sets the SDK user id; each test then initialises push, one of them with a
 * key the server doesn't know. Each callback stores its arguments in an AtomicReference, and await
 * idles the main looper until a value appears, since callbacks are delivered through that looper.
 * Tests check the callback results and also the server's records or the locally stored token.
 */
package com.pridalio.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.tag.UserTagCallback;

import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** Token registration, query, unregistration and user tags through ToastPush and the local push server. */
@RunWith(RobolectricTestRunner.class)
public class ToastPushTokenTest {
    private static final String APP_KEY = "push-app-key";

    private Context context;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new PushServer(APP_KEY);
        System.setProperty("com.pridalio.android.push.server", server.url());
        ToastSdk.initialize(context);
        // Tokens and user tags are recorded under this user id, as the assertions below show.
        ToastSdk.setUserId("user-1");
    }

    @After
    public void tearDown() {
        System.clearProperty("com.pridalio.android.push.server");
        server.stop();
    }

    /**
     * Initialises push for the given key; whether the server knows that key decides whether it
     * accepts requests.
     */
    private void initialize(String appKey) {
        ToastPush.initialize(ToastPushConfiguration.newBuilder(context, appKey)
                .setServiceZone(ServiceZone.REAL)
                .setCountry("KR")
                .setLanguage("ko")
                .build());
    }

    /** Runs the main looper until the callback has stored its result. */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Up to 1000 passes of looper idle plus a 10 ms sleep, about 10 s; exits once the callback
        // has set a value, otherwise fails with "no callback".
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    private Object[] register(ToastPushAgreement agreement) throws InterruptedException {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        ToastPush.registerToken(context, agreement, new RegisterTokenCallback() {
            @Override
            public void onRegister(PushResult pushResult, TokenInfo tokenInfo) {
                // Result first, token info second, read back by casting; the info is null when the
                // call fails.
                result.set(new Object[] {pushResult, tokenInfo});
            }
        });
        return await(result);
    }

    private Object[] query() throws InterruptedException {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        ToastPush.queryTokenInfo(context, new QueryTokenInfoCallback() {
            @Override
            public void onQuery(PushResult pushResult, TokenInfo tokenInfo) {
                result.set(new Object[] {pushResult, tokenInfo});
            }
        });
        return await(result);
    }

    /**
     * Chooses the call by action name; any other name, such as GET, reads the tags, and tags is
     * ignored for REMOVE_ALL and for the read.
     */
    private Object[] tags(String action, Set<String> tags) throws InterruptedException {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        UserTagCallback callback = new UserTagCallback() {
            @Override
            public void onResult(PushResult pushResult, Set<String> tagIds) {
                result.set(new Object[] {pushResult, tagIds});
            }
        };
        if (action.equals("SET")) {
            ToastPush.setUserTag(tags, callback);
        } else if (action.equals("ADD")) {
            ToastPush.addUserTag(tags, callback);
        } else if (action.equals("REMOVE")) {
            ToastPush.removeUserTag(tags, callback);
        } else if (action.equals("REMOVE_ALL")) {
            ToastPush.removeAllTags(callback);
        } else {
            ToastPush.getUserTag(callback);
        }
        return await(result);
    }

    @Test
    public void registerWithAgreementThenQueryAndUnregister() throws Exception {
        initialize(APP_KEY);
        // Notifications allowed, both kinds of advertising refused.
        ToastPushAgreement agreement = ToastPushAgreement.newBuilder(true)
                .setAllowAdvertisements(false)
                .setAllowNightAdvertisements(false)
                .build();

        Object[] registered = register(agreement);
        PushResult result = (PushResult) registered[0];
        assertTrue(result.toString(), result.isSuccess());
        TokenInfo info = (TokenInfo) registered[1];
        // After registration the token stored locally under FCM must be the one reported.
        String token = PushPreferences.getPreferences(context).getToken(context, "FCM");
        assertEquals(token, info.getToken());
        assertEquals("user-1", info.getUserId());
        assertEquals("FCM", info.getPushType());
        assertTrue(info.getAgreement().allowNotifications());
        assertFalse(info.getAgreement().allowAdvertisements());
        assertNotNull(info.getActivatedDateTime());
        // The country from setCountry in initialize reaches the server's record of the token.
        assertEquals("KR", server.token(APP_KEY, token).getString("country"));
        // The instance for this key remembers the last agreement it sent.
        assertFalse(ToastPushInstance.getInstance(APP_KEY).getLatestAgreement().allowAdvertisements());

        Object[] queried = query();
        assertTrue(((PushResult) queried[0]).isSuccess());
        assertEquals(token, ((TokenInfo) queried[1]).getToken());

        final AtomicReference<Object[]> unregistered = new AtomicReference<>();
        ToastPush.unregisterToken(context, new UnregisterTokenCallback() {
            @Override
            public void onUnregister(PushResult pushResult, String deletedToken) {
                unregistered.set(new Object[] {pushResult, deletedToken});
            }
        });
        await(unregistered);
        assertTrue(((PushResult) unregistered.get()[0]).isSuccess());
        assertEquals(token, unregistered.get()[1]);
        // Unregistering deletes the token both on the server and locally.
        assertNull(server.token(APP_KEY, token));
        assertNull(PushPreferences.getPreferences(context).getToken(context, "FCM"));

        // With no stored token, the query answers "never registered" without asking the server.
        assertEquals(105, ((PushResult) query()[0]).getCode());
    }

    @Test
    public void queryOfATokenTheServerDoesNotHaveGives105() throws Exception {
        initialize(APP_KEY);
        // A token stored locally that the server never registered, so the query is sent to the
        // server.
        PushPreferences.getPreferences(context).putToken(context, "FCM", "unknown-token");

        Object[] queried = query();

        assertEquals(105, ((PushResult) queried[0]).getCode());
        // No token info comes back on failure.
        assertNull(queried[1]);
    }

    @Test
    public void serverErrorHeaderFailsRegistrationWith104() throws Exception {
        // The server answers this unknown key with an error header, which registration reports as
        // code 104 with the server's message.
        initialize("key-the-server-does-not-know");

        Object[] registered = register(ToastPushAgreement.defaultAgreement());

        PushResult result = (PushResult) registered[0];
        assertEquals(104, result.getCode());
        assertTrue(result.getMessage(), result.getMessage().contains("Invalid appkey"));
        assertNull(registered[1]);
    }

    @Test
    public void userTagsAreSetAddedRemovedAndRead() throws Exception {
        initialize(APP_KEY);
        // Tags require a registered token for the user first.
        assertTrue(((PushResult) register(ToastPushAgreement.defaultAgreement())[0]).isSuccess());

        // Each call returns the full set after the change: SET {a,b}, ADD c gives {a,b,c}, REMOVE
        // a gives {b,c}.
        assertEquals(set("a", "b"), tags("SET", set("a", "b"))[1]);
        assertEquals(set("a", "b", "c"), tags("ADD", set("c"))[1]);
        assertEquals(set("b", "c"), tags("REMOVE", set("a"))[1]);
        assertEquals(set("b", "c"), tags("GET", null)[1]);
        // The server's stored set matches what the callback reported.
        assertEquals(set("b", "c"), server.tags(APP_KEY, "user-1"));
        // Removing all tags leaves an empty set, not null.
        assertEquals(set(), tags("REMOVE_ALL", null)[1]);
        assertEquals(set(), server.tags(APP_KEY, "user-1"));
    }

    @Test
    public void userTagsNeedAUserIdTheServerKnows() throws Exception {
        initialize(APP_KEY);

        // A user id with no registered token is unknown to the server, which gives code 102 and
        // this message.
        ToastSdk.setUserId("user-without-token");
        PushResult unknown = (PushResult) tags("GET", null)[0];
        assertEquals(102, unknown.getCode());
        assertEquals("UserId not found.", unknown.getMessage());

        // With no user id at all, the call also fails with 102.
        ToastSdk.setUserId(null);
        assertEquals(102, ((PushResult) tags("ADD", set("a"))[0]).getCode());
    }

    /**
     * HashSet so comparisons ignore order.
     */
    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
