/*
 * Models a response envelope with a code and message string, plus a nullable accommodation list
 * read from the "Table" key.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HajjAccomodationResponse(
    @SerializedName("ResponseCode")
    val responseCode:String,
    @SerializedName("ReponseMessage")
    val reponseMessage:String,
    @SerializedName("Table")
    val accomodationList:HajjAccomodationList?
):Parcelable
