package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

// Fields are filled by Gson only; parceling writes and restores no state.
@Parcelize
class GroupService() : Parcelable {
    /**
     * Lat and lon arrive as strings and are never converted here, so callers must parse them and
     * handle null or malformed values.
     */
    @SerializedName("GROUP_NO")
    @Expose var groupNo: Double? = null
        private set
    @SerializedName("GROUP_NAME")
    @Expose var groupName: String? = null
        private set
    @SerializedName("GROUP_ADDRESS")
    @Expose var address: String? = null
        private set
    @SerializedName("PRESIDENT_NAME")
    @Expose var presidentName: String? = null
        private set
    @SerializedName("PRESIDENT_MOBILE")
    @Expose var presidentMobile: String? = null
        private set
    @SerializedName("LOCATION_LAT")
    @Expose var locationLat: String? = null
        private set
    @SerializedName("LOCATION_LON")
    @Expose var locationLong: String? = null
        private set
}
