package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Table is a single EmployeesTable object, not a list.
 */
data class EMPInstead(
    val P_MOBILE_NO: String,
    val P_StartDate: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Table")
    val table: EmployeesTable
)
