package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.concurrent.Futures;
import com.pridalio.android.push.util.CloseableUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * Loads an image on this device: a file, content or android.resource URI, or, with no scheme, the
 * name of a drawable of this app (e.g. "ic_large" or "res/drawable/ic_large.png").
 */
public class LocalBitmapLoader implements BitmapLoader {

  /** The Constant TAG. */
  private static final String TAG = LocalBitmapLoader.class.getSimpleName();

  /**
   * {@inheritDoc}
   */
  @Override
  public Future<Bitmap> load(Context context, String url) {
    Bitmap bitmap = null;
    Uri uri = Uri.parse(url);
    if (uri.getScheme() == null) {
      int resId = NotificationUtils.getResourceId(context, url, "drawable");
      // A resource id of 0 or less means no such drawable, and the future then holds null.
      if (resId > 0) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
      }
    } else {
      InputStream is = null;
      try {
        is = context.getContentResolver().openInputStream(uri);
        // decodeStream returns null for data it can't decode. That null is passed on without any
        // log.
        bitmap = BitmapFactory.decodeStream(is);
      } catch (IOException e) {
        // Only IOException is caught here. The failure is logged and the result stays null.
        PushLog.e(TAG, "Failed to get image from uri", e);
      } finally {
        // The stream is closed whether or not decoding succeeded.
        CloseableUtils.closeSafety(is);
      }
    }
    // The image is read at once; the notification builder already runs on its own executor.
    return Futures.immediate(bitmap);
  }
}
