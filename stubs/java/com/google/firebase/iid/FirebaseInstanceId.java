// Stand-in for Firebase's FirebaseInstanceId: its token is the one FirebaseMessaging gives.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Builds its instance-id result from FirebaseMessaging's token task.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        return new Task<>(token.isSuccessful() ? new InstanceIdResult(token.getResult()) : null, token.getException());
    }
}
