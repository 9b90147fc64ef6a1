/*
 * Value object describing a user action on a notification: its type, notification id, channel,
 * source message and optional reply text. It is made only through Builder, and construction
 * rejects a missing channel or message. ActionType.from maps a string, or a ButtonInfo.ButtonType
 * by its name, to a constant.
 */
package com.pridalio.android.push.listener;

import android.text.TextUtils;

import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.ToastPushMessage;

public class PushAction {

    private final ActionType actionType;
    /**
     * Stays 0 when the builder's setNotificationId is never called.
     */
    private int notificationId;
    private final String notificationChannel;
    private final ToastPushMessage message;
    /**
     * Null unless setUserText was called on the builder.
     */
    private CharSequence userText;

    private PushAction(Builder builder) {
        // The check runs here, so build() is where IllegalArgumentException surfaces for a missing
        // channel or message.
        if (builder.notificationChannel == null || builder.message == null) {
            throw new IllegalArgumentException("notificationChannel and message can not bil null.");
        }

        actionType = builder.actionType;
        notificationId = builder.notificationId;
        notificationChannel = builder.notificationChannel;
        message = builder.message;
        userText = builder.userText;
    }

    public static class Builder {
        public static final String TAG = "PushAction$Builder";

        private final ActionType actionType;
        /**
         * Builder fields start as null or 0; only channel and message are required when build() is
         * called.
         */
        private int notificationId;
        private String notificationChannel;
        private ToastPushMessage message;
        private CharSequence userText;

        public Builder(ActionType actionType) {
            this.actionType = actionType;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setNotificationChannel(String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        public Builder setMessage(ToastPushMessage message) {
            this.message = message;
            return this;
        }

        public Builder setUserText(CharSequence userText) {
            this.userText = userText;
            return this;
        }

        public PushAction build() {
            return new PushAction(this);
        }
    }

    public enum ActionType {
        REPLY, OPEN_APP, OPEN_URL, DISMISS;

        public static ActionType from(String actionType) {
            if (TextUtils.isEmpty(actionType)) {
                throw new IllegalArgumentException("ActionType can not be null or empty.");
            }
            // valueOf is case-sensitive and throws IllegalArgumentException for names it does not
            // know, so "REPLY" maps and "reply" fails.
            return valueOf(actionType);
        }

        public static ActionType from(ButtonInfo.ButtonType buttonType) {
            // UNKNOWN is rejected here; any other ButtonType maps by its name, so it must match an
            // ActionType constant or valueOf throws.
            if (buttonType == ButtonInfo.ButtonType.UNKNOWN) {
                throw new IllegalArgumentException(buttonType.name() + "is not support action type.");
            }
            return from(buttonType.name());
        }
    }

    public ActionType getActionType() {
        return actionType;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationChannel() {
        return notificationChannel;
    }

    public ToastPushMessage getMessage() {
        return message;
    }

    public CharSequence getUserText() {
        return userText;
    }

    @Override
    public String toString() {
        // message.toString() is called without a null check, which the constructor's check on
        // message makes possible.
        return "PushAction{"
                + "actionType='" + actionType.name() + '\''
                + ", notificationId=" + notificationId
                + ", notificationChannel='" + notificationChannel + '\''
                + ", message=" + message.toString()
                + ", userText=" + userText
                + '}';
    }

    /**
     * Same as calling new PushAction.Builder(actionType).
     */
    public static PushAction.Builder newBuilder(ActionType actionType) {
        return new PushAction.Builder(actionType);
    }

}
