/*
 * Data class holding CODE, VALUE and SEQUANCE, with equals and copy generated.
 */
package app.belrirel.new_app.data.model

data class IncidentSource(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
