/*
 * Small push helpers: they read the app's label, check whether any display is on, count a string's
 * UTF-8 bytes and pass library info through. Each helper logs its result at verbose level.
 */
package com.pridalio.android.gamebase.base.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.pridalio.android.gamebase.base.DeviceLocale;
import com.pridalio.android.gamebase.base.log.Logger;

import java.io.UnsupportedEncodingException;

public class PushUtil {
    @SuppressWarnings("deprecation")
    public static String getAppName2(Context context) {
        Logger.v("PushUtil", "getAppName()");
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(appInfo).toString();
        } catch(Exception e) {
            Logger.e("PushUtil", e.toString(), e);
        }
        Logger.v("PushUtil", "getAppName() returns : " + appName);
        return appName;
    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenOn2(Context context) {
        boolean ret;
        if(Build.VERSION.SDK_INT >= 20) {
            DisplayManager displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            ret = false;
            for (Display display : displays) {
                if (display.getState() != Display.STATE_OFF) {
                    Logger.v("PushUtil", "isScreenOn() returns : STATE_ON || STATE_DOZE || STATE_DOZE_SUSPEND");
                    ret = true;
                    break;
                }
            }
            if (!ret) {
                Logger.v("PushUtil", "isScreenOn() returns : STATE_OFF");
            }
        } else {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            ret = pm.isScreenOn();
            Logger.v("PushUtil", "isScreenOn() returns : " + ret);
        }
        return ret;
    }

    /**
     * Null input or an encoding failure gives 0. Multi-byte characters count more than once; for
     * example, "abc" is 3 bytes while "é" alone is 2.
     */
    public static int getUtf8ByteLength(String text) {
        int count = 0;
        if (text != null) {
            try {
                count = text.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                Logger.e("PushUtil", e.toString(), e);
            }
        }
        Logger.v("PushUtil", "getByteOfUTF8Text() returns : " + count);
        return count;
    }

    public static String getLibraryInfo() {
        return DeviceLocale.getLibraryInfo();
    }
}
