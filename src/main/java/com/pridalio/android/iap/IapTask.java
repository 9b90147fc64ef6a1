/*
 * Base for IAP work that returns a value or throws IapException; execute runs call on the current
 * thread and hands the consumer either SUCCESS with the value or the exception's result with null.
 */
package com.pridalio.android.iap;

import com.pridalio.android.function.BiConsumer;

import java.util.concurrent.Callable;

public abstract class IapTask<T> implements Callable<T> {

    public void execute(BiConsumer<IapResult, T> consumer) {
        try {
            consumer.accept(IapResults.SUCCESS, call());
        } catch (IapException e) {
            consumer.accept(e.getResult(), null);
        }
    }

    @Override
    public abstract T call() throws IapException ;

}
