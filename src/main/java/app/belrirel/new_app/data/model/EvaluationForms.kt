/*
 * Gson-mapped response holding a response code, a message, a management ID and an
 * EvaluationFormsTable payload.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class EvaluationForms(
    val P_ManagementId: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Table")
    val table: EvaluationFormsTable
)
