/*
 * Holds one CODE/VALUE pair with a Double SEQUANCE, and none has a default, so each call must pass
 * all three.
 */
package app.belrirel.new_app.data.model

data class ConstructorModel(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
