/*
 * Same CODE, VALUE and SEQUANCE shape, held as read-only constructor properties.
 */
package app.belrirel.new_app.data.model

data class IncidentSourceHospital(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
