package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

/***************************** NEWS ***************************/
data class  NewsList(
    @SerializedName("ResponseCode")
    val responseCode:Int,
    val News: List<New>
)
