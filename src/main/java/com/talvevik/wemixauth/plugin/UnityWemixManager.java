/*
 * Bridges Unity scripts to the Wemix authentication SDK. Each public method checks its arguments,
 * calls WemixSdk or the WemixAuthManager singleton, and reports the outcome by sending a message
 * to the Unity object "WemixManager", naming a handler such as OnLogInSuccess or OnSignError and
 * passing a JSON string. Login, signing and user-info results arrive later through WemixCallback
 * objects.
 */
package com.talvevik.wemixauth.plugin;

import app.sign.model.SignPayload;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.talvevik.wemixauth.a2a.ErrorCause;
import com.talvevik.wemixauth.a2a.WemixAuthManager;
import com.talvevik.wemixauth.a2a.WemixCallback;
import com.talvevik.wemixauth.a2a.WemixError;
import com.talvevik.wemixauth.a2a.WemixSdk;
import com.talvevik.wemixauth.a2a.data.AuthResultWithUserInfo;
import com.talvevik.wemixauth.a2a.data.SignResult;
import com.talvevik.wemixauth.a2a.data.WemixUser;

public class UnityWemixManager {
  /**
   * Reports invalid input as a BadParameter WemixError in JSON, so Unity handles it the same way
   * as errors coming from the SDK.
   */
  private void callBadParamError(String methodName) {
    UnityPlayer.UnitySendMessage("WemixManager", methodName, WemixError.create(ErrorCause.BadParameter, null).toJson());
  }

  public void init(Activity activity, String clientId, String clientSecret) {
    // Debug mode defaults to off.
    init(activity, clientId, clientSecret, false);
  }

  public void init(Activity activity, String clientId, String clientSecret, boolean debug) {
    // Null or empty credentials send OnInitError and return before the SDK is initialised; the
    // activity itself is not checked here.
    if (clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
      callBadParamError("OnInitError");
      return;
    }
    WemixSdk.init(activity, clientId, clientSecret, Boolean.valueOf(debug));
    // Success is reported as soon as WemixSdk.init returns, with an empty message body.
    UnityPlayer.UnitySendMessage("WemixManager", "OnInitSuccess", "");
  }

  public void logIn(Activity activity) {
    // A null activity reports OnLogInError at once; otherwise the result comes back later through
    // the callback.
    if (activity == null) {
      callBadParamError("OnLogInError");
    } else {
      WemixAuthManager.getInstance().logInWithUserInfo(activity, new WemixCallback() {
        @Override
        public void onError(WemixError wemixError) {
          UnityPlayer.UnitySendMessage("WemixManager", "OnLogInError", wemixError.toJson());
        }

        @Override
        public void onSuccess(Object result) {
          // The success result is cast to AuthResultWithUserInfo before it is serialised for
          // Unity.
          UnityPlayer.UnitySendMessage("WemixManager", "OnLogInSuccess", ((AuthResultWithUserInfo) result).toJson());
        }
      });
    }
  }

  public void logOut() {
    WemixAuthManager.getInstance().logOut();
    // OnLogOut is sent as soon as logOut returns, and this method has no error path.
    UnityPlayer.UnitySendMessage("WemixManager", "OnLogOut", "");
  }

  public void sign(Activity activity, String payloadJson) {
    if (activity == null || payloadJson == null) {
      callBadParamError("OnSignError");
      return;
    }
    SignPayload.SignPayloadParser signPayloadParser = new SignPayload.SignPayloadParser();
    // Any exception from parsing the payload, or thrown directly by the sign call, is reported as
    // a bad-parameter OnSignError rather than as an SDK error.
    try {
      SignPayload signPayload = (SignPayload) signPayloadParser.parse(payloadJson);
      WemixAuthManager.getInstance().sign(activity, signPayload.getAddress(), signPayload.getSignDataList(), new WemixCallback() {
        @Override
        public void onError(WemixError wemixError) {
          UnityPlayer.UnitySendMessage("WemixManager", "OnSignError", wemixError.toJson());
        }

        @Override
        public void onSuccess(Object result) {
          UnityPlayer.UnitySendMessage("WemixManager", "OnSignSuccess", ((SignResult) result).toJson());
        }
      });
    } catch (Exception e) {
      callBadParamError("OnSignError");
    }
  }

  /**
   * Takes no arguments to check, so every outcome is reported through the callback.
   */
  public void getUserInfo() {
    WemixAuthManager.getInstance().getUserInfo(new WemixCallback() {
      @Override
      public void onError(WemixError wemixError) {
        UnityPlayer.UnitySendMessage("WemixManager", "OnGetUserInfoError", wemixError.toJson());
      }

      @Override
      public void onSuccess(Object result) {
        UnityPlayer.UnitySendMessage("WemixManager", "OnGetUserInfoSuccess", ((WemixUser) result).toJson());
      }
    });
  }
}
