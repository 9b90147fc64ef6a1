package com.pridalio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 지원하는 스토어 코드
 *
 * <ul>
 *     <li>{@link #GOOGLE_PLAY_STORE} - Google Play 스토어 코드</li>
 *     <li>{@link #ONE_STORE} - 원스토어 스토어 코드</li>
 *     <li>{@link #GALAXY_STORE} - 갤럭시 스토어 코드</li>
 * </ul>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IapStoreCode {

    /**
     * Compared case-insensitively in IapServices. These strings are the values configurations must
     * carry.
     */
    String GOOGLE_PLAY_STORE = "GG";
    String ONE_STORE = "ONESTORE";
    String GALAXY_STORE = "GALAXY";

}
