package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pridalio.android.push.concurrent.Futures;

import java.util.concurrent.Future;

/**
 * The Class ImageLoader.
 */
public class ImageLoader {

  /** The Constant MAX_RETRIES. */
  private static final int MAX_RETRIES = 2;

  /** The loader. */
  private BitmapLoader loader;

  /** The url. */
  private final String url;

  /**
   * Instantiates a new image loader.
   *
   * @param url the url
   */
  public ImageLoader(String url) {
    this.url = url;
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    // Only http and https are fetched remotely, with MAX_RETRIES. Any other scheme, including
    // none, goes to the local loader.
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      loader = new RemoteBitmapLoader(MAX_RETRIES);
    } else {
      loader = new LocalBitmapLoader();
    }
  }

  /**
   * Load.
   *
   * @param context the context
   * @return the future
   */
  public Future<Bitmap> load(Context context) {
    // An exception while starting the load yields an already-completed future holding null, so
    // callers must handle a null bitmap.
    try {
      return loader.load(context, url);
    } catch (Exception e) {
    }

    return Futures.immediate(null);
  }
}
