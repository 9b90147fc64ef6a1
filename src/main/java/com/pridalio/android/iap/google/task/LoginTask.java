package com.pridalio.android.iap.google.task;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.TaskLogger2;

/**
 * 로그인 작업을 수행할 {@code Callable} 구현체입니다.
 */
class LoginTask extends ReprocessPurchasesTask<Void> {

    /**
     * 주어진 {@link GoogleIapClient} 객체로 수행할 작업 구현체 객체를 생성합니다.
     *
     * @param client 작업을 수행할 {@link GoogleIapClient} 객체
     */
    LoginTask(GoogleIapClient client, IapAccount account) {
        super(client, "LOGIN", account);
    }

    LoginTask(GoogleIapClient client, IapAccount account, TaskLogger2 logger) {
        super(client, "LOGIN", account, logger);
    }

    /**
     * 로그인 작업을 수행하는 메서드입니다. 결제 재처리 작업을 수행합니다.
     *
     * @return {@code null}
     * @throws IapException 결제 재처리 작업이 실패한 경우
     */
    @Override
    public Void call() throws IapException {
        IapLog.d(TAG, "Execute the login task.");

        // Login has no step of its own beyond reprocessing every pending purchase, and any
        // reprocessing failure fails the login task.
        reprocessAllPurchases();

        return null;
    }
}
