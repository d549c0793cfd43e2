/*
 * Carries one employee's profile fields and the response status as a Parcelable, so it can travel
 * in a Bundle.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EMPINFO(
    val P_MOBILE_NO: String,
    val P_EmployeeName: String,
    @SerializedName("P_EmployeeNumber")
    val p_EmployeeNumber: String,
    val P_EmployeeImage: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    val ReponseMessage: String,
    val P_BirthDate: String,
    val P_Email: String,
    val P_Department: String,
    val P_Job: String
) : Parcelable
