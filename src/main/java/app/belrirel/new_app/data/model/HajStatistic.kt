package app.belrirel.new_app.data.model

/**
 * Only the Table field carries the statistics payload.
 */
data class HajStatistic(
    val ResponseCode: String,
    val ReponseMessage: String,
    val Table: TableSt
)
