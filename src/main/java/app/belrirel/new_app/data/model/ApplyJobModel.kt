/*
 * Carries a Gson-parsed job application reply; unannotated fields are read from JSON keys that
 * exactly match their property names.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class ApplyJobModel(
    val IsValid: String? = "",
    val P_Gender: String? = "",
    val P_HolderNo: String? = "",
    @SerializedName("P_ISAGENT")
    val p_ISAGENT: String? = "",
    val P_Reasons: String? = "",
    val ReponseMessage: String? = "",
    @SerializedName("ResponseCode")
    val responseCode: String? = ""
)
