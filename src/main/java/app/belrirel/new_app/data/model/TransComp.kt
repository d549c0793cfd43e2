/*
 * Code-value pair whose SEQUANCE defaults to 0.0 when constructed without it.
 */
package app.belrirel.new_app.data.model

data class TransComp(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double = 0.0
)
