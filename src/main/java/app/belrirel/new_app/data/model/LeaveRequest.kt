/*
 * Holds one leave request as Gson reads it from upper-case JSON keys, and lets it pass between
 * Android components as a Parcelable; dates and status stay unparsed strings.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON leave 0 or null; as a plain class, equality is by reference.
 */
@Parcelize
class LeaveRequest(
    @SerializedName("LEAVE_ID")
    val leaveID: Int = 0,
    @SerializedName("EMPLOYEE_ID")
    val employeeID: Int = 0,
    @SerializedName("EMPLOYEE_NAME")
    val employeeName: String? = null,
    @SerializedName("VACATION_TYPE")
    val vacationType: String? = null,
    @SerializedName("START_DATE")
    val startDate: String? = null,
    @SerializedName("END_DATE")
    val endDate: String? = null,
    @SerializedName("DAYS_COUNT")
    val daysCount: Int = 0,
    @SerializedName("STATUS")
    val status: String? = null,
    @SerializedName("NOTES")
    val notes: String? = null,
    @SerializedName("ALTERNATIVE_EMPLOYEE")
    val alternativeEmployee: String? = null
) : Parcelable
