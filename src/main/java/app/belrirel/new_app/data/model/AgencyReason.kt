/*
 * Immutable record of a CODE, a VALUE and a Double SEQUANCE, compared by value.
 */
package app.belrirel.new_app.data.model

data class AgencyReason(
        val CODE:String,
        val VALUE:String,
        val SEQUANCE:Double
)
