package app.belrirel.new_app.data.model

/**
 * Property names copy the response keys, so the misspelled ReponseMessage must stay as written.
 */
data class IncidentStatistics(
    val ResponseCode: String,
    val ReponseMessage: String,
    val Table: TableXXXX
)
