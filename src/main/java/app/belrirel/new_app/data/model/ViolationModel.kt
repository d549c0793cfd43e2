package app.belrirel.new_app.data.model

/**
 * All defaults are empty, so a bare instance gives an empty response code and an empty Table.
 */
data class ViolationModel(
    val P_USER_ID: String = "",
    val ReponseMessage: String = "",
    val ResponseCode: String = "",
    val Table: ArrayViolation = ArrayViolation()
)
