/*
 * Declares three phases, PREPARE, PENDING and CONFIRM, plus an empty companion object.
 */
package app.sign.model

enum class Phase {
    PREPARE,
    PENDING,
    CONFIRM;

    companion object
}
