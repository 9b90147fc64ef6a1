/*
 * Package-private contract for an asynchronous token fetch: a listener added with an executor is
 * handed a TokenResult holding either the token or the failure.
 */
package com.pridalio.android.push.fcm;

import java.util.concurrent.Executor;

interface TokenTask {

    interface OnCompleteListener {
        void onComplete(TokenResult tokenResult);
    }

    void addOnCompleteListener(Executor executor, OnCompleteListener listener);

    class TokenResult {
        private final String token;
        private final Exception exception;

        TokenResult(String token, Exception exception) {
            this.token = token;
            this.exception = exception;
        }

        public boolean isSuccessful() {
            // Success needs a token and no exception; a null token alone also counts as failure.
            return token != null && exception == null;
        }

        public Exception getException() {
            return exception;
        }

        public String getToken() {
            return token;
        }
    }
}
