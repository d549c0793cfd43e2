/*
 * Holds a side number and description; both are nullable and default to empty strings.
 */
package app.belrirel.new_app.data.model

data class ToModel(
    val SIDE_DESC: String? = "",
    val SIDE_NO: String? = ""
)
