/*
 * Sends push-server requests for device registration, token lookup, unregistration and user tags
 * (get, set, add and remove). Each of these is one HTTP call run on the executor created in the
 * constructor. Every public method builds its URL from the domain and service zone through
 * PushApiUrls, hands a Runnable to that executor and returns at once, so the result arrives only
 * through the ApiCallback. Inside the Runnable the HttpResponse is wrapped in ApiResponse, whose
 * result code chooses between onSuccess and onFailure, and every failure is first written to
 * PushAuditLogger. The callback therefore normally runs on an executor thread; the early-exit
 * paths noted at register, setUserTags, addUserTags and removeUserTags are the exceptions.
 */
package com.pridalio.android.push.api;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.http.DefaultHttpRequest;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.http.HttpResponse;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.TokenInfo;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.push.concurrent.NamedExecutor;
import com.pridalio.android.util.Json;
import com.pridalio.android.util.UiThreadHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for using push server API
 */
public class ApiClient {

  /** The Constant TAG. */
  private static final String TAG = ApiClient.class.getSimpleName();

  /**
   * Context
   */
  private Context context;

  /**
   * Service zone
   */
  private ServiceZone serviceZone;

  /** executor. */
  private Executor executor;

  /**
   * Instantiates a new push API client.
   *
   * @param context the context
   */
  public ApiClient(Context context) {
    // Callers that give no zone get ServiceZone.REAL, which only changes the URLs that PushApiUrls
    // builds.
    this(context, ServiceZone.REAL);
  }

  /**
   * Instantiates a new push API client.
   *
   * @param context     the context
   * @param serviceZone service zone
   */
  public ApiClient(Context context, ServiceZone serviceZone) {
    this.context = context;
    this.serviceZone = serviceZone;
    // Every request made through this instance is submitted to this executor, so the public
    // methods never block the caller on network I/O.
    this.executor = new NamedExecutor("push-api").getExecutor();
  }

