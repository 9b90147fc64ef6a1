/*
 * Holds a required tenant id and an optional user id, both read-only after build. The Builder
 * constructor takes the id, and userId stays null unless setUserId is called.
 */
package com.pridalio.android.push;

public class ToastPushTenant {
    private final String id;
    private final String userId;

    private ToastPushTenant(Builder builder) {
        id = builder.id;
        userId = builder.userId;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Push Tenant builder class.
     */
    public static class Builder {
        private String id;
        private String userId;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Each call creates a new tenant from the builder's current values.
         */
        public ToastPushTenant build() {
            return new ToastPushTenant(this);
        }
    }
}
