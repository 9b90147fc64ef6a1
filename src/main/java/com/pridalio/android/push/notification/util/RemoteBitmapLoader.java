package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.concurrent.DefaultExecutor;
import com.pridalio.android.push.util.CloseableUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The Class RemoteBitmapLoader.
 */
public class RemoteBitmapLoader implements BitmapLoader {

  /** The Constant TAG. */
  private static final String TAG = RemoteBitmapLoader.class.getSimpleName();

  /** The retry count. */
  private final int retryCount;

  /**
   * Instantiates a new remote bitmap loader.
   */
  public RemoteBitmapLoader() {
    this.retryCount = 0;
  }

  /**
   * Instantiates a new remote bitmap loader.
   *
   * @param retryCount the retry count
   */
  public RemoteBitmapLoader(int retryCount) {
    this.retryCount = retryCount;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Future<Bitmap> load(Context context, final String imageUrl) {
    // The fetch runs on the shared default executor. Calling get() on the returned future blocks
    // until all attempts finish.
    return DefaultExecutor.getExecutor().submit(new Callable<Bitmap>() {

      @Override
      public Bitmap call() throws Exception {
        return fetchWithRetry();
      }

      /**
       * Fetch with retry.
       *
       * @return the bitmap
       * @throws Exception the exception
       */
      public Bitmap fetchWithRetry() throws Exception {
        // Going through URI percent-encodes non-ASCII characters. A malformed URL throws here and
        // surfaces from the future's get().
        URL url = new URL(new URI(imageUrl).toASCIIString());
        int retryCounter = 0;
        Bitmap bitmap;
        while (true) {
          // Total attempts are retryCount + 1. For example, retryCount 2 allows up to 3 fetches.
          // Each failed attempt, including the last, is followed by a 500 ms wait, and null is
          // returned when all fail.
          retryCounter++;
          bitmap = fetchBitmap(url);
          if (bitmap != null) {
            return bitmap;
          }
          try {
            // Wait a bit before retrying.
            Thread.sleep(500);
          } catch (InterruptedException e) {
            // Nothing.
          }

          if (retryCounter > retryCount) {
            return bitmap;
          }
        }
      }
    });
  }

  /**
   * Fetch bitmap.
   *
   * @param url the url
   * @return image bitmap
   */
  private Bitmap fetchBitmap(URL url) {
    Bitmap bitmap = null;
    InputStream is = null;
    try {
      is = url.openStream();
      // An undecodable body makes decodeStream return null. Logged IOExceptions also end in null,
      // and both cases lead to a retry.
      bitmap = BitmapFactory.decodeStream(is);
    } catch (IOException e) {
      PushLog.e(TAG, "Failed to get image from url", e);
    } finally {
      CloseableUtils.closeSafety(is);
    }
    return bitmap;
  }
}
