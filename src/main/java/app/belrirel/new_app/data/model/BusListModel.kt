/*
 * Maps a bus-list JSON reply through Gson: the top-level code, message and group id wrap a Table
 * object, and its Buses array yields the bus entries.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class BusListModel(
    val P_GROUP_ID: String = "",
    val ReponseMessage: String = "",
    @SerializedName("ResponseCode")
    val responseCode: String = "",
    @SerializedName("Table")
    val table: BusList = BusList()
) {
    /**
     * Every parameter has a default, so Kotlin adds a no-arg constructor, and an absent Table or
     * Buses key leaves an empty list rather than null.
     */
    data class BusList(
        @SerializedName("Buses")
        val buses: List<Buse> = listOf()
    ) {
        data class Buse(
            val P_BUS_NO: String = "",
            val P_GROUP_ID: String = "",
            val P_HAJJ_COUNT: Int = 0,
            val P_MANIFEST_ID: Int = 0,
            val P_REACH_DATE_H: String = "",
            val P_REACH_TIME: String = "",
            val P_STATUS: String = "",
            val P_STATUS_DESC: String = "",
            val P_TRANSPORT_COMPANY: String = "",
            val P_TRANSPORT_COMPANY_NAME: String = ""
        )
    }
}
