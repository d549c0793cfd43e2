package app.belrirel.new_app.data.model

/**
 * Table is a single TableXXXXXX object, not a list.
 */
data class EMPInstead(
    val P_MOBILE_NO: String,
    val P_StartDate: String,
    val ResponseCode: String,
    val ReponseMessage: String,
    val Table: TableXXXXXX
)
