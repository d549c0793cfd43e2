/*
 * Wraps the leave requests found under the EmployeeLeavesRequestList key; the list is null when
 * that key is absent.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LeaveRequestsList(@SerializedName("EmployeeLeavesRequestList") val data: List<LeaveRequest>?): Parcelable
