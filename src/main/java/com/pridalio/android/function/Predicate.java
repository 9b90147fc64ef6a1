package com.pridalio.android.function;

/**
 * A test of one argument.
 */
public interface Predicate<T> {
    /**
     * Same shape as java.util.function.Predicate, without its default combinators.
     */
    boolean test(T t);
}
