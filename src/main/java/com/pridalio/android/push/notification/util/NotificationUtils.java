package com.pridalio.android.push.notification.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.util.TextUtil;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

public final class NotificationUtils {

  /** The Constant TAG. */
  private static final String TAG = NotificationUtils.class.getSimpleName();

  /**
   * Instantiates a new notification utils.
   */
  private NotificationUtils() {
    // Nothing
  }

  /**
   * Creates a new ID.
   *
   * @return new ID
   */
  public static int createNewId() {
    // Clearing the sign bit keeps the ID in 0..Integer.MAX_VALUE, so zero is possible. For
    // example, -5 & MAX_VALUE = 2147483643. IDs are random and never checked for uniqueness.
    return new SecureRandom().nextInt() & Integer.MAX_VALUE;
  }

  /**
   * Gets the application name.
   *
   * @param context the context
   * @return application name string
   */
  public static String getApplicationName(Context context) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  /**
   * Gets the application icon.
   *
   * @param context the context
   * @return application icon resource id
   */
  public static int getApplicationIcon(Context context) {
    try {
      ApplicationInfo ai;
      ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // An icon of 0 means no resource. Both that case and a failed lookup return 0.
      if (ai.icon > 0) {
        return ai.icon;
      }
    } catch (Exception e) {
      PushLog.e(TAG, "getDefaultSmallIcon,fail to find icon(icon must be set in <application> of AndroidManifest.xml)!", e);
    }
    return 0;
  }

  /**
   * Gets the application content intent.
   *
   * @param context the context
   * @return PendingIntent
   */
  public static PendingIntent getApplicationContentIntent(Context context) {
    Intent contentIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    // With CLEAR_TOP and SINGLE_TOP, an existing instance of the launch activity is brought
    // forward instead of a new one being stacked.
    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    // A random request code gives each notification its own PendingIntent. With a shared code,
    // FLAG_UPDATE_CURRENT would overwrite the extras of earlier ones.
    return PendingIntent.getActivity(context, NotificationUtils.createNewId(), contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Gets the resource id.
   *
   * @param context the context
   * @param path    the path
   * @param type    the type
   * @return resourece id
   */
  public static int getResourceId(Context context, String path, String type) {
    String name = path;
    // A null or empty path returns 0, the same value getIdentifier gives when nothing is found.
    if (TextUtils.isEmpty(name)) {
      return 0;
    }

    // Strips any directory and then the extension. For example, "res/drawable/ic_push.png" becomes
    // "ic_push", which is looked up under the given type in this package.
    String fileSeparator = System.getProperty("file.separator");
    if (!TextUtil.isEmpty(fileSeparator)) {
      int idx = name.lastIndexOf(fileSeparator);
      if (idx != -1) {
        name = name.substring(idx + 1);
      }
    }

    int dotIndex = name.lastIndexOf(".");
    if (dotIndex >= 0) {
      name = name.substring(0, dotIndex);
    }

    Resources r = context.getResources();
    return r.getIdentifier(name, type, context.getPackageName());
  }

  /**
   * Open URL.
   *
   * @param context the context
   * @param url     the url
   * @return true, if successful
   */
  public static boolean openURL(Context context, String url) {
    if (TextUtil.isEmpty(url)) {
      return false;
    }

    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Matching broadcast receivers take precedence. If any match, activities are never queried,
    // and true is returned even if every receiver was skipped.
    List<ResolveInfo> dests = context.getPackageManager().queryBroadcastReceivers(it, 0);

    if (dests.size() > 0) {
      ResolveInfo dest;
      Iterator<ResolveInfo> iter = dests.iterator();
      while (iter.hasNext()) {
        try {
          dest = iter.next();
          // The class is resolved by this app's class loader, so a receiver it cannot load is
          // skipped.
          it.setClass(context, Class.forName(dest.activityInfo.name));
          it.setData(Uri.parse(url));
          context.sendBroadcast(it);
        } catch (ClassNotFoundException e) {
          // Receivers whose class cannot be loaded are skipped.
        }
      }
      return true;
    }

    List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(it, 0);
    if (activities.size() > 0) {
      context.startActivity(it);
      return true;
    }
    return false;
  }

  /**
   * Gets the notification importance.
   *
   * @param importance the notification priority
   * @return the notification importance
   */
  public static int getNotificationImportance(int importance) {
    // Maps the legacy priority to a channel importance. PRIORITY_HIGH and any unknown value fall
    // through to IMPORTANCE_HIGH.
    switch (importance) {
      case Notification.PRIORITY_MIN:
        return NotificationManager.IMPORTANCE_MIN;

      case Notification.PRIORITY_LOW:
        return NotificationManager.IMPORTANCE_LOW;

      case Notification.PRIORITY_DEFAULT:
        return NotificationManager.IMPORTANCE_DEFAULT;

      case Notification.PRIORITY_MAX:
        return NotificationManager.IMPORTANCE_MAX;

      default:
        return NotificationManager.IMPORTANCE_HIGH;
    }
  }
}
