package app.belrirel.new_app.data.model

/**
 * Property names match the response keys exactly, including the misspelled ReponseMessage, so
 * renaming breaks field mapping.
 */
data class IncidentList(
    val P_HajjNo: String,
    val ResponseCode: String,
    val ReponseMessage: String,
    val Table: TableXX
)
