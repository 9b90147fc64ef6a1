package com.pridalio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 결제 유형에 대한 상수를 정의하는 어노테이션
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IapPurchaseType {

    String PROMO = "Promo";    // 프로모션 결제

    String TEST = "Test";      // 테스트 결제
}
