/*
 * Wraps the Incident entries in a fixed-size Array, which data-class equality compares by
 * reference.
 */
package app.belrirel.new_app.data.model

data class IncidentsTable(
        val Incidents: Array<Incident>
)
