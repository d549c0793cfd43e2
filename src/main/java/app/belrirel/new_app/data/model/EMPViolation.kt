package app.belrirel.new_app.data.model

/**
 * Table is a single TableXXXXX object, not a list.
 */
data class EMPViolation(
    val P_MOBILE_NO: String,
    val ResponseCode: String,
    val ReponseMessage: String,
    val Table: TableXXXXX
)
