/*
 * Holds a Gson-parsed authentication response for a mobile and passport holder, and can be passed
 * between Android components as a Parcelable.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parceling code from the constructor properties, so hajjInfo's type must
 * be parcelable too.
 */
@Parcelize
data class AuthenticateHajj(
    @SerializedName("P_MOBILE_NO")
    val mobileNo: String,
    @SerializedName("P_UserPermissions")
    val userPermission: String,
    @SerializedName("P_PASSPORT_NO")
    val passportNo: String,
    @SerializedName("P_NATIONALITY")
    val nationality: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    @SerializedName("ReponseMessage")
    val reponseMessage: String,
    @SerializedName("Table")
    val hajjInfo: HajjInfoList?


    ) : Parcelable
