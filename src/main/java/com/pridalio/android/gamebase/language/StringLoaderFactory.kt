/*
 * Maps a string source type to the loader that reads it, building a new loader on each call except
 * for RAW, which returns the shared PassThroughTranslator instance.
 */
package com.pridalio.android.gamebase.language

class StringLoaderFactory {
    companion object Factory {
        fun createLoader(
            gamebaseStringSourceType: GamebaseStringSourceType
        ): StringLoader {
            return when (gamebaseStringSourceType) {
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                GamebaseStringSourceType.RAW -> PassThroughTranslator
            }
        }

        fun createLoader(
            gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>
        ): StringLoader {
            // Only the type picks the loader; the pair's string is not used here.
            return createLoader(gamebaseStringSourcePair.first)
        }
    }
}
