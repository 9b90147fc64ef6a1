/*
 * Persists the default channel id, channel name and default notification options in one private
 * SharedPreferences file. Options are stored as a JSON string and rebuilt into a
 * ToastNotificationOptions on each read. Writes use apply, so they are visible to later reads at
 * once while the disk write completes in the background. A single instance is shared and created
 * under a lock.
 */
package com.pridalio.android.push.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.push.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationPreferences {

  private static final String TAG = "NotificationPreferences";
  private static final String PREFERENCES_NAME = "com.pridalio.Notification.Preferences";
  private static final String KEY_DEFAULT_CHANNEL_ID = "default-channel-id";
  private static final String KEY_DEFAULT_CHANNEL_NAME = "default-channel-name";
  private static final String KEY_DEFAULT_OPTIONS = "default-options";

  private static NotificationPreferences instance = null;

  private SharedPreferences preferences;

  synchronized static NotificationPreferences getInstance(Context context) {
    if (instance == null) {
      instance = new NotificationPreferences(context);
    }
    return instance;
  }

  private NotificationPreferences(Context context) {
    preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  String getDefaultChannelId() {
    return preferences.getString(KEY_DEFAULT_CHANNEL_ID, null);
  }

  void setDefaultChannelId(String channelId) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(KEY_DEFAULT_CHANNEL_ID, channelId);
    editor.apply();
  }

  String getDefaultChannelName() {
    return preferences.getString(KEY_DEFAULT_CHANNEL_NAME, null);
  }

  void setDefaultChannelName(String channelName) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(KEY_DEFAULT_CHANNEL_NAME, channelName);
    editor.apply();
  }

  /**
   * Returns null when nothing is stored or the JSON cannot be parsed, leaving callers to fall back
   * to defaults.
   */
  ToastNotificationOptions getDefaultOptions() {
    String json = preferences.getString(KEY_DEFAULT_OPTIONS, null);
    if (json == null) {
      return null;
    }

    try {
      return new ToastNotificationOptions(new JSONObject(json));
    } catch (JSONException e) {
      PushLog.e(TAG, "Failed to get default notification options", e);
      return null;
    }
  }

  /**
   * Null options remove the stored value; if serialization fails, the old value stays because the
   * apply then commits no change.
   */
  void setDefaultOptions(ToastNotificationOptions defaultOptions) {
    SharedPreferences.Editor editor = preferences.edit();
    if (defaultOptions != null) {
      try {
        JSONObject json =defaultOptions.toJSONObject();
        editor.putString(KEY_DEFAULT_OPTIONS, json.toString());
      } catch (JSONException e) {
        PushLog.e(TAG, "Failed to set default notification options", e);
      }
    } else {
      editor.remove(KEY_DEFAULT_OPTIONS);
    }
    editor.apply();
  }
}
