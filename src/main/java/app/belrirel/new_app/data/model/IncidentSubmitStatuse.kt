/*
 * Holds a CODE string, a VALUE string and a Double SEQUANCE.
 */
package app.belrirel.new_app.data.model

data class IncidentSubmitStatuse(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
