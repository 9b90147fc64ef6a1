package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Future;

/**
 * The Interface BitmapLoader.
 */
public interface BitmapLoader {

  /**
   * Load.
   *
   * @param context the context
   * @param url     the url
   * @return the future
   */
  Future<Bitmap> load(Context context, String url);
  
}
