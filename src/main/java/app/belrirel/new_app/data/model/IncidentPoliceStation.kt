/*
 * Immutable CODE and VALUE strings paired with a Double SEQUANCE.
 */
package app.belrirel.new_app.data.model

data class IncidentPoliceStation(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
