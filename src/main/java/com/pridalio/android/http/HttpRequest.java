package com.pridalio.android.http;

import java.net.URL;
import java.util.Map;

/**
 * HTTP request class.
 *
 * @see HttpClient#execute(HttpRequest)
 */
public interface HttpRequest {
    /**
     * The {@code UTF-8} character set encoding.
     */
    String CHARSET_UTF8 = "UTF-8";

    /**
     * The {@code Content-Type} request header.
     */
    String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * The {@code Content-Length} request header.
     */
    String HEADER_CONTENT_LENGTH = "Content-Length";

    /**
     * The {@code Content-Type} header value for {@code x-www-form-urlencoded}.
     */
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    /**
     * The {@code Content-Type} header value for {@code application/json}.
     */
    String CONTENT_TYPE_JSON = "application/json";

    /**
     * Must not be null; HttpClient opens the connection from it without checking.
     */
    URL getUrl();

    String getMethod();

    int getReadTimeout();

    int getConnectTimeout();

    /**
     * May be null, in which case no headers are set.
     */
    Map<String, String> getHeaders();

    /**
     * May be null, in which case nothing is written to the connection.
     */
    String getBody();
}
