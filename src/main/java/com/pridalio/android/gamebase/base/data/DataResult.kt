package com.pridalio.android.gamebase.base.data

/**
 * The result of a step that gives either data or an error.
 */
data class DataResult<D, E>(val data: D?, val error: E?)

/**
 * Both aliases name the same class, so their values compare equal field by field.
 */
typealias ResultPair<D, E> = DataResult<D, E>

typealias DataErrorPair<D, E> = DataResult<D, E>
