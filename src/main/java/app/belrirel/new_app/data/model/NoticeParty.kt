/*
 * Pairs a CODE with a VALUE and a SEQUANCE number.
 */
package app.belrirel.new_app.data.model

data class NoticeParty(

	val CODE: String,

	val VALUE: String,

	val SEQUANCE: Double
)
