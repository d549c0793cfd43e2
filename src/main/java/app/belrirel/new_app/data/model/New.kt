/*
 * One news item with id, title, body and image, matched to JSON by field name.
 */
package app.belrirel.new_app.data.model

data class New(
    val Id: Int,
    val Title: String,
    val Body: String,
    val Image: String
)
