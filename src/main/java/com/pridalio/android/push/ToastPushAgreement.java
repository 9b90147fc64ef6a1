package com.pridalio.android.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An agreement that contains information about the advertisement information receipt consent.
 */
public class ToastPushAgreement {

    private final boolean allowNotifications;
    private final boolean allowAdvertisements;
    private final boolean allowNightAdvertisements;

    /**
     * Agreement for advertisement information receipt consent.
     *
     * @param builder the builder
     */
    private ToastPushAgreement(Builder builder) {
        // Values are copied from the builder, so changing the builder later does not affect this
        // agreement.
        allowNotifications = builder.allowNotifications;
        allowAdvertisements = builder.allowAdvertisements;
        allowNightAdvertisements = builder.allowNightAdvertisements;
    }

    /**
     * Return whether the notification is allowed or not.
     *
     * @return Whether the notification is allowed or not.
     */
    public boolean allowNotifications() {
        return allowNotifications;
    }

    /**
     * Return whether to allow advertisements or not.
     *
     * @return Whether to allow advertisements or not.
     */
    public boolean allowAdvertisements() {
        return allowAdvertisements;
    }

    /**
     * Return whether to allow night advertisements or not.
     *
     * @return Whether to allow night advertisements or not.
     */
    public boolean allowNightAdvertisements() {
        return allowNightAdvertisements;
    }

    /**
     * Returns a new builder.
     *
     * @param allowNotifications the allow notifications
     * @return A new {@code Builder}.
     */
    public static Builder newBuilder(boolean allowNotifications) {
        return new Builder(allowNotifications);
    }

    /**
     * Return a default agreement. (All allowed)
     *
     * @return A new {@code ToastPushAgreement}.
     */
    public static ToastPushAgreement defaultAgreement() {
        // Builder(true) leaves both advertisement flags false, so this default allows only
        // notifications, not advertisements.
        return new Builder(true).build();
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("allowNotifications", allowNotifications)
                    .put("allowAdvertisements", allowAdvertisements)
                    .put("allowNightAdvertisements", allowNightAdvertisements)
                    .toString(2);
        } catch (JSONException e) {
            // If JSON building fails, the default Object string is returned instead, so toString
            // never throws.
            return super.toString();
        }
    }

    /**
     * {@code ToastPushAgreement} builder static inner class.
     */
    public static class Builder {

        private boolean allowNotifications;
        private boolean allowAdvertisements;
        private boolean allowNightAdvertisements;

        /**
         * Advertisement and night advertisement consent start false and must be turned on
         * explicitly.
         */
        public Builder(boolean allowNotifications) {
            this.allowNotifications = allowNotifications;
            allowAdvertisements = false;
            allowNightAdvertisements = false;
        }

        /**
         * Sets the {@code allowAdvertisements} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param allowAdvertisements the {@code allowAdvertisements} to set
         * @return a reference to this Builder
         */
        public Builder setAllowAdvertisements(boolean allowAdvertisements) {
            this.allowAdvertisements = allowAdvertisements;
            return this;
        }

        /**
         * Sets the {@code allowNightAdvertisements} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param allowNightAdvertisements the {@code allowNightAdvertisements} to set
         * @return a reference to this Builder
         */
        public Builder setAllowNightAdvertisements(boolean allowNightAdvertisements) {
            // This flag is stored independently of allowAdvertisements; the builder does not
            // require one to enable the other.
            this.allowNightAdvertisements = allowNightAdvertisements;
            return this;
        }

        /**
         * Returns a {@code ToastPushAgreement} built from the parameters previously set.
         *
         * @return a {@code ToastPushAgreement} built with parameters of this {@code ToastPushAgreement.Builder}
         */
        public ToastPushAgreement build() {
            return new ToastPushAgreement(this);
        }
    }
}
