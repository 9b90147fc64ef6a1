/*
 * Drives a push message through the FCM receiving service under Robolectric. It checks the
 * resulting notification's channel, colour and icons, the receive, click and action listeners, the
 * launched activity, and the delivery receipts recorded by the local push server. setUp starts
 * that server, points the SDK at it through a system property, initialises push with this app key
 * and registers a launcher activity in the shadow package manager. tearDown clears the listeners
 * and the property and stops the server. deliver builds the Firebase intent and runs the service,
 * while posted and awaitReceipt poll because image loading and receipts finish off the test
 * thread.
 */
package com.pridalio.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.midarix.riseofstars.R;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.push.fcm.FirebaseMessageReceiver;
import com.pridalio.android.push.listener.OnActionListener;
import com.pridalio.android.push.listener.OnClickListener;
import com.pridalio.android.push.listener.OnReceiveMessageListener;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.ToastNotification;
import com.pridalio.android.push.notification.ToastNotificationService;
import com.pridalio.android.push.notification.action.NotificationActionReceiver;

import localserver.PushServer;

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
import java.util.concurrent.atomic.AtomicReference;

/** A push message delivered to the FCM service, its notification, a tap on it, its buttons and its receipts. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static final String APP_KEY = "push-message-app-key";

    private Context context;
    private PushServer server;
    private NotificationManager notificationManager;
    private ComponentName launcher;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new PushServer(APP_KEY);
        // Each test's server URL is handed over through this property, which tearDown clears.
        System.setProperty("com.pridalio.android.push.server", server.url());
        ToastSdk.initialize(context);
        ToastPush.initialize(ToastPushConfiguration.newBuilder(context, APP_KEY)
                .setServiceZone(ServiceZone.REAL)
                .setCountry("KR")
                .setLanguage("ko")
                .build());
        // Shown whether or not another test left an activity started.
        ToastNotification.setDefaultOptions(context,
                ToastNotification.getDefaultOptions(context).buildUpon().enableForeground(true).build());
        // Used to read the posted notifications and channels.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The game's launcher activity, which the notification opens.
        launcher = new ComponentName(context.getPackageName(), "com.unity3d.player.UnityPlayerActivity");
        // An ACTION_MAIN filter with CATEGORY_LAUNCHER marks the activity as the app's entry
        // point.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering both the activity and its filter lets the app's launch intent resolve to
        // this component.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @After
    public void tearDown() {
        // The listeners are set through static calls, so they are reset here to keep one test's
        // listener out of the next.
        ToastPush.setOnReceiveMessageListener(null);
        ToastNotification.setOnClickListener(null);
        ToastNotification.setOnActionListener(null);
        System.clearProperty("com.pridalio.android.push.server");
        server.stop();
    }

    /** Delivers a message to the FCM service as Firebase does. */
    private void deliver(String... keysAndValues) {
        // The action Firebase uses to hand messages to its messaging service; the extras below are
        // the message's data fields.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("from", "sender-1");
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // startCommand(0, 1) passes the intent with flags 0 and start id 1, as the system would
        // start the service.
        Robolectric.buildService(FirebaseMessageReceiver.class, intent).create().startCommand(0, 1);
        // Runs the tasks the service posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** The one notification shown; one with images is shown once they have loaded. */
    private StatusBarNotification posted() throws InterruptedException {
        // Waits up to about 5 s (500 passes of 10 ms) and stops early once a notification is
        // active.
        for (int i = 0; i < 500 && notificationManager.getActiveNotifications().length == 0; i++) {
            Thread.sleep(10);
        }
        StatusBarNotification[] active = notificationManager.getActiveNotifications();
        // Exactly one is required, so a test that posts two fails here.
        assertEquals(1, active.length);
        return active[0];
    }

    private JSONObject awaitReceipt(String event) throws Exception {
        // Same 5 s budget; each pass rescans every receipt for the key and returns the first with
        // the given event.
        for (int i = 0; i < 500; i++) {
            for (JSONObject receipt : server.receipts(APP_KEY)) {
                if (receipt.getString("event").equals(event)) {
                    return receipt;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + event + " receipt: " + server.receipts(APP_KEY));
    }

    @Test
    public void messageBecomesNotificationOnTheDefaultChannelWithTheOptionsSet() throws Exception {
        // Added on top of setUp's foreground option; the colour must show up on the posted
        // notification.
        ToastNotification.setDefaultOptions(context,
                ToastNotification.getDefaultOptions(context).buildUpon().setColor(Color.RED).build());
        final List<Object> received = new ArrayList<>();
        ToastPush.setOnReceiveMessageListener(new OnReceiveMessageListener() {
            @Override
            public void onReceive(ToastPushMessage message, boolean isForeground) {
                received.add(message.getMessageId());
                received.add(isForeground);
            }
        });

        deliver("title", "Hello", "body", "World", "messageId", "m-1");

        Notification notification = posted().getNotification();
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification is posted on a channel whose id starts with the SDK's prefix.
        assertTrue(notification.getChannelId(), notification.getChannelId().startsWith("TOAST-"));
        assertEquals("Rise of Stars", notificationManager.getNotificationChannel(notification.getChannelId()).getName());
        assertEquals(Color.RED, notification.color);
        // The small icon is the manifest's default.
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // The listener gets the message id and the tracker's current foreground state, whatever
        // earlier tests left it as.
        assertEquals(List.of("m-1", ActivityLifecycleTracker.isForeground()), received);
    }

    @Test
    public void tapReachesTheClickListenerAndOpensTheGame() throws Exception {
        final AtomicReference<ToastPushMessage> clicked = new AtomicReference<>();
        ToastNotification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(ToastPushMessage message) {
                clicked.set(message);
            }
        });
        // Asks for delivery receipts and carries the data the receipts must echo back.
        deliver("title", "Hello", "body", "World", "messageId", "m-2",
                "messageDeliveryReceipt", "true", "messageDeliveryReceiptData", "{\"id\":\"r-2\"}");

        // The intent saved in the content PendingIntent is what a tap would send.
        Intent tap = shadowOf(posted().getNotification().contentIntent).getSavedIntent();
        // Runs the notification service on that intent directly, as the system would on a tap.
        Robolectric.buildIntentService(ToastNotificationService.class, tap).create().handleIntent();
        ShadowLooper.idleMainLooper();

        assertEquals("m-2", clicked.get().getMessageId());
        // The tap opens the launcher activity registered in setUp.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // A tap sends an OPENED receipt that carries the same receipt data.
        assertEquals("r-2", awaitReceipt("OPENED").getJSONObject("messageDeliveryReceiptData").getString("id"));
    }

    @Test
    public void actionButtonsReachTheActionListener() throws Exception {
        final List<PushAction> actions = new ArrayList<>();
        ToastNotification.setOnActionListener(new OnActionListener() {
            @Override
            public void onAction(PushAction action) {
                actions.add(action);
            }
        });
        // Three buttons, of kinds REPLY, OPEN_URL and DISMISS, and a large icon named after an app
        // drawable.
        deliver("title", "Hello", "body", "World", "messageId", "m-3", "richMessage",
                "{\"largeIcon\":{\"source\":\"ic_notification\"},\"buttons\":[{\"buttonType\":\"REPLY\",\"name\":\"Reply\",\"hint\":\"Say\"},"
                        + "{\"buttonType\":\"OPEN_URL\",\"name\":\"Open\",\"link\":\"https://game.example/news\"},"
                        + "{\"buttonType\":\"DISMISS\",\"name\":\"Close\"}]}");
        StatusBarNotification posted = posted();
        Notification.Action[] buttons = posted.getNotification().actions;
        assertEquals(3, buttons.length);
        // The large icon is the app's drawable of that name.
        assertNotNull(posted.getNotification().getLargeIcon());

        // Each button's saved intent is replayed to the action receiver; the reply button first
        // gets the typed text added as RemoteInput results, as the system does.
        for (Notification.Action button : buttons) {
            Intent intent = shadowOf(button.actionIntent).getSavedIntent();
            if (button.getRemoteInputs() != null) {
                Bundle reply = new Bundle();
                // The text goes under the result key of the reply button's first remote input.
                reply.putCharSequence(button.getRemoteInputs()[0].getResultKey(), "see you");
                RemoteInput.addResultsToIntent(button.getRemoteInputs(), intent, reply);
            }
            // Called directly rather than as a broadcast, so actions reach the listener in button
            // order.
            new NotificationActionReceiver().onReceive(context, intent);
        }
        ShadowLooper.idleMainLooper();

        // The listener order follows the loop's button order.
        assertEquals(3, actions.size());
        assertEquals(PushAction.ActionType.REPLY, actions.get(0).getActionType());
        assertEquals("see you", actions.get(0).getUserText().toString());
        assertEquals(PushAction.ActionType.OPEN_URL, actions.get(1).getActionType());
        assertEquals(PushAction.ActionType.DISMISS, actions.get(2).getActionType());
        for (PushAction action : actions) {
            // Every action carries the posted notification's id and the original message.
            assertEquals(posted.getId(), action.getNotificationId());
            assertEquals("m-3", action.getMessage().getMessageId());
        }
        // Handling the buttons leaves no notification showing.
        assertEquals(0, notificationManager.getActiveNotifications().length);
    }

    @Test
    public void receivedMessageSendsAReceiptToTheCollector() throws Exception {
        deliver("title", "Hello", "body", "World", "messageId", "m-4",
                "messageDeliveryReceipt", "true", "messageDeliveryReceiptData", "{\"id\":\"r-4\"}");

        // A RECEIVED receipt is sent on delivery alone, without a tap.
        JSONObject receipt = awaitReceipt("RECEIVED");
        assertEquals("r-4", receipt.getJSONObject("messageDeliveryReceiptData").getString("id"));
        assertNotNull(receipt.getString("eventDateTime"));
        // Nothing was tapped, so no OPENED receipt exists.
        assertFalse(server.receipts(APP_KEY).toString().contains("OPENED"));
    }
}
