/*
 * Each of the two purposes carries a string code and overrides describe() with a readable name.
 */
package app.sign.model

enum class Purpose(val code: String) {
    AUTH("auth") {
        override fun describe() = "authentication"
    },
    SIGN("sign") {
        override fun describe() = "signature"
    };

    abstract fun describe(): String
}
