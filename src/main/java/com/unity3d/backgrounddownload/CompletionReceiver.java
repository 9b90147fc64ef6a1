/*
 * Forwards the system's download-complete broadcasts to a single static callback installed through
 * setCallback. Broadcasts with any other action, or those arriving while no callback is set, are
 * ignored.
 */
package com.unity3d.backgrounddownload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CompletionReceiver extends BroadcastReceiver {

  /**
   * Shared by every receiver instance; null means nothing is listening.
   */
  private static Callback callback;

  public interface Callback {
    void downloadCompleted();
  }

  public static void setCallback(Callback cb) {
    callback = cb;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if(callback == null) {
      return;
    }
    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
      try {
        callback.downloadCompleted();
      } catch (UnsatisfiedLinkError e) {
        // the native side is gone, so stop forwarding notifications
        callback = null;
      }
    }
  }
}
