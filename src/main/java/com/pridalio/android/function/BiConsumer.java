package com.pridalio.android.function;

/**
 * An operation that takes two arguments and returns nothing.
 */
public interface BiConsumer<T, U> {
    /**
     * Same shape as java.util.function.BiConsumer, without andThen.
     */
    void accept(T t, U u);
}
