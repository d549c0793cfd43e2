package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson can leave these non-null fields null when a key is missing, since it bypasses Kotlin null
 * checks.
 */
data class HajInfo(
    val P_HajNumber: String,
    val P_HajName: String,
    val P_PassportNumber: String,
    val P_Nationality: String,
    val P_HajStatus: String,
    val P_Address: String,
    val P_ServiceOffice: String,
    val P_GroupNumber: String,
    val P_GroupName: String,
    val ResponseCode: String,
    val ReponseMessage: String,
    @SerializedName("P_HD_ID IN")
    val P_HajID: String
)
