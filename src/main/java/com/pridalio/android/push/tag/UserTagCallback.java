package com.pridalio.android.push.tag;

import com.pridalio.android.push.PushResult;

import java.util.Set;

/**
 * The Interface UserTagCallback.
 */
public interface UserTagCallback {

  /**
   * Called with the result of a user tag operation.
   * @param result PushResult
   * @param tags Set
   */
  void onResult(PushResult result, Set<String> tags);
}
