/*
 * Checks that CompletionReceiver calls its static callback once for a broadcast download
 * completion and not at all for another action passed straight to onReceive.
 */
package com.unity3d.backgrounddownload;

import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CompletionReceiverTest {

    @Test
    public void forwardsDownloadCompleteAndIgnoresOtherActions() {
        int[] calls = {0};
        CompletionReceiver.setCallback(() -> calls[0]++);
        android.content.Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The broadcast reaches the receiver only once the main looper runs.
        ShadowLooper.idleMainLooper();
        new CompletionReceiver().onReceive(context, new Intent(Intent.ACTION_BATTERY_LOW));
        assertEquals(1, calls[0]);
        // The callback is static, so it is cleared to keep later tests from counting.
        CompletionReceiver.setCallback(null);
    }
}
