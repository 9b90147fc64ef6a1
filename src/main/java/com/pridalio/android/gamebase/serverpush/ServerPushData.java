package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * This contains serverpush message data.
 */
@SuppressWarnings("WeakerAccess")
public final class ServerPushData extends ValueObject {
    /// The type of serverpush.
    public String type;
    /// The stamp identifying the serverpush.
    public String stamp;
    /// The serverpush version.
    public String version;
    /// The contents of the serverpush message.
    public String data;

    /// Set whether to close the socket when serverpush occurs. (Default is `true` if not received)
    public boolean isDisconnect;
    /// Set whether to stop the heartbeat when serverpush occurs. (Default is `true` if not received)
    public boolean isStopHeartbeat;
    /// Set whether to logout when serverpush occurs. (Default is `false` if not received)
    public boolean isLogout;
    /// Set whether to display popup. (Default is `true` if not received)
    public boolean isPopup;

    /**
     * The ServerPush type-specific data contains an additional key value dictionary other than the basic delivery data.
     */
    public Map<String, Object> popupMap;
    /**
     * Extra data of the serverpush.
     */
    public String extraData;

    /**
     * Only reachable inside this class; other code builds instances through the Builder.
     */
    private ServerPushData() {
    }

    /**
     * Constructor from {@link Builder}.
     *
     * @param builder Builder holding the values to copy.
     */
    @SuppressWarnings("WeakerAccess")
    public ServerPushData(Builder builder) {
        // Fields are copied one by one. popupMap is the same map instance the builder holds, not a
        // copy.
        this.type = builder.type;
        this.stamp = builder.stamp;
        this.version = builder.version;
        this.data = builder.data;

        this.isDisconnect = builder.isDisconnect;
        this.isStopHeartbeat = builder.isStopHeartbeat;
        this.isPopup = builder.isPopup;
        this.isLogout = builder.isLogout;

        this.popupMap = builder.popupMap;
        this.extraData = builder.extraData;
    }

    /**
     * Builder Class
     */
    public static class Builder {
        private final String type;
        private final String stamp;
        private final String version;
        private final String data;

        /**
         * These defaults give the values documented on the fields when a flag is not received:
         * disconnect, stop heartbeat and popup on, logout off.
         */
        private boolean isDisconnect = true;
        private boolean isStopHeartbeat = true;
        private boolean isPopup = true;
        private boolean isLogout = false;

        private Map<String, Object> popupMap;
        private String extraData;

        /**
         * The four identifying values are fixed here. Only the flags, popupMap and extraData can
         * be changed afterwards through the setters.
         */
        public Builder(String type, String stamp, String version, String data) {
            this.type = type;
            this.stamp = stamp;
            this.version = version;
            this.data = data;
        }

        public Builder setDisconnect(boolean disconnect) {
            this.isDisconnect = disconnect;
            return this;
        }

        public Builder setLogout(boolean logout) {
            this.isLogout = logout;
            return this;
        }

        public Builder setPopup(boolean popup) {
            this.isPopup = popup;
            return this;
        }

        public Builder setStopHeartbeat(boolean stopHeartbeat) {
            this.isStopHeartbeat = stopHeartbeat;
            return this;
        }

        public Builder setPopupMap(Map<String, Object> popupMap) {
            this.popupMap = popupMap;
            return this;
        }

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        /**
         * Each call creates a new ServerPushData from the builder's current values, so one builder
         * can produce several instances.
         */
        public ServerPushData build() {
            return new ServerPushData(this);
        }
    }
}
