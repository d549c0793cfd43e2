/*
 * Holds a statistics reply that Gson parses: the response code, ReponseMessage read under its own
 * name, and the "Table" object.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class HajStatistic(
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Table")
    val table: HajStatisticsTable
)
