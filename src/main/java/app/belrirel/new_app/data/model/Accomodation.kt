/*
 * Holds one accommodation record that Gson fills from JSON, matching each upper-case key to a
 * nullable property, so absent keys stay null.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

 @Parcelize
 class Accomodation : Parcelable {

    @SerializedName("ADDRESS")
     var address: String? = null

    @SerializedName("CLASSIFICATION")
     var classification: Int? = null

    @SerializedName("HOUSE_NAME")
     var houseName: String? = null

    @SerializedName("HOUSE_NAME_EN")
     var houseNameEn: String? = null

    @SerializedName("HOUSE_NO")
     var houseNo: String? = null

    @SerializedName("HOUSE_TYPE")
     var houseType: String? = null

    /**
     * Typed Any, so Gson keeps whatever JSON value arrives, such as a number, string or null, and
     * callers must check its type.
     */
    @SerializedName("LOCATION_LAT")
     var locationLat: Any? = null

    @SerializedName("LOCATION_LONG")
     var locationLong: Any? = null

    @SerializedName("PHONE_NO")
     var phoneNo: String? = null

    @SerializedName("REGISTER_NO")
     var registerNo: String? = null

    @SerializedName("HOUSE_ZONE")
     var zone: String? = null

}
