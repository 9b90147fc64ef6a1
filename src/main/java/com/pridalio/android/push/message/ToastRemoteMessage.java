/*
 * Wraps a parsed ToastPushMessage with a channel ID and a sender ID. The message and sender ID are
 * fixed at construction, while the channel ID can be replaced through its setter.
 */
package com.pridalio.android.push.message;

/**
 * 메시지에 추가적으로 채널 ID를 포함한다.
 */
public class ToastRemoteMessage {
    private final ToastPushMessage message;

    private String channelId;
    private final String senderId;

    public ToastRemoteMessage(String channelId, ToastPushMessage message, String senderId) {
        this.channelId = channelId;
        this.message = message;
        this.senderId = senderId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public ToastPushMessage getMessage() {
        return message;
    }

    public String getSenderId() {
        return senderId;
    }
}
