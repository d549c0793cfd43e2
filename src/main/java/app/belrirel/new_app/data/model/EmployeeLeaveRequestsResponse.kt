/*
 * Wraps a leave-request reply. Gson fills the properties from the JSON keys ResponseCode,
 * ReponseMessage and Table, and Parcelize lets the object be passed between Android components in
 * a Bundle.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EmployeeLeaveRequestsResponse (

    @SerializedName("ResponseCode")
    val responseCode : String,

    @SerializedName("ReponseMessage")
    val reponseMessage : String,

    @SerializedName("Table")
    val leaveRequestsList: LeaveRequestsList?
):Parcelable{
    /**
     * Lists all three properties, printing null when Table is absent.
     */
    override fun toString(): String {
        return "EmployeeLeaveRequestsResponse(responseCode=$responseCode, reponseMessage=$reponseMessage, leaveRequestsList=$leaveRequestsList)"
    }
}
