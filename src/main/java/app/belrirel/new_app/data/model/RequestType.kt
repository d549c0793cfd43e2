/*
 * Holds a request type entry as a code, a value and a Double sequence.
 */
package app.belrirel.new_app.data.model

data class RequestType(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
