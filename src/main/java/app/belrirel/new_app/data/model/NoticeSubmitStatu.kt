/*
 * Holds one code and value pair with a Double sequence, all non-null.
 */
package app.belrirel.new_app.data.model

data class NoticeSubmitStatu(
    val CODE: String,
    val VALUE: String,
    val SEQUANCE: Double
)