  /**
   * 등록
   *
   * @param domain   the domain
   * @param request  the registration request data
   * @param callback Result callback
   */
  public void register(String domain, final DeviceRegistration request, final ApiCallback<String> callback) {
    // The URL and request JSON are built on the caller's thread before anything is queued, so a
    // request that cannot be serialized is reported without touching the network.
    final String url = PushApiUrls.forRegister(domain, serviceZone);
    final JSONObject requestJson = request.toJson();

    // A null result from toJson means the registration could not be serialized; it is audited and
    // reported as ERROR_INVALID_REQUEST (-2), and no HTTP call is made.
    if (requestJson == null) {
      auditError("REGISTER", request.getPushType(), request.getToken(),
              url, request.toString(), null, "Fail to create request json for registration");
      // This early failure is handed to UiThreadHelper to run on the UI thread, while setUserTags
      // and addUserTags call onFailure directly on the caller's thread in the same situation.
      UiThreadHelper.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          callback.onFailure(new ToastPushException(ResultCode.ERROR_INVALID_REQUEST, "fail to create request json for registration"));
        }
      });
      return;
    }

    PushLog.d(TAG, "register,url=" + url);
    PushLog.d(TAG, "register,request=" + new Json(requestJson).toJsonPrettyString());

    // PushAPI 호출
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // Runs on the executor thread. A failed connection or read surfaces as IOException and
          // is mapped to ERROR_IO (-1) in the catch below.
          HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                  .addHeader("Content-Type", "application/json")
                  .setMethod("POST")
                  .setUrl(url)
                  .setBody(requestJson.toString()).build());

          ApiResponse result = new ApiResponse(response);
          // Success is judged by ApiResponse's result code being SUCCESS (0), not by the HTTP
          // status alone. A reply whose JSON header carries another resultCode, or whose body
          // cannot be parsed, still goes to onFailure.
          if (result.isSuccessful()) {
            PushLog.d(TAG, "register,response=" + response.getBody());
            // The callback receives the token taken from the request, not anything read from the
            // response body, which is only logged.
            callback.onSuccess(request.getToken());

          } else {
            auditError("REGISTER", request.getPushType(), request.getToken(),
                    url, request.toString(), null, "Failed to register with push server : " + result.getResultMessage());
            // The ApiResponse, which exposes its code, message and cause through PushErrorInfo, is
            // passed whole into the exception, so server codes such as ERROR_NOT_FOUND (40401)
            // reach the caller unchanged.
            callback.onFailure(new ToastPushException(result));
          }
        } catch (IOException e) {
          auditError("REGISTER", request.getPushType(), request.getToken(),
                  url, request.toString(), null, "Failed to register with push server, caused by IOException", e);
          // An IOException from HttpClient.execute arrives before any ApiResponse exists, so
          // ERROR_IO is used and the exception is passed to both the audit log and the callback.
          callback.onFailure(new ToastPushException(ResultCode.ERROR_IO, e));
        }
      }
    });
  }

  /**
   * 토큰 값 획득
   *
   * @param domain   the domain
   * @param query    the token query
   * @param callback Result callback
   */
  public void getTokenInfo(String domain, final TokenInfoRequest query, final ApiCallback<TokenInfo> callback) {

    // The token and push type are carried in the query URL, so this GET sends no body.
    final String url = PushApiUrls.forQuery(domain, query.getToken(), query.getPushType(), serviceZone);
    PushLog.d(TAG, "query,url=" + url);

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                  .addHeader("Content-Type", "application/json")
                  .setMethod("GET")
                  .setUrl(url)
                  .build());

          ApiResponse result = new ApiResponse(response);
          if (result.isSuccessful()) {
            PushLog.d(TAG, "query,response=" + response.getBody());

            // The body is parsed a second time here because ApiResponse keeps only the header
            // fields. A body without a "token" object throws JSONException, which is reported as
            // ERROR_JSON (-5) even though the server reported success.
            JSONObject responseJson = new JSONObject(response.getBody());
            TokenInfo pushToken = new TokenInfo(responseJson.getJSONObject("token"));
            callback.onSuccess(pushToken);
          } else {
            auditError("QUERY", query.getPushType(), query.getToken(),
                    url, query.toString(), null, "Failed to query to push server : " + result.getResultMessage());
            callback.onFailure(new ToastPushException(result));
          }
        } catch (IOException e) {
          auditError("QUERY", query.getPushType(), query.getToken(),
                  url, query.toString(), null, "Failed to query to push server, caused by IOException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_IO, e));
        } catch (JSONException e) {
          auditError("QUERY", query.getPushType(), query.getToken(),
                  url, query.toString(), null, "Failed to query to push server, caused by JSONException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_JSON, e));
        }
      }
    });
  }

  /**
   * Unregister.
   *
   * @param domain   the domain
   * @param pair     the push token and push type pair
   * @param callback the callback
   */
  public void unregister(String domain, final TokenPushPair pair, final ApiCallback<String> callback) {

    // The token is identified only through the URL, and the DELETE carries no body. On success the
    // callback gets the token from the pair, not from the response.
    final String url = PushApiUrls.forUnregister(domain, pair.getToken(), pair.getPushType(), serviceZone);
    PushLog.d(TAG, "unregister,url=" + url);

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                  .addHeader("Content-Type", "application/json")
                  .setMethod("DELETE")
                  .setUrl(url)
                  .build());

          ApiResponse result = new ApiResponse(response);
          if (result.isSuccessful()) {
            PushLog.d(TAG, "unregister,response=" + response.getBody());
            callback.onSuccess(pair.getToken());
          } else {
            auditError("UNREGISTER", pair.getPushType(), pair.getToken(),
                    url, pair.toString(), null, "Failed to unregister with push server : " + result.getResultMessage());
            callback.onFailure(new ToastPushException(result));
          }
        } catch (IOException e) {
          auditError("UNREGISTER", pair.getPushType(), pair.getToken(),
                  url, pair.toString(), null, "Failed to unregister with push server, caused by IOException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_IO, e));
        }
      }
    });
  }

  /**
   * 사용자 태그 설정
   *
   * @param domain   the domain
   * @param userTags the user tags
   * @param callback Result callback
   */
  public void setUserTags(String domain, final UserTags userTags, final ApiCallback<Set<String>> callback) {
    // The last argument is null here, as in addUserTags and getUserTags; only removeUserTags puts
    // tag ids into the URL. setUserTags sends its body with PUT, and addUserTags sends the same
    // kind of body with POST to the same URL.
    final String url = PushApiUrls.forUserTags(domain, userTags.getUserId(), serviceZone, null);
    final JSONObject requestJson = userTags.toJson();

    if (requestJson == null) {
      auditUserTagError(url, userTags, null, "Fail to create request json for set tags", null);
      // Unlike register, this invalid-request failure is delivered synchronously on the caller's
      // thread before the method returns.
      callback.onFailure(new ToastPushException(ResultCode.ERROR_INVALID_REQUEST, "fail to create request json for set tags"));
      return;
    }

    PushLog.d(TAG, "setUserTags,url=" + url);
    PushLog.d(TAG, "setUserTags,request=" + new Json(requestJson).toJsonPrettyString());

    // PushAPI 호출
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                  .addHeader("Content-Type", "application/json")
                  .setMethod("PUT")
                  .setUrl(url)
                  .setBody(requestJson.toString())
                  .build());

          ApiResponse result = new ApiResponse(response);
          if (result.isSuccessful()) {
            PushLog.d(TAG, "setUserTags,response=" + response.getBody());
            // onSuccess reports the tag ids that were sent in the request, not a set read back
            // from the server.
            callback.onSuccess(userTags.getTagIds());
          } else {
            auditUserTagError(url, userTags, null, "Fail to set tags with push server : " + result.getResultMessage(), null);
            callback.onFailure(new ToastPushException(result));
          }
        } catch (IOException e) {
          auditUserTagError(url, userTags, null, "Failed to set tags with push server, caused by IOException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_IO, e));
        }
      }
    });
  }

  /**
   * 사용자 태그 추가
   *
   * @param domain   the domain
   * @param userTags the user tags
   * @param callback Result callback
   */
  public void addUserTags(String domain, final UserTags userTags, final ApiCallback<Set<String>> callback) {
    final String url = PushApiUrls.forUserTags(domain, userTags.getUserId(), serviceZone, null);
    final JSONObject requestJson = userTags.toJson();

    if (requestJson == null) {
      auditUserTagError(url, userTags, null, "Fail to create request json for add tags", null);
      // As in setUserTags, the failure is delivered synchronously on the caller's thread and
      // nothing is queued.
      callback.onFailure(new ToastPushException(ResultCode.ERROR_INVALID_REQUEST, "fail to create request json for add tags"));
      return;
    }

    PushLog.d(TAG, "addUserTags,url=" + url);
    PushLog.d(TAG, "addUserTags,request=" + new Json(requestJson).toJsonPrettyString());

    // PushAPI 호출
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                  .addHeader("Content-Type", "application/json")
                  .setMethod("POST")
                  .setUrl(url)
                  .setBody(requestJson.toString())
                  .build());

          ApiResponse result = new ApiResponse(response);
          if (result.isSuccessful()) {
            PushLog.d(TAG, "addUserTags,response=" + response.getBody());
            callback.onSuccess(userTags.getTagIds());
          } else {
            auditUserTagError(url, userTags, null, "Fail to add tags with push server : " + result.getResultMessage(), null);
            callback.onFailure(new ToastPushException(result));
          }
        } catch (IOException e) {
          auditUserTagError(url, userTags, null, "Failed to add tags with push server, caused by IOException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_IO, e));
        }
      }
    });
  }

  /**
   * 사용자 태그 삭제
   *
   * @param domain   the domain
   * @param userTags the user tags
   * @param callback Result callback
   */
  public void removeUserTags(String domain, final UserTags userTags, final ApiCallback<Set<String>> callback) {

    Set<String> tags = userTags.getTagIds();
    // A null tag set short-circuits the call: onSuccess runs at once on the calling thread with a
    // new empty set, and no request or audit is made.
    if (tags == null) {
      callback.onSuccess(new HashSet<String>());
      return;
    }

    // The tag ids are joined with commas into the URL, in the Set's iteration order, so {"a","b"}
    // may become "a,b" or "b,a". An empty set gives an empty string and still sends the DELETE.
    final String url = PushApiUrls.forUserTags(domain, userTags.getUserId(), serviceZone, TextUtils.join(",", tags));
    PushLog.d(TAG, "removeUserTags,url=" + url);

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                  .addHeader("Content-Type", "application/json")
                  .setMethod("DELETE")
                  .setUrl(url)
                  .build());

          ApiResponse result = new ApiResponse(response);
          if (result.isSuccessful()) {
            PushLog.d(TAG, "removeUserTags,response=" + response.getBody());
            // As with set and add, the callback gets the ids from userTags rather than from the
            // response.
            callback.onSuccess(userTags.getTagIds());
          } else {
            auditUserTagError(url, userTags, null, "Fail to remove tags with push server : " + result.getResultMessage(), null);
            callback.onFailure(new ToastPushException(result));
          }
        } catch (IOException e) {
          auditUserTagError(url, userTags, null, "Failed to remove tags with push server, caused by IOException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_IO, e));
        }
      }
    });
  }

  /**
   * 사용자 태그 조회
   *
   * @param domain   the domain
   * @param userTags the user tags
   * @param callback Result callback
   */
  public void getUserTags(String domain, final UserTags userTags, final ApiCallback<Set<String>> callback) {

    // The same URL as set and add is used, read with GET and no body.
    final String url = PushApiUrls.forUserTags(domain, userTags.getUserId(), serviceZone, null);
    PushLog.d(TAG, "getUserTags,url=" + url);

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                  .addHeader("Content-Type", "application/json")
                  .setMethod("GET")
                  .setUrl(url)
                  .build());

          ApiResponse result = new ApiResponse(response);
          if (result.isSuccessful()) {
            PushLog.d(TAG, "getUserTags,response=" + response.getBody());

            // The body is parsed again for its "tagIds" array. If the array is missing,
            // getJSONArray throws and the failure becomes ERROR_JSON (-5). Duplicates collapse in
            // the HashSet, so ["a","a","b"] yields {a, b}.
            JSONObject responseJson = new JSONObject(response.getBody());
            JSONArray tagJson = responseJson.getJSONArray("tagIds");

            Set<String> tags = new HashSet<>();
            if (tagJson != null) {
              for (int i = 0; i < tagJson.length(); i++) {
                tags.add(tagJson.getString(i));
              }
            }

            callback.onSuccess(tags);

          } else {
            auditUserTagError(url, userTags, null, "Fail to get tags with push server : " + result.getResultMessage(), null);
            callback.onFailure(new ToastPushException(result));
          }
        } catch (IOException e) {
          auditUserTagError(url, userTags, null, "Failed to get tags with push server, caused by IOException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_IO, e));
        } catch (JSONException e) {
          auditUserTagError(url, userTags, null, "Failed to get tags with push server, caused by JSONException", e);
          callback.onFailure(new ToastPushException(ResultCode.ERROR_JSON, e));
        }
      }
    });
  }

  /**
   * This overload handles failures that have no exception and forwards a null cause.
   */
  private void auditError(
          String eventName, String pushType, String token, String url, String request, String response, String message) {
    auditError(eventName, pushType, token, url, request, response, message, null);
  }

  /**
   * Each non-tag failure is recorded with the current SDK user id from ToastSdk.getUserId(), along
   * with the push type, token, URL and request text. Every call site in this class passes null for
   * response.
   */
  private void auditError(
          String eventName, String pushType, String token, String url, String request, String response, String message, Throwable cause) {
    PushAuditLogger.traceErrorWithRequest(
            context, eventName, message, pushType, ToastSdk.getUserId(), token, url, request, response, cause);
  }

  /**
   * This is shared by the four tag methods. Unlike auditError, it takes the user id from the
   * UserTags request rather than from ToastSdk.
   */
  private void auditUserTagError(
          String url, UserTags userTags, String response, String message, Throwable cause) {
    // Tag errors are logged as USER_TAG with the push type and token slots left null. The request is
    // recorded through userTags.toString().
    PushAuditLogger.traceErrorWithRequest(
            context, "USER_TAG", message, null, userTags.getUserId(), null, url, userTags.toString(), response, cause);
  }
}
