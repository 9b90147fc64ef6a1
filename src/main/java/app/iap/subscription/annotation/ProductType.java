package app.iap.subscription.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention: the check is lint-only, and any string can still be stored at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({ProductType.CONSUMABLE, ProductType.NON_CONSUMABLE, ProductType.AUTO_RENEWABLE, ProductType.NON_RENEWABLE, ProductType.CONSUMABLE_AUTO_RENEWABLE})
public @interface ProductType {

    /**
     * 구독 상태 정보의 소모성 일반 상품 구독 유형 상수
     */
    String CONSUMABLE = "CONSUMABLE";

    /**
     * 구독 상태 정보의 비소모성 일반 상품 구독 유형 상수
     */
    String NON_CONSUMABLE = "NON_CONSUMABLE";

    /**
     * 구독 상태 정보의 자동 갱신 구독 상품 구독 유형 상수
     */
    String AUTO_RENEWABLE = "AUTO_RENEWABLE";

    /**
     * 구독 상태 정보의 단기 구독 상품 구독 유형 상수
     */
    String NON_RENEWABLE = "NON_RENEWABLE";

    /**
     * 구독 상태 정보의 소모성 자동 갱신 구독 상품 구독 유형 상수
     */
    String CONSUMABLE_AUTO_RENEWABLE = "CONSUMABLE_AUTO_RENEWABLE";
}
