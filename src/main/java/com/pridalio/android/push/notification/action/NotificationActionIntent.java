/*
 * Defines the broadcast Intent that carries a notification action to NotificationActionReceiver,
 * and rebuilds that Intent on arrival. The Builder collects the action type, notification id,
 * channel, message and optional string parameters. The private constructor stores them, and
 * populateExtras writes each one into extras under fixed keys. fromIntent reads those extras back
 * from a received Intent and rejects it if a required one is missing or invalid. Otherwise it
 * wraps the original through the copying constructor, which writes the extras again.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

class NotificationActionIntent extends Intent {
    private static final String logTag = NotificationActionIntent.class.getSimpleName();

    private static final String ACTION_TYPE_EXTRA = "toast.push.action.type";
    private static final String NOTIFICATION_ID_EXTRA = "toast.push.action.notification.id";
    private static final String NOTIFICATION_CHANNEL_EXTRA = "toast.push.action.notification.channel";
    private static final String MESSAGE_EXTRA = "toast.push.action.message";

    /**
     * Optional extras. Each is stored under its enum name, for example "OPEN_URL_LINK", and
     * fromIntent reads it back by the same name.
     */
    protected enum IntentParameter {
        REPLY_INPUT_ID,
        OPEN_URL_LINK
    }

    private final PushAction.ActionType actionType;
    private final int notificationId;
    private final String notificationChannel;
    private final ToastPushMessage message;
    private final EnumMap<IntentParameter, String> parameters;


    private NotificationActionIntent(Builder builder) {
        // Names NotificationActionReceiver by class, so the broadcast is delivered to that
        // component.
        super(builder.context, NotificationActionReceiver.class);

        this.actionType = builder.actionType;
        this.notificationId = builder.notificationId;
        this.notificationChannel = builder.notificationChannel;
        this.message = builder.message;
        this.parameters = builder.parameters;

        populateExtras();
    }

    // 기존 intent를 복사한 뒤 extra를 다시 담는 생성자
    private NotificationActionIntent(Intent intent,
                                     PushAction.ActionType actionType,
                                     int notificationId,
                                     String notificationChannel,
                                     ToastPushMessage message,
                                     EnumMap<IntentParameter, String> parameters) {
        // Copies the received intent, keeping what it already carries, such as the reply results
        // ReplyAction later reads from it; populateExtras then rewrites the extras and replaces
        // the data URI.
        super(intent);

        this.actionType = actionType;
        this.notificationId = notificationId;
        this.notificationChannel = notificationChannel;
        this.message = message;
        this.parameters = parameters;

        populateExtras();
    }


    // 필요 정보를 extra에 담아 Intent로 만들어주는 메소드 - ACTION_TYPE_EXTRA, NOTIFICATION_ID_EXTRA, NOTIFICATION_CHANNEL_EXTRA, MESSAGE_EXTRA를 extraName값으로 가지고,
    // 그 이름을 가진 extra는 멤버변수가 value가 되어 intent에 저장된다.
    private void populateExtras() {
        // actionType must be non-null here because toString is called on it. The id is not
        // checked, so a Builder that never called setNotificationId writes 0.
        putExtra(ACTION_TYPE_EXTRA, actionType.toString());
        putExtra(NOTIFICATION_ID_EXTRA, notificationId);
        putExtra(NOTIFICATION_CHANNEL_EXTRA, notificationChannel);
        putExtra(MESSAGE_EXTRA, message);

        for (Map.Entry<IntentParameter, String> p : parameters.entrySet()) {
            putExtra(p.getKey().toString(), p.getValue());
        }

        // A random uuid makes each intent's data differ. PendingIntent matching compares data but
        // ignores extras, so without the uuid every action built with request code 0 would match
        // the same PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the extras of earlier
        // buttons.
        Uri.Builder dataBuilder = new Uri.Builder();
        setData(dataBuilder
                .scheme("notification")
                .authority("action")
                .appendQueryParameter("uuid", UUID.randomUUID().toString())
                .build());
    }


    // 다시 intent에 들어있는 extra 값들을 분류하여 NotificationActionIntent 인스턴스 값으로 리턴해주는 메소드
    public static NotificationActionIntent fromIntent(Intent intent) {
        // All four core extras must be present; if one is missing this returns null, and the
        // receiver logs and drops the intent.
        if (!intent.hasExtra(ACTION_TYPE_EXTRA) ||
                !intent.hasExtra(NOTIFICATION_ID_EXTRA) ||
                !intent.hasExtra(NOTIFICATION_CHANNEL_EXTRA) ||
                !intent.hasExtra(MESSAGE_EXTRA)) {
            return null;
        }

        PushAction.ActionType actionType = PushAction.ActionType.from(intent.getStringExtra(ACTION_TYPE_EXTRA));
        // -1 stands for a missing or non-int id. Any negative id is rejected, while 0 passes.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, -1);

        if (notificationId < 0) {
            PushLog.e(logTag, "notification id MUST be positive");
            return null;
        }

        String notificationChannel = intent.getStringExtra(NOTIFICATION_CHANNEL_EXTRA);

        // A null or empty channel string rejects the intent.
        if (TextUtils.isEmpty(notificationChannel)) {
            return null;
        }

        Parcelable parcelable = intent.getParcelableExtra(MESSAGE_EXTRA);
        // This also rejects a message extra that was put as null, because instanceof is false for
        // null.
        if (!(parcelable instanceof ToastPushMessage)) {
            return null;
        }

        ToastPushMessage message = (ToastPushMessage) parcelable;

        EnumMap<IntentParameter, String> parameters = new EnumMap<>(IntentParameter.class);

        // Only parameters that are present are copied; getParameter returns null for the others.
        for (IntentParameter p : IntentParameter.values()) {
            if (intent.hasExtra(p.toString())) {
                parameters.put(p, intent.getStringExtra(p.toString()));
            }
        }

        return new NotificationActionIntent(intent, actionType, notificationId, notificationChannel, message, parameters);
    }


    // getter 메소드
    PushAction.ActionType getActionType() {
        return actionType;
    }

    int getNotificationId() {
        return notificationId;
    }

    String getNotificationChannel() {
        return notificationChannel;
    }

    ToastPushMessage getMessage() {
        return message;
    }

    EnumMap<IntentParameter, String> getParameters() {
        return parameters;
    }

    /**
     * Returns null when the parameter was never put, for example OPEN_URL_LINK on a REPLY intent.
     */
    String getParameter(IntentParameter key) {
        return parameters.get(key);
    }


    // 멤버변수 값 설정해주는 메소드를 가지는 builder pattern class
    static class Builder {
        private Context context;
        private PushAction.ActionType actionType;
        private int notificationId;
        private String notificationChannel;
        private ToastPushMessage message;
        private EnumMap<IntentParameter, String> parameters;

        Builder(Context context) {
            this.context = context;
            // Starts empty, so putParameter and populateExtras can use the map without a null
            // check.
            this.parameters = new EnumMap<>(IntentParameter.class);
        }


        Builder setActionType(PushAction.ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        Builder setNotificationChannel(String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        Builder setMessage(ToastPushMessage message) {
            this.message = message;
            return this;
        }

        Builder putParameter(IntentParameter key, String value) {
            this.parameters.put(key, value);
            return this;
        }

        NotificationActionIntent build() {
            return new NotificationActionIntent(this);
        }
    }
}
