/*
 * Pairs a group number with its group name, both held as strings.
 */
package app.belrirel.new_app.data.model

data class Group(
    val Group_No: String,
    val Group_Name: String
)
