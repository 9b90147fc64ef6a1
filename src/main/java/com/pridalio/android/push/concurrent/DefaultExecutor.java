package com.pridalio.android.push.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * Push SDK에서 사용하는 기본 스레드 풀 클래스
 */
public class DefaultExecutor {

    /**
     * Shared by the whole push SDK and created once when the class loads; never shut down here.
     */
    private final static ExecutorService EXECUTOR = new NamedExecutor("push-default").getExecutor();

    /**
     * 기본 스레드풀
     *
     * @return ExecutorService
     */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    private DefaultExecutor() {
    }
}
