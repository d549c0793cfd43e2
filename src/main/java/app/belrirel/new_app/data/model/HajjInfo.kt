/*
 * Holds one pilgrim record that Gson fills from a JSON object, with each SerializedName key mapped
 * to a property, and that Android can pass between components as a Parcelable.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties.
 */
@Parcelize
data class HajjInfo(
    @SerializedName("HAJJ_HD_ID")
    val hajjID: Int,
    @SerializedName("HAJJ_NO")
    val hajjNo:String,
    @SerializedName("HAJJ_NAME_AR")
    val hajjNameAr:String,
    @SerializedName("MOBILE_NO")
    val mobileNo:String,
    @SerializedName("EMAIL")
    val email:String,
    @SerializedName("HAJJ_STATUS")
    val hajjStatus:String,
    @SerializedName("GROUP_NO")
    val groupNo:String,
    @SerializedName("GROUP_NAME")
    val groupName:String



):Parcelable
