package com.pridalio.android.http;

/**
 * HTTP 응답을 위한 인터페스를 정의합니다.
 */
public interface HttpResponse {

    /**
     * HTTP response code를 가져옵니다.
     *
     * @return response code
     * @see HttpURLConnection#getResponseCode()
     */
    int getCode();

    /**
     * HTTP response code를 저장합니다.
     *
     * @param code response code
     */
    void setCode(int code);

    /**
     * HTTP response message를 가져옵니다.
     *
     * @return response message
     * @see HttpURLConnection#getResponseMessage()
     */
    String getMessage();

    /**
     * HTTP response message를 저장합니다.
     *
     * @param message response message
     */
    void setMessage(String message);

    /**
     * 요청이 정상 수신 되었는지 여부를 가져옵니다.
     *
     * @return {@code true} : 정상, {@code false} : 그 이외
     */
    boolean isSuccessful();

    /**
     * HTTP response body를 가져옵니다.
     *
     * @return response body
     */
    String getBody();

    /**
     * HTTP response body를 저장합니다.
     *
     * @param body response body
     */
    void setBody(String body);

}
