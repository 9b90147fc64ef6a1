/*
 * Fetches a push token through FirebaseMessaging and reports it as a TokenResult to a
 * TokenTask.OnCompleteListener. The callback always runs on the supplied executor, both when the
 * Firebase task completes and when the reflective call itself fails. That keeps the callback's
 * thread the same on both paths.
 */
package com.pridalio.android.push.fcm;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridalio.android.util.Reflect;

import java.util.concurrent.Executor;

class MessagingTokenProvider implements TokenTask {
    private final FirebaseMessaging messaging;

    MessagingTokenProvider(FirebaseMessaging messaging) {
        this.messaging = messaging;
    }

    MessagingTokenProvider() {
        this(FirebaseMessaging.getInstance());
    }

    @Override
    public void addOnCompleteListener(final Executor executor, final TokenTask.OnCompleteListener callback) {
        // The token Task returned by getToken is passed straight on as the target of the
        // reflective addOnCompleteListener call. The listener is registered with the caller's
        // executor.
        try {
            // getToken() is called by reflection so this compiles against older Firebase versions
            Reflect.invoke(Reflect.invoke(FirebaseMessaging.class, messaging, "getToken"),
                    Reflect.getMethod(Task.class, "addOnCompleteListener",
                            Executor.class, com.google.android.gms.tasks.OnCompleteListener.class),
                    executor, new com.google.android.gms.tasks.OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    callback.onComplete(new TokenResult(task.isSuccessful() ? task.getResult() : null, task.getException()));
                }
            });
        } catch (final Exception e) {
            // If any reflective step throws, for example because getToken is missing, the failure
            // is still delivered through the executor. The callback gets a null token and that
            // exception, never a synchronous throw.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(new TokenResult(null, e));
                }
            });
        }
    }
}
