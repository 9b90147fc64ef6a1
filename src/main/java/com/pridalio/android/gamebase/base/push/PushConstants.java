/*
 * Defines the string key names for app key, user id, activity and analytics URL values.
 */
package com.pridalio.android.gamebase.base.push;

public class PushConstants {
    public static final String APP_KEY = "appKey";
    public static final String USER_ID = "uid";
    public static final String ACTIVITY = "activity";
    public static final String ANALYTICS_URL = "analytics_url";
}
