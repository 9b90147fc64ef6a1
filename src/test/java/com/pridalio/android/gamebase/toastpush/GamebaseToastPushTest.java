package com.pridalio.android.gamebase.toastpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midarix.riseofstars.R;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.PushProvider;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.notification.ToastNotification;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Push registration, query, token info and notification options through the push module the
 * factory makes (PushAdapter over the push library and the local push server), and the state
 * gate of GamebaseToastPush behind ToastPushChecker.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseToastPushTest {
    private static final String APP_KEY = "gamebase-push-app-key";

    private Activity activity;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new PushServer(APP_KEY);
        System.setProperty("com.pridalio.android.push.server", server.url());
        ToastSdk.initialize(activity);
        ToastSdk.setUserId("gamebase-user-1");
    }

    @After
    public void tearDown() {
        System.clearProperty("com.pridalio.android.push.server");
        server.stop();
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    private GamebaseToastPushable pushModule(String appKey) throws Exception {
        GamebaseToastPushable pushable = PushProvider.newToastPushable(PushProvider.Type.FCM);
        pushable.initialize(activity, new GamebaseToastPushInitSettings(appKey, PushProvider.Type.FCM, "real"));
        return pushable;
    }

    private Object[] register(GamebaseToastPushable pushable, PushConfiguration configuration,
                              GamebaseNotificationOptions options) throws InterruptedException {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        pushable.registerToken(activity, configuration, options, new Function1<GamebaseException, Unit>() {
            @Override
            public Unit invoke(GamebaseException e) {
                result.set(new Object[] {e});
                return Unit.INSTANCE;
            }
        });
        return await(result);
    }

    private static <T> Function2<T, GamebaseException, Unit> into(final AtomicReference<Object[]> result) {
        return new Function2<T, GamebaseException, Unit>() {
            @Override
            public Unit invoke(T value, GamebaseException e) {
                result.set(new Object[] {value, e});
                return Unit.INSTANCE;
            }
        };
    }

    @Test
    public void registerWithOptionsThenQueryTokenInfoAndOptions() throws Exception {
        GamebaseToastPushable pushable = pushModule(APP_KEY);
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder()
                .enableForeground(true)
                .enableBadge(true)
                .setPriority(1)
                .setSmallIconName("ic_notification")
                .build();

        Object[] registered = register(pushable,
                new PushConfiguration(true, true, false, "ko"), options);
        assertNull(registered[0]);
        String token = PushPreferences.getPreferences(activity).getToken(activity, "FCM");
        assertTrue(server.token(APP_KEY, token).getBoolean("isAdAgreement"));

        AtomicReference<Object[]> queried = new AtomicReference<>();
        pushable.queryPush(activity, GamebaseToastPushTest.<PushConfiguration>into(queried));
        PushConfiguration configuration = (PushConfiguration) await(queried)[0];
        assertTrue(configuration.pushEnabled);
        assertTrue(configuration.adAgreement);
        assertFalse(configuration.adAgreementNight);
        assertEquals("ko", configuration.displayLanguageCode);

        AtomicReference<Object[]> tokenInfo = new AtomicReference<>();
        pushable.queryTokenInfo(activity, GamebaseToastPushTest.<GamebasePushTokenInfo>into(tokenInfo));
        GamebasePushTokenInfo info = (GamebasePushTokenInfo) await(tokenInfo)[0];
        assertEquals(token, info.token);
        assertEquals("FCM", info.pushType);
        assertEquals("gamebase-user-1", info.userId);
        assertTrue(info.agreement.adAgreement);

        // The options are kept for the next start and applied to the notifications now.
        assertEquals(options.toString(), pushable.getNotificationOptions(activity).toString());
        assertEquals(options.toString(), PreferencesUtil.getEncryptedString("gamebase.push.notification.options", null));
        assertEquals(R.drawable.ic_notification, ToastNotification.getDefaultOptions(activity).getSmallIcon());
    }

    @Test
    public void pushServerErrorIsAnExternalLibraryErrorWithTheLibrarysCode() throws Exception {
        GamebaseToastPushable pushable = pushModule("key-the-push-server-does-not-know");

        GamebaseException error = (GamebaseException) register(pushable,
                new PushConfiguration(true, false, false, "ko"), null)[0];

        assertEquals(5101, error.getCode());
        GamebaseException cause = (GamebaseException) error.getCause();
        assertEquals(104, cause.getCode());
        assertTrue(cause.getMessage(), cause.getMessage().startsWith("API_SERVER_ERROR(104) : "));
    }

    @Test
    public void callsBeforeGamebaseIsInitializedFailWithNotInitialized() throws Exception {
        GamebaseToastPush toastPush = new GamebaseToastPush(activity, "FCM",
                new GamebaseToastPushInitSettings(APP_KEY, "FCM", "real"));

        final AtomicReference<Object[]> queried = new AtomicReference<>();
        ToastPushChecker.queryPush(toastPush, activity, new GamebaseDataCallback<PushConfiguration>() {
            @Override
            public void onCallback(PushConfiguration data, GamebaseException exception) {
                queried.set(new Object[] {data, exception});
            }
        });

        assertNull(queried.get()[0]);
        assertEquals(1, ((GamebaseException) queried.get()[1]).getCode());
        assertNull(ToastPushChecker.getNotificationOptions(toastPush, activity));

        // A push module used before its own initialize has no configuration.
        AtomicReference<Object[]> early = new AtomicReference<>();
        PushProvider.newToastPushable(PushProvider.Type.FCM)
                .queryPush(activity, GamebaseToastPushTest.<PushConfiguration>into(early));
        assertEquals(5999, ((GamebaseException) early.get()[1]).getCode());
    }
}
