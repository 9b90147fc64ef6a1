package com.pridalio.android.push.concurrent;

import java.util.concurrent.Future;

public class Futures {

    /**
     * 즉시 결과를 돌려줄 수 있는 Future 객체를 반환한다.
     */
    public static <TResult> Future<TResult> immediate(TResult result) {
        // The returned future already holds the result, so get does not block.
        return new ImmediateFuture<>(result);
    }

    private Futures() {
    }
}
