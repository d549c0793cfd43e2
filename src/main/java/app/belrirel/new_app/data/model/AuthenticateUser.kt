/*
 * Carries user authentication data as one Gson-mapped, Parcelable value holding both request and
 * response fields.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only p_MobileNo and responseCode rename their JSON keys; every other property reads the key
 * matching its own name.
 */
@Parcelize
data class AuthenticateUser(
        val VerCode: String,
        @SerializedName("P_MobileNo")
        val p_MobileNo: String,
        val P_UserType: String,
        val P_UserID: String,
        val P_RowUserId: String,
        val P_Password: String,
        val P_UserPermission: String,
        val P_UserName: String,
        val P_ManagementId: String,
        //Response
        @SerializedName("ResponseCode")
        val responseCode: String,
        val ReponseMessage: String,
        val P_GROUP_LIMIT: String,
        val P_GROUP_ID: String,
        val P_GROUP_Name: String
) : Parcelable
