/*
 * Routes message storage through the DAO from AppController's database, fetched at construction,
 * which throws if that database is still null; inserts go to a background thread, reads return
 * LiveData or a list.
 */
package app.belrirel.new_app.data.db.newRep

import androidx.lifecycle.LiveData
import app.belrirel.new_app.data.db.dao.MessageDAO
import app.belrirel.new_app.data.db.entity.MessageEntity
import app.belrirel.util.app_session.AppController
import com.a2a.android.hbtf.util.AppLogger
import com.a2a.android.hbtf.util.ext.toJson
import org.jetbrains.anko.doAsync

class MessagesRepositoryNew {

   private val messageDAO:MessageDAO
    init {
        messageDAO= AppController.database!!.messageDAO()
    }


    fun insertMessage(messageEntity: MessageEntity) {
        // Catches only logging or scheduling errors; an insert that fails does so later on the
        // background thread, outside this handler.
        try {
            AppLogger.d("DB Insert Message " + messageEntity.toJson())
            // Room does not allow inserts on the main thread
            doAsync {
                messageDAO.insert(messageEntity)
            }
        } catch (exc: Exception) {
            AppLogger.d("Exc DB Insert Message " + exc + " \n " + messageEntity.toJson())
        }
    }

    /**
     * The callback gets the LiveData at once; Room runs the query when it is observed.
     */
    fun getMessages(listFun: (LiveData<List<MessageEntity>>) -> Unit) {
        val messages =messageDAO.getMessages()

        try {
            listFun.invoke(messages)
        } catch (e: Exception) {
            AppLogger.d("Exc get list of messages " + e.cause)
        }
    }

    fun getMessagesAsync(): List<MessageEntity> {
        return messageDAO.getMessagesAsync()

    }



}
