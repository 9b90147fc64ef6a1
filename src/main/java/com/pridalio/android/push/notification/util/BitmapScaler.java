package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * The Class BitmapScaler.
 */
public class BitmapScaler {

  /**
   * Instantiates a new bitmap scaler.
   */
  private BitmapScaler() {
    // Nothing
  }

  /**
   * Scale to density.
   *
   * @param context the context
   * @param bitmap  the bitmap
   * @return the bitmap
   */
  public static Bitmap scaleToDensity(Context context, Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }

    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Produces a square of 64 density-independent pixels. For example, density 3.0 gives 192x192
    // px. The aspect ratio is not preserved.
    int px = (int) (64.0d * metrics.density);

    return Bitmap.createScaledBitmap(bitmap, px, px, true);
  }
}
