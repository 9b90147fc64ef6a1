// Stand-in for the Google Play billing library (not on a reachable registry): a listener the
// billing client calls back.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
