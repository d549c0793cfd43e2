/*
 * Gson-mapped, Parcelable server reply carrying a response code, error code, message and row id.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BaseResponse(
        @SerializedName("ResponseCode")
        val responseCode: String,
        val ErrorCode: Int,
        @SerializedName("ReponseMessage")
        val reponseMessage: String,
        val P_ROW_ID:String = "") : Parcelable {

    /**
     * Parses the message text as an Int; non-numeric text throws NumberFormatException.
     */
    fun getResultCode() = reponseMessage.toInt()
}
