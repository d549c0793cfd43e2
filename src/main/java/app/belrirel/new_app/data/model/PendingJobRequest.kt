/*
 * Models pending requests for a mobile number; Gson maps the ResponseCode and Table keys to
 * camel-case properties.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a default, so the class can be built with no arguments.
 */
data class PendingJobRequest(
    val P_MobileNo: String? = "",
    val ReponseMessage: String? = "",
    @SerializedName("ResponseCode")
    val responseCode: String? = "",
    @SerializedName("Table")
    val table: TableList? = TableList()
) {
    data class TableList(
        val PendingRequests: List<PendingRequest>? = listOf()
    ) {
        data class PendingRequest(
            val NOTE: String? = "",
            val REQUESTID: String? = "",
            val REQUESTTYPE: String? = ""
        )
    }
}
