/*
 * Holds one collector host name for each service zone as constants, which ReceiptUrlBuilder
 * chooses from; the annotation itself is kept only in source.
 */
package com.pridalio.android.push.analytics.send;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE) @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface CollectorHosts {
    String ALPHA_HOST = "alpha-collector-push.cloud.pridalio.com";
    String BETA_HOST = "beta-collector-push.cloud.pridalio.com";
    String PRODUCTION_HOST = "collector-push.cloud.pridalio.com";
}
