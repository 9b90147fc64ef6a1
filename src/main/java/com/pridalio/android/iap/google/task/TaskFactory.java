package com.pridalio.android.iap.google.task;

import android.app.Activity;
import android.util.Pair;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapSubscriptionStatus;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;

import java.util.List;

/**
 * 구글 인앱 클라이언트의 작업을 생성하는 팩토리 클래스입니다.
 */
public class TaskFactory {

    private final GoogleIapClient client;

    /**
     * 주어진 {@link GoogleIapClient} 객체로 인앱 클라이언트의 작업을 수행할 수 있는 {@link TaskFactory} 객체를 생성합니다.
     *
     * @param client 구글 IAP 클라이언트 객체
     */
    private TaskFactory(GoogleIapClient client) {
        this.client = client;
    }

    /**
     * 주어진 구글 결제 설정 관련 작업을 수행할 {@link IapTask} 객체를 생성합니다.
     *
     * @param listener 인앱 결제 설정이 완료되면 콜백을 수신하는 {@link IapService.SetupFinishedListener} 객체
     * @return 생성된 {@link IapTask} 객체
     */
    public IapTask<Void> createSetupTask(IapAccount account, IapService.SetupFinishedListener listener) {
        return new SetupTask(client, account, listener);
    }

    /**
     * 주어진 인자로 로그인 작업을 수행할 {@link IapTask} 객체를 생성합니다.
     *
     * @param account 인앱 사용자 계정 정보
     * @return 생성된 {@link IapTask} 객체
     */
    public IapTask<Void> createLoginTask(IapAccount account) {
        return new LoginTask(client, account);
    }

    /**
     * 주어진 인자로 상품 쿼리 작업을 수행하는 작업을 생성합니다.
     *
     * @param account 인앱 사용자 계정 정보
     * @return 작업의 결과를 대리하는 {@link IapTask} 객체
     */
    public IapTask<Pair<List<IapProductDetails>, List<IapProduct>>> createProductQueryTask(IapAccount account) {
        return new QueryProductDetailsTask(client, account);
    }

    /**
     * 주어진 구글 결제 UI를 시작하는 작업을 수행할 {@link IapTask} 객체를 생성합니다.
     *
     * @param activity 결제 UI를 시작할 Activity 객체
     * @param params   결제 UI를 시작하기 위해 필요한 파라미터의 객체
     * @param account  인앱 결제 유저 정보
     * @return 생성된 {@link IapTask} 객체
     */
    public IapTask<Void> createPurchaseFlowTask(Activity activity, IapAccount account, IapPurchaseFlowParams params) {
        // Only the product id, developer payload and extras are taken from the flow parameters;
        // nothing else in them reaches the task.
        return new LaunchPurchaseFlowTask(client, activity, account, params.getProductId(),
                params.getDeveloperPayload(), params.getExtras());
    }

    /**
     * 주어진 구글 결제의 결과를 처리하는 작업을 수행할 {@link IapTask} 객체를 생성합니다.
     *
     * @param account     인앱 결제 유저 정보
     * @param result      구글 결제 결과 객체
     * @param purchaseMap 구글 결제 결과 리스트
     * @return 생성된 {@link IapTask} 객체
     */
    public IapTask<List<IapPurchaseResult>> createPurchaseResultTask(
            IapAccount account, IapResult result, List<GoogleIapClient.UpdatedPurchase> purchaseMap) {
        return new UpdatePurchasesTask(client, account, result, purchaseMap);
    }

    /**
     * 소모성 상품의 결제 목록을 조회하는 작업을 수행할 {@link IapTask} 객체를 생성합니다.
     *
     * @param account 인앱 결제 유저 정보
     * @return 생성된 {@link IapTask} 객체
     */
    public IapTask<List<IapPurchase>> createConsumablePurchasesTask(IapAccount account) {
        return new QueryConsumablePurchasesTask(client, account);
    }

    /**
     * 활성 상품의 결제 목록을 조회하는 작업을 수행할 {@link IapTask} 객체를 생성합니다.
     *
     * @param account 인앱 결제 유저 정보
     * @return 생성된 {@link IapTask} 객체
     */
    public IapTask<List<IapPurchase>> createActivatedPurchasesTask(IapAccount account) {
        return new QueryActivatedPurchasesTask(client, account);
    }

    /**
     * 주어진 인자로 구독 결제의 상태 정보를 조회하는 작업을 수행할 {@link IapTask} 객체를 생성합니다.
     *
     * @param account                     구글 결제 유저 정보
     * @param includeExpiredSubscriptions 만료된 구독정보도 결과로 포함시킬 것인지 선택
     * @return 생성된 {@link IapTask} 객체
     */
    public IapTask<List<IapSubscriptionStatus>> createSubscriptionsStatusTask(IapAccount account, boolean includeExpiredSubscriptions) {
        return new QuerySubscriptionsStatusTask(client, account, includeExpiredSubscriptions);
    }

    /**
     * 주어진 인자를 사용해 작업 생성용 {@link TaskFactory} 객체를 생성합니다.
     *
     * @param client 작업에서 사용할 {@link GoogleIapClient} 객체
     * @return 생성된 {@link TaskFactory} 객체
     */
    public static TaskFactory create(GoogleIapClient client) {
        return new TaskFactory(client);
    }
}
