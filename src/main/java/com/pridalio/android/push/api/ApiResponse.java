/*
 * Turns an HttpResponse from the push server into a result code, message and optional cause,
 * readable through its own getters and through PushErrorInfo. The code is SUCCESS only when the
 * HTTP call succeeded and the JSON "header" reported resultCode 0. Otherwise it holds the server's
 * code, ERROR_RESPONSE_PARSE or ERROR_HTTP.
 */
package com.pridalio.android.push.api;

import com.pridalio.android.http.HttpResponse;
import com.pridalio.android.push.error.PushErrorInfo;
import com.pridalio.android.push.util.ToStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse implements PushErrorInfo {

  private boolean isSuccessful;
  private int resultCode;
  private String resultMessage;
  private Throwable cause;

  public ApiResponse(HttpResponse response) {
    if (response.isSuccessful()) {
      String responseBody = response.getBody();
      try {
        // A missing header, a missing field or a body that is not JSON becomes
        // ERROR_RESPONSE_PARSE (-3), with the JSONException kept as the cause. A failed HTTP reply
        // becomes ERROR_HTTP (-4) with no cause.
        JSONObject header = new JSONObject(responseBody).getJSONObject("header");
        isSuccessful = header.getBoolean("isSuccessful");
        resultCode = header.getInt("resultCode");
        resultMessage = header.getString("resultMessage");
      } catch (JSONException e) {
        isSuccessful = false;
        resultCode = ResultCode.ERROR_RESPONSE_PARSE;
        resultMessage = e.getMessage();
        cause = e;
      }
    } else {
      isSuccessful = false;
      resultCode = ResultCode.ERROR_HTTP;
      resultMessage = ToStringUtils.httpErrorMessage(response);
    }
  }

  public boolean isSuccessful() {
    // Only resultCode decides the outcome, so a header with isSuccessful true and resultCode 5
    // still counts as a failure. The stored flag is used only when printing.
    return (this.resultCode == ResultCode.SUCCESS);
  }

  public boolean isFailure() {
    return !isSuccessful();
  }

  public int getResultCode() {
    return resultCode;
  }

  public String getResultMessage() {
    return resultMessage;
  }

  @Override
  public int getCode() {
    return resultCode;
  }

  @Override
  public String getMessage() {
    return resultMessage;
  }

  @Override
  public Throwable getCause() {
    return cause;
  }

  /**
   * JSON 포맷 문자열 변환 (JSONObject를 만들어서 길이나 타입에 따른 포맷팅을 수행)
   *
   * @param indentSpaces 들여쓰기 공백 수
   * @return json message
   */
  public String toJson(int indentSpaces) {
    try {
      JSONObject json = new JSONObject()
              .put("isSuccessful", this.isSuccessful)
              .put("code", this.resultCode)
              .put("message", this.resultMessage)
              .put("cause", this.cause);
      // A positive indent pretty-prints the output (toString uses 2), while zero or a negative
      // value gives compact output. Putting a null value removes that key, so "cause" appears only
      // when it is set.
      if (indentSpaces > 0) {
        return json.toString(indentSpaces);
      } else {
        return json.toString();
      }
    } catch (JSONException e) {
      // Do Nothing
    }
    return toManualJson();
  }

  /**
   * 순수 문자열 JSON 포맷 변환
   *
   * @return json message
   */
  public String toManualJson() {
    return "{\"isSuccessful\" : " + this.isSuccessful
            + ",\"code\" : " + this.resultCode
            + ",\"message\" : \"" + this.resultMessage
            + "\", \"cause\" : " + this.cause + "}";
  }

  @Override
  public String toString() {
    // 기본적으로 사용하기 쉬운 형태로 출력되도록 한다.
    return toJson(2);
  }
}
