package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Same response shape as EvaluationForms, but with a GroupsTable payload.
 */
data class EvaluationGroup(
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Table")
    val table: GroupsTable
)
