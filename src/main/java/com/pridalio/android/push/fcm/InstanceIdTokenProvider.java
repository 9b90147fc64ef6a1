/*
 * Fetches a push token through the Firebase instance-ID API and hands it to a
 * TokenTask.OnCompleteListener as a TokenResult. The Firebase task's completion is adapted into
 * that result on the given executor.
 */
package com.pridalio.android.push.fcm;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.Executor;

class InstanceIdTokenProvider implements TokenTask {
    private final FirebaseInstanceId instanceId;

    InstanceIdTokenProvider(FirebaseInstanceId instanceId) {
        this.instanceId = instanceId;
    }

    InstanceIdTokenProvider() {
        this(FirebaseInstanceId.getInstance());
    }

    @Override
    public void addOnCompleteListener(Executor executor, final TokenTask.OnCompleteListener callback) {
        instanceId.getInstanceId().addOnCompleteListener(executor, new com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // getResult is only read after a successful task, so a failed task gives a null
                // token together with task.getException() rather than throwing here.
                InstanceIdResult result = task.isSuccessful() ? task.getResult() : null;
                String token = (!task.isSuccessful() || result == null) ? null : result.getToken();
                callback.onComplete(new TokenResult(token, task.getException()));
            }
        });
    }
}
