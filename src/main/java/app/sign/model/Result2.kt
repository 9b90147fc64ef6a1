package app.sign.model

/**
 * Success carries data, Error a throwable, and Empty a shared instance with no payload.
 */
sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>()

    data class Error(val ex: Throwable) : Result2<Nothing>()

    class Empty : Result2<Nothing>() {
        companion object {
            val EMPTY = Empty()
        }
    }
}
