package com.pridalio.android.push.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * annotation For defining return code
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {

  /** Error code for Push API : Success. */
  int SUCCESS = 0;

  /** Error code for Push API : IO Exception. */
  int ERROR_IO = -1;

  /** Error code for Push API : Invalid request */
  int ERROR_INVALID_REQUEST = -2;

  /** Error code for Push API : Invalid response */
  int ERROR_RESPONSE_PARSE = -3;

  /** Error code for Push API : HTTP error */
  int ERROR_HTTP = -4;

  /** Error code for Push API : JSON Exception */
  int ERROR_JSON = -5;

  /** Error code for Push API : Not found */
  int ERROR_NOT_FOUND = 40401;

}
