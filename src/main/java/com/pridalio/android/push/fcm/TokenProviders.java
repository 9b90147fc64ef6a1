/*
 * Picks one token provider per process: the instance-ID one when its classes load, otherwise the
 * messaging one.
 */
package com.pridalio.android.push.fcm;

class TokenProviders {
    static synchronized TokenTask getProvider() {
        return Holder.PROVIDER;
    }

    /**
     * Constructing InstanceIdTokenProvider calls FirebaseInstanceId.getInstance(). If that class
     * can't be loaded, the NoClassDefFoundError selects MessagingTokenProvider instead.
     */
    private static TokenTask createProvider() {
        try {
            return new InstanceIdTokenProvider();
        } catch (NoClassDefFoundError e) {
            return new MessagingTokenProvider();
        }
    }

    /**
     * Holder is initialised on first access to PROVIDER, so createProvider runs once and lazily.
     */
    private static class Holder {
        static final TokenTask PROVIDER = createProvider();
    }
}
