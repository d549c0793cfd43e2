/*
 * Pairs a code with a value and a double-typed sequence number.
 */
package app.belrirel.new_app.data.model

data class EvacuationModel(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
