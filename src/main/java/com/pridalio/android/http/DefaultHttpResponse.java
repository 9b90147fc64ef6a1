/*
 * Mutable holder for an HTTP status code, message and body that HttpClient fills through setters
 * after a request; HttpClient sets the body only for status 200.
 */
package com.pridalio.android.http;

/**
 * {@link HttpResponse} 인터페이스의 기본 구현 클래스.
 */
public class DefaultHttpResponse implements HttpResponse {

    private int code;
    private String message;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean isSuccessful() {
        // Only exactly 200 succeeds; 201 or 204 return false.
        return code == 200;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
