package com.pridalio.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/**
 * Hears connectivity changes through {@link NetworkManager#registerReceiver}. The argument is the
 * active network after the change, or null when there is none.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Final, so subclasses never see the intent; the network is read again at delivery and may
        // differ from the one in the broadcast.
        onReceive(NetworkManager.getActiveNetworkInfo(context));
    }

    public abstract void onReceive(NetworkInfo networkInfo);
}
