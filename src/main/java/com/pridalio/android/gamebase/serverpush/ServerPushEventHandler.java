/*
 * Base for handlers of one server push: the constructor stores the push data, a subclass
 * implements handle, and toEventMessage turns the stored type and data into the message a Listener
 * receives.
 */
package com.pridalio.android.gamebase.serverpush;

public abstract class ServerPushEventHandler {
    protected ServerPushData pushData;

    public ServerPushEventHandler(ServerPushData data) {
        this.pushData = data;
    }

    public abstract void handle(Listener listener);

    public interface Listener {
        void onMessage(ServerPushEventMessage message);
    }

    protected ServerPushEventMessage toEventMessage() {
        return new ServerPushEventMessage(pushData.type, pushData.data);
    }
}
