package com.pridalio.android.iap.core2;

/**
 * IAP Google 라이브러리에서 사용하는 리소스의 레퍼런스를 갖는 클래스 입니다.
 */
public final class R {

    private R() {
    }
}
