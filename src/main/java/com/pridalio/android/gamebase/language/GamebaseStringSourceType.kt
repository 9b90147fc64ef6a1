package com.pridalio.android.gamebase.language

/**
 * Where the localized strings are read from: a raw resource (FILE), an asset (ASSET), a URL
 * (NETWORK), or the given text itself (RAW).
 */
enum class GamebaseStringSourceType {
    FILE,
    ASSET,
    NETWORK,
    RAW,
}
