/*
 * Holds one bus record parsed by Gson; each JSON key matches its property name, except
 * "ResponseCode", which maps to responseCode.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Kotlin adds a no-argument constructor, so Gson leaves missing
 * keys as empty strings, while explicit JSON nulls still become null.
 */
data class BusDetailsModel(
    val P_BUS_NO: String? = "",
    val P_GROUP_ID: String? = "",
    val P_HAJJ_COUNT: String? = "",
    val P_MANIFEST_ID: String? = "",
    val P_REACH_DATE_H: String? = "",
    val P_REACH_TIME: String? = "",
    val P_STATUS: String? = "",
    val P_STATUS_DESC: String? = "",
    val P_TRANSPORT_COMPANY: String? = "",
    val P_TRANSPORT_COMPANY_NAME: String? = "",
    val ReponseMessage: String? = "",
    @SerializedName("ResponseCode")
    val responseCode: String? = ""
)
