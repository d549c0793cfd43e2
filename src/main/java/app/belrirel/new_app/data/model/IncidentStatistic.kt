/*
 * One row pairing an INCIDENT_TYPE string with a COUNT stored as Double.
 */
package app.belrirel.new_app.data.model

data class IncidentStatistic(
    val COUNT: Double,
    val INCIDENT_TYPE: String
)
