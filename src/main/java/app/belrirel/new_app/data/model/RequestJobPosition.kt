/*
 * Holds a job position entry as a code, a value and a Double sequence.
 */
package app.belrirel.new_app.data.model

data class RequestJobPosition(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
