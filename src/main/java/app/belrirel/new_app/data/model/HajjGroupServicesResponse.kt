/*
 * Models a response envelope with a code, a message and a nullable services-office list under
 * "Table", laid out like the accommodation response.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HajjGroupServicesResponse(
        @SerializedName("ResponseCode")
        val responseCode:String,
        @SerializedName("ReponseMessage")
        val reponseMessage:String,
        @SerializedName("Table")
        val servicesOfficeList:HajjServicesOfficeList?
):Parcelable
