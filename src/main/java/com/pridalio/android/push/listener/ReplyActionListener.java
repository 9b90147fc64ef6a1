/*
 * Deprecated callback for reply actions, given a Context and a ReplyActionResult.
 * ReplyActionResult is a plain holder whose fields are set only in its constructor and read
 * through getters. It carries the intent, the user's typed input, the notification id and channel,
 * and a string extras map.
 */
package com.pridalio.android.push.listener;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

@Deprecated
public interface ReplyActionListener extends PushListener {

    @Deprecated
    void onReceiveReplyAction(Context context, ReplyActionResult replyActionResult);

    @Deprecated
    class ReplyActionResult {
        private Intent intent;
        private CharSequence userInput;
        private int notificationId;
        private String notificationChannel;
        /**
         * The caller's map reference is stored as given, and getExtras returns that same map, so
         * later changes to it show through.
         */
        private Map<String, String> extras;

        public ReplyActionResult(Intent intent, CharSequence userInput, int notificationId, String notificationChannel, Map<String, String> extras) {
            this.intent = intent;
            this.userInput = userInput;
            this.notificationId = notificationId;
            this.notificationChannel = notificationChannel;
            this.extras = extras;
        }

        @Deprecated
        public Intent getIntent() {
            return intent;
        }

        @Deprecated
        public CharSequence getUserInput() {
            return userInput;
        }

        @Deprecated
        public int getNotificationId() {
            return notificationId;
        }

        @Deprecated
        public String getNotificationChannel() {
            return notificationChannel;
        }

        @Deprecated
        public Map<String, String> getExtras() {
            return extras;
        }
    }

}
