/*
 * Read-only CODE, VALUE and SEQUANCE fields, compared by value as data-class properties.
 */
package app.belrirel.new_app.data.model

data class IncidentType(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
