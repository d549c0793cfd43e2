/*
 * Gson-mapped response where ResponseCode and Tables are renamed, and ReponseMessage binds by its
 * field name.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class ToWhomModel(
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    @SerializedName("Tables")
    val tables: Tables
)
