/*
 * Gson-parsed statistics reply: the ResponseCode and Table keys fill camel-case fields, and
 * ReponseMessage matches by name.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class IncidentStatistics(
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Table")
    val table: IncidentStatisticsTable
)
