package com.pridalio.android.gamebase.toastpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.midarix.riseofstars.R;
import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.PushProvider;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.notification.ToastNotification;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Gamebase.Push against the gateway stand-in and the local push server: registration with
 * options, query, token info and the options read back for a logged-in user, and the error
 * paths (not logged in, push server error, not initialised).
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseToastPushTest {
    /** The push app key of the gateway data's launching info. */
    private static final String APP_KEY = "push-key";

    /**
     * The fields are set in setUp or by startPushServer; server stays null in tests that never
     * start one.
     */
    private GatewayStandIn gateway;
    private Activity activity;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        System.setProperty("gamebase.server.url", gateway.start());
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gamebase lives as long as the process: point its context at this test's application,
        // and end a session another test left.
        Application application = RuntimeEnvironment.getApplication();
        // System info is re-initialized with its current language, so only the context changes.
        GamebaseSystemInfo.getInstance().initialize(application, GamebaseSystemInfo.getInstance().getGamebaseLanguage());
        AtomicReference<Object[]> initialized = new AtomicReference<>();
        Gamebase.initialize(activity, GamebaseConfiguration.newBuilder("riseofstars", "1.0.0", "GG").build(),
                (info, e) -> initialized.set(new Object[] {info, e}));
        assertNull(await(initialized)[1]);
        // Logout runs only when a user ID is set, and the wait is for its callback.
        if (!TextUtils.isEmpty(Gamebase.getUserID())) {
            AtomicReference<Object[]> loggedOut = new AtomicReference<>();
            Gamebase.logout(activity, e -> loggedOut.set(new Object[] {e}));
            await(loggedOut);
        }
    }

    @After
    public void tearDown() throws Exception {
        // server can be null because callsBeforeInitializeFailWithNotInitialized never starts one;
        // the property is cleared either way.
        System.clearProperty("com.pridalio.android.push.server");
        if (server != null) server.stop();
        gateway.shutdown();
        System.clearProperty("gamebase.server.url");
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // At most 2000 passes of 10 ms, about 20 seconds, idling the main looper each time;
        // because callers store arrays, a null error still counts as an answer.
        for (int i = 0; i < 2000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    /**
     * The key given here is the only one the server accepts; the server-error test passes a key
     * different from the gateway's "push-key", so registration gets a server error.
     */
    private void startPushServer(String appKey) throws Exception {
        server = new PushServer(appKey);
        System.setProperty("com.pridalio.android.push.server", server.url());
    }

    private void login() throws InterruptedException {
        AtomicReference<Object[]> loggedIn = new AtomicReference<>();
        Gamebase.login(activity, "guest", (token, e) -> loggedIn.set(new Object[] {token, e}));
        assertNull(await(loggedIn)[1]);
    }

    private GamebaseException register(PushConfiguration configuration, GamebaseNotificationOptions options)
            throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The overload is chosen by whether options are given, and the single callback value, the
        // error, is returned; it is null on success.
        if (options == null) Gamebase.Push.registerPush(activity, configuration, e -> result.set(new Object[] {e}));
        else Gamebase.Push.registerPush(activity, configuration, options, e -> result.set(new Object[] {e}));
        return (GamebaseException) await(result)[0];
    }

    private static <T> GamebaseDataCallback<T> into(final AtomicReference<Object[]> result) {
        // Callers give T explicitly (into<PushConfiguration>), because it cannot be inferred from
        // an AtomicReference<Object[]>.
        return (value, e) -> result.set(new Object[] {value, e});
    }

    @Test
    public void registerWithOptionsThenQueryTokenInfoAndOptions() throws Exception {
        startPushServer(APP_KEY);
        login();
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder()
                .enableForeground(true)
                .enableBadge(true)
                .setPriority(1)
                .setSmallIconName("ic_notification")
                .build();

        // The query below reads back pushEnabled true, adAgreement true, adAgreementNight false
        // and "ko", which matches the constructor arguments in that order.
        assertNull(register(new PushConfiguration(true, true, false, "ko"), options));
        // The token is read from the push library's own preferences under "FCM" and used to look
        // up what the server stored for this app key.
        String token = PushPreferences.getPreferences(activity).getToken(activity, "FCM");
        assertTrue(server.token(APP_KEY, token).getBoolean("isAdAgreement"));

        AtomicReference<Object[]> queried = new AtomicReference<>();
        Gamebase.Push.queryPush(activity, GamebaseToastPushTest.<PushConfiguration>into(queried));
        PushConfiguration configuration = (PushConfiguration) await(queried)[0];
        assertTrue(configuration.pushEnabled);
        assertTrue(configuration.adAgreement);
        assertFalse(configuration.adAgreementNight);
        assertEquals("ko", configuration.displayLanguageCode);

        AtomicReference<Object[]> tokenInfo = new AtomicReference<>();
        Gamebase.Push.queryTokenInfo(activity, GamebaseToastPushTest.<GamebasePushTokenInfo>into(tokenInfo));
        GamebasePushTokenInfo info = (GamebasePushTokenInfo) await(tokenInfo)[0];
        assertEquals(token, info.token);
        assertEquals("FCM", info.pushType);
        assertEquals(Gamebase.getUserID(), info.userId);
        assertTrue(info.agreement.adAgreement);

        // The options are kept for the next start and applied to the notifications now.
        assertEquals(options.toString(), Gamebase.Push.getNotificationOptions(activity).toString());
        // The options are kept under this encrypted preference key as their toString form.
        assertEquals(options.toString(), PreferencesUtil.getEncryptedString("gamebase.push.notification.options", null));
        // The small icon name "ic_notification" is resolved to the app's drawable resource ID.
        assertEquals(R.drawable.ic_notification, ToastNotification.getDefaultOptions(activity).getSmallIcon());
    }

    @Test
    public void withNoUserTheCallsFailWithNotLoggedIn() throws Exception {
        startPushServer(APP_KEY);

        // Without a login, registration and query both fail with code 2, and no notification
        // options are kept.
        assertEquals(2, register(new PushConfiguration(true, false, false, "ko"), null).getCode());
        AtomicReference<Object[]> queried = new AtomicReference<>();
        Gamebase.Push.queryPush(activity, GamebaseToastPushTest.<PushConfiguration>into(queried));
        assertEquals(2, ((GamebaseException) await(queried)[1]).getCode());
        assertNull(Gamebase.Push.getNotificationOptions(activity));
    }

    @Test
    public void pushServerErrorIsAnExternalLibraryErrorWithTheLibrarysCode() throws Exception {
        startPushServer("key-the-gateway-does-not-hand-out");
        login();

        GamebaseException error = register(new PushConfiguration(true, false, false, "ko"), null);

        // The Gamebase error 5101 carries the push library's error as its cause: code 104 with the
        // message prefix API_SERVER_ERROR(104).
        assertEquals(5101, error.getCode());
        GamebaseException cause = (GamebaseException) error.getCause();
        assertEquals(104, cause.getCode());
        assertTrue(cause.getMessage(), cause.getMessage().startsWith("API_SERVER_ERROR(104) : "));
    }

    @Test
    public void callsBeforeInitializeFailWithNotInitialized() throws Exception {
        // Before Gamebase's initialize there is no push module: the checker's gate.
        AtomicReference<Object[]> queried = new AtomicReference<>();
        // The result is read with no await, so the checker answers a null module before returning.
        ToastPushChecker.queryPush(null, activity, GamebaseToastPushTest.<PushConfiguration>into(queried));
        assertNull(queried.get()[0]);
        assertEquals(1, ((GamebaseException) queried.get()[1]).getCode());
        assertNull(ToastPushChecker.getNotificationOptions(null, activity));

        // A push module used before its own initialize has no configuration.
        AtomicReference<Object[]> early = new AtomicReference<>();
        // A new FCM pushable is never initialized, so it has no configuration; its answer, code
        // 5999, is also read without waiting.
        PushProvider.newToastPushable(PushProvider.Type.FCM).queryPush(activity,
                new Function2<PushConfiguration, GamebaseException, Unit>() {
                    @Override
                    public Unit invoke(PushConfiguration value, GamebaseException e) {
                        early.set(new Object[] {value, e});
                        return Unit.INSTANCE;
                    }
                });
        assertEquals(5999, ((GamebaseException) early.get()[1]).getCode());
    }
}
