package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Table is a single ViolationsTable object, not a list.
 */
data class EMPViolation(
    val P_MOBILE_NO: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Table")
    val table: ViolationsTable
)
