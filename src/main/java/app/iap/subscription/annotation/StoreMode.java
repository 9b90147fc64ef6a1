/*
 * Source-only string constants naming a test store and a promotion store, checked by lint wherever
 * a value carries this annotation.
 */
package app.iap.subscription.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.SOURCE)
@StringDef({StoreMode.TEST, StoreMode.PROMO})
public @interface StoreMode {

    /**
     * 테스트 스토어 상수
     */
    String TEST = "Test";

    /**
     * 프로모션 스토어 상수
     */
    String PROMO = "Promo";
}
