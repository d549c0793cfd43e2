package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

// Fields are filled by Gson; parceling writes and restores them all.
@Parcelize
class GroupService(
    /**
     * Lat and lon arrive as strings and are never converted here, so callers must parse them and
     * handle null or malformed values.
     */
    @SerializedName("GROUP_NO")
    @Expose val groupNo: Double? = null,
    @SerializedName("GROUP_NAME")
    @Expose val groupName: String? = null,
    @SerializedName("GROUP_ADDRESS")
    @Expose val address: String? = null,
    @SerializedName("PRESIDENT_NAME")
    @Expose val presidentName: String? = null,
    @SerializedName("PRESIDENT_MOBILE")
    @Expose val presidentMobile: String? = null,
    @SerializedName("LOCATION_LAT")
    @Expose val locationLat: String? = null,
    @SerializedName("LOCATION_LON")
    @Expose val locationLong: String? = null
) : Parcelable
