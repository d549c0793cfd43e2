/*
 * Lists the messages given by Messages, in the order the caller arranged, one row_message row
 * each with the message text and its received date. isOnline is taken as Messages passes it; the
 * rows look the same either way.
 */
package app.belrirel.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.belrirel.R
import app.belrirel.new_app.data.db.entity.MessageEntity

class MyRecyclerViewAdapter(private val messages: List<MessageEntity>, private val activity: Messages,
                            isOnline: Boolean) : RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(activity.layoutInflater.inflate(R.layout.row_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtMessageContent.text = messages[position].Content
        holder.txtMessageDate.text = messages[position].ReceivedDate
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtMessageContent: TextView = itemView.findViewById(R.id.txtMessageContent)
        val txtMessageDate: TextView = itemView.findViewById(R.id.txtMessageDate)
    }
}
