/*
 * Carries a request flag and id with a response message and code; Gson maps the ResponseCode key.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class ReplayPendingJobModel(
    val P_RequestFlag: String? = "",
    val P_RequestId: String? = "",
    val ReponseMessage: String? = "",
    @SerializedName("ResponseCode")
    val responseCode: String? = ""
)
