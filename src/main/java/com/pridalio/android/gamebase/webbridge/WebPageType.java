/*
 * Defines the web page type string constants. With SOURCE retention, the annotation is dropped at
 * compile time.
 */
package com.pridalio.android.gamebase.webbridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WebPageType {
    String TYPE_DEFAULT = "DEFAULT";
    String TYPE_DEFAULT_HTML = "DEFAULT_HTML";
    String TYPE_URL = "URL";
    String TYPE_URL_PARAM = "URL_PARAM";
}
