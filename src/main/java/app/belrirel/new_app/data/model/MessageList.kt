package app.belrirel.new_app.data.model

import app.belrirel.new_app.data.db.entity.MessageEntity

/***************************** Messages ***************************/
data class MessageList(
    val ResponseCode: Int,
    val Message: List<MessageEntity>
)
