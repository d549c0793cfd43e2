package app.belrirel.new_app.data.model

import app.belrirel.new_app.data.db.entity.MessageEntity
import com.google.gson.annotations.SerializedName

/***************************** Messages ***************************/
data class MessageList(
    @SerializedName("ResponseCode")
    val responseCode: Int,
    val Message: List<MessageEntity>
)
