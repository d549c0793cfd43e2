/*
 * One code/value option with an ordering sequence, matched to JSON by field name.
 */
package app.belrirel.new_app.data.model

data class MashaerModel(
    var CODE: String,
    var VALUE: String,
    val SEQUANCE: Double = 0.0
)
