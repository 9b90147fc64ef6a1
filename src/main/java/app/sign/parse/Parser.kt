package app.sign.parse

/*
Parser of a response of server.
*/
interface Parser<T> {
    /**
     * Implementations turn a raw response body into T and may throw on bad input.
     */
    fun parse(str: String): T
}
