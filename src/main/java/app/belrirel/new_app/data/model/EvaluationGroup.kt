package app.belrirel.new_app.data.model

/**
 * Same response shape as EvaluationForms, but with a TableX payload.
 */
data class EvaluationGroup(
    val ResponseCode: String,
    val ReponseMessage: String,
    val Table: TableX
)
