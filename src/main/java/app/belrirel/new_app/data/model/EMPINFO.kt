package app.belrirel.new_app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EMPINFO(
    val P_MOBILE_NO: String,
    val P_EmployeeName: String,
    val P_EmployeeNumber: String,
    val P_EmployeeImage: String,
    val ResponseCode: String,
    val ReponseMessage: String,
    val P_BirthDate: String,
    val P_Email: String,
    val P_Department: String,
    val P_Job: String
) : Parcelable
