/*
 * Holds a Gson-parsed certificate reply: a response code, a message, and the PDF as a Base64
 * string.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class CertResponseModel(
    @SerializedName("ResponseCode")
    val responseCode: String = "",
    val ReponseMessage: String = "",
    val Base64Pdf: String = ""
)
