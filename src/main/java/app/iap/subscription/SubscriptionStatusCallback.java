package app.iap.subscription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.toastgb.iap.ToastGbIapResult;

import java.util.List;

/**
 * 구독 상태를 받을 콜백입니다.
 */
public interface SubscriptionStatusCallback {

    /**
     * 구독 상태 정보 응답을 받습니다.
     *
     * @param storeCode 요청한 스토어
     * @param error 구독 상태 정보 응답 결과 정보
     * @param subscriptionStatusList 조회된 구독 상태 정보 목록
     */
    void onStatusResponse(String storeCode, @NonNull ToastGbIapResult error, @Nullable List<SubscriptionStatus> subscriptionStatusList);
}
