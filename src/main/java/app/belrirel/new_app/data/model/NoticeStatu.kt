/*
 * Has the same CODE, VALUE and SEQUANCE shape as NoticeParty.
 */
package app.belrirel.new_app.data.model

data class NoticeStatu(

	val CODE: String,

	val VALUE: String,

	val SEQUANCE: Double
)
