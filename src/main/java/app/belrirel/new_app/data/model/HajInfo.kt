/*
 * Holds one Haj record that Gson parses from JSON, with identity, passport, status, address,
 * office and group fields plus the server's response code and message.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unannotated fields match JSON keys by their exact property name, and P_HajID reads the key
 * "P_HD_ID IN", space included.
 */
data class HajInfo(
    @SerializedName("P_HajNumber")
    val p_HajNumber: String,
    @SerializedName("P_HajName")
    val p_HajName: String,
    @SerializedName("P_PassportNumber")
    val p_PassportNumber: String,
    @SerializedName("P_Nationality")
    val p_Nationality: String,
    val P_HajStatus: String,
    val P_Address: String,
    val P_ServiceOffice: String,
    @SerializedName("P_GroupNumber")
    val p_GroupNumber: String,
    @SerializedName("P_GroupName")
    val p_GroupName: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("P_HD_ID IN")
    val P_HajID: String
)
