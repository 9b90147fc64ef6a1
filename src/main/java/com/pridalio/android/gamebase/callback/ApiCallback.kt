package com.pridalio.android.gamebase.callback

/**
 * A callback interface for APIs.
 *
 */
interface ApiCallback
