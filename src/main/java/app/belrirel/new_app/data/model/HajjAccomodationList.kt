/*
 * Wraps a nullable list of Accomodation entries read from the "HajjAccommodation" JSON key.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HajjAccomodationList(
    @SerializedName("HajjAccommodation")
    val data:List<Accomodation>?
):Parcelable
