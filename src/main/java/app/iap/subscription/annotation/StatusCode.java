/*
 * Lint-only set of allowed integer subscription status codes; SOURCE retention discards it after
 * compiling, and SubscriptionStatus uses VALUE_0 and VALUE_9999 as its range bounds.
 */
package app.iap.subscription.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({StatusCode.VALUE_0, StatusCode.VALUE_3, StatusCode.VALUE_5, StatusCode.VALUE_6, StatusCode.VALUE_10, StatusCode.VALUE_12, StatusCode.VALUE_13, StatusCode.VALUE_9999})
public @interface StatusCode {

    int VALUE_0 = 0;

    int VALUE_3 = 3;

    int VALUE_5 = 5;

    int VALUE_6 = 6;

    int VALUE_10 = 10;

    int VALUE_12 = 12;

    int VALUE_13 = 13;

    int VALUE_9999 = 9999;
}
