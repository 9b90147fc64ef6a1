/*
 * Push service of type FCM that fetches a registration token asynchronously. requestToken takes a
 * TokenTask from TokenProviders and receives its completion on a single-thread executor shared by
 * every instance. It then passes the result through UiThreadHelper to the caller's callback. The
 * callback gets either a success result with the token or code 101 with a null token.
 */
package com.pridalio.android.push.fcm;

import android.content.Context;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushService;
import com.pridalio.android.push.RequestTokenCallback;
import com.pridalio.android.push.analytics.ToastPushAnalytics;
import com.pridalio.android.stats.SdkStatsReporter;
import com.pridalio.android.util.UiThreadHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 파이어베이스 클라우드 메시지 서비스 클래스이다.
 */
public class FirebasePushService extends PushService {

    private static final String TAG = FirebasePushService.class.getSimpleName();

    /**
     * Static, so all instances queue their completion listeners on this one thread, where they run
     * in submission order.
     */
    private static final Executor tokenExecutor = Executors.newSingleThreadExecutor();

    public FirebasePushService(Context context) {
        super(context);
        // Analytics setup and the usage report run on every construction.
        ToastPushAnalytics.initialize(context);
        // The string names this module for the usage report.
        SdkStatsReporter.report(context, "push-fcm");
    }

    @Override
    public void requestToken(Context context, final RequestTokenCallback callback) {
        TokenTask tokenTask = TokenProviders.getProvider();
        tokenTask.addOnCompleteListener(tokenExecutor, new TokenTask.OnCompleteListener() {
            @Override
            public void onComplete(final TokenTask.TokenResult tokenResult) {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // TokenResult counts a null token as failure even without an exception, so
                        // the exception passed on here can be null.
                        if (!tokenResult.isSuccessful()) {
                            Exception exception = tokenResult.getException();
                            String message = "Fail to get a token";
                            if (exception != null) {
                                // An exception whose message is "timeout" gives "Fail to get a
                                // token caused by timeout"; a null message gives "caused by null".
                                message += String.format(" caused by %s", exception.getMessage());
                            }
                            PushLog.e(TAG, message, exception);
                            callback.onReceive(new PushResult(101, message, exception),
                                    null);
                            return;
                        }

                        String token = tokenResult.getToken();
                        PushResult pushResult;
                        if (token != null) {
                            pushResult = PushResult.newSuccess();
                        } else {
                            pushResult = new PushResult(101,
                                    "Fail to get a token (token is null)");
                        }
                        callback.onReceive(pushResult, token);
                    }
                });
            }
        });
    }

    @Override
    public String getPushType() {
        return "FCM";
    }
}
