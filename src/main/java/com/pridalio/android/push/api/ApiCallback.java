package com.pridalio.android.push.api;

import com.pridalio.android.push.ToastPushException;

/**
 * Callback which notify push server API results.
 * @param <T> response type
 */
public interface ApiCallback<T> {

  /**
   * ApiClient calls either onSuccess or onFailure for each request. Which thread it runs on
   * depends on the call path.
   */
  void onSuccess(T response);

  /**
   * In ApiClient the exception is built either from a ResultCode or from the server's failed
   * ApiResponse.
   */
  void onFailure(ToastPushException exception);

}
