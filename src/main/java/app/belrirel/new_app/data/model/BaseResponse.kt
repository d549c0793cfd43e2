package app.belrirel.new_app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BaseResponse(
        val ResponseCode: String,
        val ErrorCode: Int,
        val ReponseMessage: String,
        val P_ROW_ID:String = "") : Parcelable {

    /**
     * Parses ReponseMessage, not ResponseCode; throws NumberFormatException when the message is
     * not an integer.
     */
    fun getResultCode() = ReponseMessage.toInt()
}
