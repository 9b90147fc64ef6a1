/*
 * Pairs a success or failure status and an optional exception with a string container that is
 * never null: a missing container becomes an empty one, and the raw-text constructor parses JSON
 * into a fresh container. The factory methods choose between passing a container and passing raw
 * text.
 */
package com.pridalio.android.gamebase.language

class LocalizedStringsResult private constructor(
    container: GamebaseLocalizedStringContainer?,
    val status: Status,
    val exception: Exception?,
) {
    enum class Status {
        SUCCESS,
        FAIL,
    }

    val container: GamebaseLocalizedStringContainer

    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    init {
        this.container = container ?: GamebaseLocalizedStringContainer()
    }

    private constructor(localizedStringsRaw: String?, status: Status, exception: Exception?) : this(
        GamebaseLocalizedStringContainer().also { container ->
            if (localizedStringsRaw != null) {
                // Null text leaves the container empty; malformed text also leaves it empty, since
                // loadRawStrings catches the parse error.
                container.loadRawStrings(localizedStringsRaw)
            }
        },
        status,
        exception
    )

    companion object Factory {
        @Suppress("UNUSED")
        fun success(container: GamebaseLocalizedStringContainer): LocalizedStringsResult {
            return LocalizedStringsResult(container, Status.SUCCESS, null)
        }

        @Suppress("UNUSED")
        fun failure(container: GamebaseLocalizedStringContainer?, exception: Exception? = null): LocalizedStringsResult {
            return LocalizedStringsResult(container, Status.FAIL, exception)
        }

        fun success(localizedStringsRaw: String): LocalizedStringsResult {
            return LocalizedStringsResult(localizedStringsRaw, Status.SUCCESS, null)
        }

        // A bare null argument is ambiguous between the two failure overloads, so callers cast it,
        // as StringLoader does with null as String?.
        fun failure(localizedStringsRaw: String?, exception: Exception? = null): LocalizedStringsResult {
            return LocalizedStringsResult(localizedStringsRaw, Status.FAIL, exception)
        }
    }
}
