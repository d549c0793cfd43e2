/*
 * Gson fills data from the AuthenticateHajj array, and data is null if that key is missing.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HajjInfoList(
    @SerializedName("AuthenticateHajj")
    val data: List<HajjInfo>?
) : Parcelable
