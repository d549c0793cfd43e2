package app.belrirel.new_app.data.model

/**
 * Table is a required, non-null property alongside the response code and message.
 */
data class EvaluationForms(
    val P_ManagementId: String,
    val ResponseCode: String,
    val ReponseMessage: String,
    val Table: Table
)
