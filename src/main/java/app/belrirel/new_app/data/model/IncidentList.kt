/*
 * Gson-parsed reply: the ResponseCode and Table keys fill responseCode and table, while P_HajjNo
 * and ReponseMessage match by name.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class IncidentList(
    val P_HajjNo: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Table")
    val table: IncidentsTable
)
