/*
 * Gson-mapped violation response; every field has a default, so it can be built without arguments,
 * and Table binds to table.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class ViolationModel(
    val P_USER_ID: String = "",
    val ReponseMessage: String = "",
    @SerializedName("ResponseCode")
    val responseCode: String = "",
    @SerializedName("Table")
    val table: ArrayViolation = ArrayViolation()
)
