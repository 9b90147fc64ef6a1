/*
 * Pushes messages into the FCM receiver service as MESSAGING_EVENT intents and checks what
 * follows. The game events are captured by a handler registered with GamebaseEventHandlerManager,
 * and the notifications are read back from NotificationManager. Taps and replies are replayed from
 * the saved intents of the notification's pending intents. setUp registers a launcher activity,
 * sets up the push init provider and adds the handler, and tearDown removes all handlers so events
 * cannot carry over to the next test. Manifest meta-data is changed in place through the shadow
 * package info to set the notify rules and the resource check.
 */
package com.pridalio.android.gamebase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.Display;

import com.midarix.riseofstars.R;
import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.push.fcm.PushFCMListener;
import com.pridalio.android.gamebase.push.fcm.PushFcm;
import com.pridalio.android.gamebase.push.receiver.GamebasePushMessageReceiver;
import com.pridalio.android.push.fcm.FirebaseMessageReceiver;
import com.pridalio.android.push.notification.ToastNotification;
import com.pridalio.android.push.notification.ToastNotificationOptions;
import com.pridalio.android.push.notification.ToastNotificationService;
import com.pridalio.android.push.notification.action.NotificationActionReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A push message through the FCM stand-in, the push library and the game's receiver: the game
 * event, the notification, its tap and its reply button, the manifest's notify rules, the legacy receiver, the
 * stored notification options and the FCM module check.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebasePushMessageTest {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Events are kept in arrival order, and the tests read them by index.
     */
    private final List<GamebaseEventMessage> events = new ArrayList<>();
    private final GamebaseEventHandler handler = new GamebaseEventHandler() {
        @Override
        public void onReceive(GamebaseEventMessage message) {
            events.add(message);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registers UnityPlayerActivity with a MAIN/LAUNCHER filter as the package's launcher,
        // before the init provider is set up.
        ComponentName launcher = new ComponentName(context.getPackageName(), "com.unity3d.player.UnityPlayerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Robolectric.setupContentProvider(GamebasePushInitProvider.class);
        GamebaseEventHandlerManager.addEventHandler(handler);
    }

    @After
    public void tearDown() {
        GamebaseEventHandlerManager.removeAllEventHandlers();
    }

    /**
     * Takes the arguments as pairs, where an even index is a key and the next index is its value.
     * For example, deliver("title", "Hello") adds the extra title=Hello next to from=sender-1. An
     * odd count would index past the end.
     */
    private void deliver(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("from", "sender-1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Creates the receiver service and starts it once with flags 0 and start id 1.
        Robolectric.buildService(FirebaseMessageReceiver.class, intent).create().startCommand(0, 1);
        // Idles the main looper so that event delivery posted there reaches the handler before the
        // test reads events.
        ShadowLooper.idleMainLooper();
    }

    private StatusBarNotification[] shown() throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 seconds, and stops at the first active
        // notification. A test that expects none therefore waits the full time and gets an empty
        // array.
        for (int i = 0; i < 300 && notificationManager.getActiveNotifications().length == 0; i++) {
            Thread.sleep(10);
        }
        return notificationManager.getActiveNotifications();
    }

    /**
     * The mutable meta-data of the installed package, so a change made in a test applies to the
     * reads that follow within that test.
     */
    private Bundle metaData() {
        return shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void messageBecomesTheGameEventAndOneNotificationWhoseTapIsAnEventToo() throws Exception {
        // "reward" is not a named field of the message, so it is expected inside the extras JSON.
        deliver("title", "Hello", "body", "World", "messageId", "m-1", "reward", "gem");

        assertEquals("pushReceivedMessage", events.get(0).category);
        JSONObject message = new JSONObject(events.get(0).data);
        assertEquals("m-1", message.getString("id"));
        assertEquals("Hello", message.getString("title"));
        assertEquals("World", message.getString("body"));
        JSONObject extras = new JSONObject(message.getString("extras"));
        assertEquals("gem", extras.getString("reward"));
        // isForeground in the extras is expected to match the lifecycle tracker's state.
        assertEquals(ActivityLifecycleTracker.isForeground(), extras.getBoolean("isForeground"));

        StatusBarNotification[] shown = shown();
        assertEquals(1, shown.length);
        Notification notification = shown[0].getNotification();
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Replays the notification's content intent through ToastNotificationService. It should
        // produce pushClickMessage with the same message id.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildIntentService(ToastNotificationService.class, tap).create().handleIntent();
        ShadowLooper.idleMainLooper();
        assertEquals("pushClickMessage", events.get(1).category);
        assertEquals("m-1", new JSONObject(events.get(1).data).getString("id"));
    }

    @Test
    public void replyButtonBecomesTheActionEventWithTheTextAndTheMessage() throws Exception {
        deliver("title", "Hello", "body", "World", "messageId", "m-3", "richMessage",
                "{\"buttons\":[{\"buttonType\":\"REPLY\",\"name\":\"Reply\",\"hint\":\"Say\"}]}");
        Notification.Action button = shown()[0].getNotification().actions[0];
        Intent intent = shadowOf(button.actionIntent).getSavedIntent();
        Bundle reply = new Bundle();
        // Fills that remote input's result key with text and attaches it to the intent, as a typed
        // reply would.
        reply.putCharSequence(button.getRemoteInputs()[0].getResultKey(), "see you");
        RemoteInput.addResultsToIntent(button.getRemoteInputs(), intent, reply);

        new NotificationActionReceiver().onReceive(context, intent);
        ShadowLooper.idleMainLooper();

        // The last event is used because the receive event came earlier.
        GamebaseEventMessage event = events.get(events.size() - 1);
        assertEquals("pushClickAction", event.category);
        JSONObject action = new JSONObject(event.data);
        assertEquals("REPLY", action.getString("actionType"));
        assertEquals("see you", action.getString("userText"));
        assertEquals("m-3", action.getJSONObject("message").getString("id"));
    }

    @Test
    public void notifyRulesOfTheManifestNeedEachMandatoryKeyAndNoBlacklistedOne() throws Exception {
        // The mandatory keys are comma-separated, so "reward,kind" means both are needed.
        metaData().putString("com.gamebase.sdk.push.receiver.notify_rule_mandatory", "reward,kind");
        metaData().putString("com.gamebase.sdk.push.receiver.notify_rule_blacklist", "silent");

        // Message A lacks "kind" and B carries the blacklisted "silent", so neither is shown. C
        // has both required keys and no "silent", so one notification shows.
        deliver("title", "A", "body", "a", "messageId", "m-a", "reward", "gem");
        assertEquals(0, shown().length);
        deliver("title", "B", "body", "b", "messageId", "m-b", "reward", "gem", "kind", "event", "silent", "1");
        assertEquals(0, shown().length);
        deliver("title", "C", "body", "c", "messageId", "m-c", "reward", "gem", "kind", "event");
        assertEquals(1, shown().length);
        // The game hears of every message, shown or not.
        assertEquals(3, events.size());
    }

    @Test
    public void legacyReceiverEnabledInsteadShowsItsCustomLayoutOnce() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // Disables the game's receiver and enables PushFCMListener in its place.
        packageManager.setComponentEnabledSetting(new ComponentName(context, GamebasePushMessageReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(context, PushFCMListener.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // It shows messages while the game is in the background or the screen is off.
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displayManager.getDisplays()[0]).setState(Display.STATE_OFF);

        deliver("title", "Hello", "body", "World", "messageId", "m-2",
                "gamebase_push_title_color", "FF0000", "gamebase_push_mini_icon_label", "Event");

        StatusBarNotification[] shown = shown();
        assertEquals(1, shown.length);
        // The expected result is one notification with id 1 on the "Gamebase Notification"
        // channel, using the custom remote-view layout.
        assertEquals(1, shown[0].getId());
        Notification notification = shown[0].getNotification();
        assertEquals("Gamebase Notification", notification.getChannelId());
        assertEquals(R.layout.push_remote_view_layout, notification.contentView.getLayoutId());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void storedNotificationOptionsApplyAtProcessStart() {
        // The options are stored encrypted, in their toString form, under
        // NOTIFICATION_OPTIONS_KEY.
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder()
                .enableForeground(true)
                .enableBadge(false)
                .setPriority(1)
                .setSmallIconName("ic_notification")
                .build();
        PreferencesUtil.putEncryptedString(PushPreferenceKeys.NOTIFICATION_OPTIONS_KEY, options.toString());

        // Sets up the init provider a second time, after the options are stored. The stored values
        // are expected to become the push library's default options.
        Robolectric.setupContentProvider(GamebasePushInitProvider.class);

        ToastNotificationOptions applied = ToastNotification.getDefaultOptions(context);
        assertTrue(applied.isForegroundEnabled());
        assertFalse(applied.isBadgeEnabled());
        assertEquals(1, applied.getPriority());
        assertEquals(R.drawable.ic_notification, applied.getSmallIcon());
        // Converting the applied options back must give the same toString, which makes a full
        // round trip.
        GamebaseNotificationOptions readBack = PushDataConverter.INSTANCE.toGamebaseNotificationOptions(applied, context);
        assertEquals(options.toString(), readBack.toString());
    }

    @Test
    public void fcmModuleNeedsEachStringTheManifestNames() {
        // Without resources_validate meta-data, validate returns null.
        assertNull(new PushFcm().validate(context));

        // Names two string resources to check. The error is expected to carry code 5999 and to
        // name 'firebase_url' in quotes.
        metaData().putString("com.gamebase.sdk.push.firebase.resources_validate", "google_app_id,firebase_url");
        GamebaseException error = new PushFcm().validate(context);
        assertEquals(5999, error.getCode());
        assertTrue(error.getMessage(), error.getMessage().contains("'firebase_url'"));
    }
}
