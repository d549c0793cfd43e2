/*
 * Holds a damage type's code and value; SEQUANCE defaults to 0.0 when absent.
 */
package app.belrirel.new_app.data.model

data class DamageType(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double = 0.0
)
