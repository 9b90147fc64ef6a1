package app.sign.model

/**
 * Success carries data, Failure a throwable, and Empty a shared instance with no payload.
 */
sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>()

    data class Failure(val exception: Throwable) : Result2<Nothing>()

    class Empty : Result2<Nothing>() {
        companion object {
            val EMPTY = Empty()
        }
    }
}
