package com.pridalio.android.http;

import com.pridalio.android.util.Validate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link HttpRequest} 인터페이스의 기본 구현 클래스.
 *
 * {@link HttpRequest#getUrl() url}과 {@link HttpRequest#getMethod() method}를 설정하지 않으면 {@link Builder#build() build()}에서 예외를 발생시킨다.
 * {@link HttpRequest#getConnectTimeout() connectTimeout}과 {@link HttpRequest#getReadTimeout() readTimeout}를 설정하지 않으면 5000ms로 기본값이 설정된다.
 */
public class DefaultHttpRequest implements HttpRequest {

    private URL url;
    private String method;
    private int readTimeout;
    private int connectTimeout;
    private Map<String, String> headers;
    private String body;

    /**
     * Fields are copied from the builder; headers share the builder's map, so later addHeader
     * calls on the same builder also change this request.
     */
    private DefaultHttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Null when addHeader was never called on the builder.
        return headers;
    }

    @Override
    public String getBody() {
        return body;
    }

    /**
     * {@link DefaultHttpRequest}를 만들기 위한 객체를 생성합니다.
     *
     * @return {@link DefaultHttpRequest}를 만들기 위한 객체.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link DefaultHttpRequest}를 만들기 위한 객체.
     */
    public static class Builder {

        private URL url;
        private String method;
        /**
         * Both timeouts default to 5000 ms, matching the class documentation.
         */
        private int readTimeout = 5000;
        private int connectTimeout = 5000;
        private Map<String, String> headers;
        private String body;

        private Builder() {
        }

        /**
         * HTTP request가 접속할 URL을 지정합니다.
         *
         * url은 필수 요소입니다.
         *
         * @param url instance of url
         * @return {@link Builder}
         */
        public Builder setUrl(URL url) {
            this.url = url;
            return this;
        }

        /**
         * HTTP request가 접속할 URL을 지정합니다.
         *
         * url은 필수 요소입니다.
         *
         * @param url string url
         * @return {@link Builder}
         */
        public Builder setUrl(String url) throws MalformedURLException {
            // The string is parsed immediately, so a malformed URL fails here rather than in
            // build().
            this.url = new URL(url);
            return this;
        }

        /**
         * HTTP request의 method를 지정합니다.
         *
         * method는 필수 요소입니다.
         *
         * @param method "GET", "POST", ...
         * @return {@link Builder}
         */
        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * HTTP request의 수신 타임 아웃(milliseconds)을 지정합니다.
         *
         * 설정하지 않으면 5000ms이 기본값이 됩니다.
         *
         * @param timeout read timeout (milliseconds)
         * @return {@link Builder}
         */
        public Builder setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /**
         * HTTP request의 연결 타임 아웃(milliseconds)을 지정합니다.
         *
         * 설정하지 않으면 5000ms이 기본값이 됩니다.
         *
         * @param timeout connect timeout (milliseconds)
         * @return {@link Builder}
         */
        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * HTTP request의 헤더를 추가합니다.
         *
         * @param name value of {@code name} field of HTTP header, ex) {@link HttpRequest#HEADER_CONTENT_LENGTH Content-Length}
         * @param value value of {@code value} field of HTTP header, ex) {@link HttpRequest#CONTENT_TYPE_FORM application/x-www-form-urlencoded}
         * @return {@link Builder}
         */
        public Builder addHeader(String name, String value) {
            // The header map is created lazily; repeating a name replaces its earlier value.
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(name, value);
            return this;
        }

        /**
         * HTTP request의 본문을 지정합니다.
         *
         * @param body content of body
         * @return {@link Builder}
         */
        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * 설정한 옵션으로 {@link HttpRequest}를 생성합니다.
         *
         * @return {@link HttpRequest}
         * @throws IllegalArgumentException {@link #setUrl(URL)}/{@link #setUrl(String)} 또는 {@link #setMethod(String)}를 호출하지 않은 경우.
         * @see Validate#notNull(Object, String)
         * @see Validate#notNullOrEmpty(String, String)
         */
        public DefaultHttpRequest build() {
            // Check url
            Validate.notNull(url, "Url cannot be null.");

            // Check method
            Validate.notNullOrEmpty(method, "Method cannot be null or empty.");

            // Reached only after url is non-null and method non-empty; headers and body may still
            // be null.
            return new DefaultHttpRequest(this);
        }

    }

}
