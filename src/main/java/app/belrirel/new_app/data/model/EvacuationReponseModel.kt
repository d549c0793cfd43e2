/*
 * Holds an evacuation reply as nullable strings that default to empty; Gson maps the ResponseCode
 * key onto the lowercase property.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class EvacuationReponseModel(
    val P_GROUP_ID: String?="",
    val P_HAJJ_COUNT: String?="",
    val P_TYPE: String?="",
    val ReponseMessage: String?="",
    @SerializedName("ResponseCode")
    val responseCode: String?=""
)
