/*
 * Gson fills data from the HajjGroupServices array of GroupService items, leaving it null if that
 * key is missing.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HajjServicesOfficeList(
    @SerializedName("HajjGroupServices")
    val data: List<GroupService>?
) : Parcelable
