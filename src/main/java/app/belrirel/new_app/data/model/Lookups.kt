/*
 * Lookup response carrying a code, message and the Tables payload; ReponseMessage has no
 * annotation, so Gson matches its field name.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class Lookups(
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Tables")
    val tables: Tables
)
