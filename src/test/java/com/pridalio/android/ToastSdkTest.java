/*
 * Checks that setting the user id sends a local broadcast that a registered receiver hears, and
 * that a receiver hears nothing more once it is unregistered.
 */
package com.pridalio.android;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastSdkTest {

    @Test
    public void userIdChangeReachesRegisteredReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        ToastSdk.initialize(context);
        final List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver records the id it reads at delivery time, so the list shows which
                // change it heard.
                heard.add(ToastSdk.getUserId());
            }
        };
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter("com.pridalio.core.USER_ID_CHANGED"));

        ToastSdk.setUserId("user-1");
        // The main looper is idled so that any delivery posted to it has run before the receiver
        // is unregistered.
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        ToastSdk.setUserId("user-2");
        ShadowLooper.idleMainLooper();

        // Only the first change is heard, because the second one comes after unregistering.
        assertEquals(List.of("user-1"), heard);
    }
}
