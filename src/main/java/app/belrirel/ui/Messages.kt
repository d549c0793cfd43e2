/*
 * Shows the user's messages in a RecyclerView and chooses between server data and locally stored
 * messages based on connectivity. onCreate sets up the toolbar and a linear layout manager, then
 * calls getMessages. When online, getMessages calls getServerMessages, which requests messages for the
 * stored mobile number and puts them ahead of the stored ones. When offline, it reads the
 * repository on a background thread. Every path builds a new MyRecyclerViewAdapter on the UI
 * thread and hides the hint text, while onResume and onPause register and clear this activity in
 * DataCache.
 */
package app.belrirel.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.db.entity.MessageEntity
import app.belrirel.new_app.data.db.newRep.MessagesRepositoryNew
import app.belrirel.util.DataCache
import app.belrirel.util.SharedPref
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class Messages : BaseActivity() {
    private var sharedPref: SharedPref? = null

    var mRecyclerView: RecyclerView? = null
    var mAdapter: RecyclerView.Adapter<*>? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Both the online and offline paths read this repository, and they only read messagesAsync
     * inside doAsync blocks, off the main thread.
     */
    val messagesRepositoryNew = MessagesRepositoryNew()
    override fun setUp() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        supportActionBar!!.title = getString(R.string.msg_menu)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.messages)
        mRecyclerView = findViewById(R.id.my_recycler_view)
        setUp()

        mRecyclerView!!.setHasFixedSize(false)
        // use a linear layout manager
        mLayoutManager = LinearLayoutManager(this)
        mRecyclerView!!.layoutManager = mLayoutManager
        getMessages();

        sharedPref = SharedPref.getInstance(this)
    }


    fun getMessages() {
        // Connectivity picks the source: online goes through getServerMessages and the server, while
        // offline shows only the stored messages.
        if (DataCache.getInstance().isIntenetConnected(this)) {
            getServerMessages()
        } else {

            doAsync {
                val storedMessages = messagesRepositoryNew.getMessagesAsync()

                uiThread {
                    val hintText: TextView = findViewById(R.id.hint_text)
                    hintText.visibility = View.GONE
                    mRecyclerView!!.visibility = View.VISIBLE

                    // The list is reversed in place, so stored [a, b, c] is shown as [c, b, a].
                    Collections.reverse(storedMessages)

                    // The adapter gets connectivity checked again at this moment, not the result
                    // of the earlier check.
                    mAdapter =
                        MyRecyclerViewAdapter(storedMessages, this@Messages, DataCache.getInstance().isIntenetConnected(this@Messages)
                        );
                    mRecyclerView!!.adapter = mAdapter
                }
            }
        }
    }

    override fun onBackPressed() {

        super.onBackPressed()

    }

    override fun onResume() {
        super.onResume()

        // DataCache points at this activity only while it is in the foreground, and onPause clears
        // the reference.
        DataCache.getInstance().messagesActivity = this
    }

    override fun onPause() {
        super.onPause()

        DataCache.getInstance().messagesActivity = null
        // Marks the launching intent with "isBG" once the screen goes to the background.
        intent.putExtra("isBG", true)
    }

    fun getServerMessages() {
        // The stored value is cast to String, so a non-String value throws here. The number is
        // rejected when it is empty or equals the literal text "null" or "ull", and the user is
        // shown a message instead.
        var mobileNumber = SharedPref.getInstance(applicationContext).getByParameter("MOB_NUM") as String
        if (mobileNumber.isNotEmpty() && mobileNumber != "null" && mobileNumber != "ull") {
            showLoading()
            // The request runs on the io scheduler and the result is handled on the main thread.
            // The subscription is collected in compositeDisposable.
            compositeDisposable.add(dataAccManager.getMessages(mobileNumber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({

                    // A responseCode of 0 takes the server path. Any other code falls back to the
                    // stored messages alone.
                    if (it.responseCode == 0) {
                        // When the server returns an empty list, nothing is shown, not even the
                        // stored messages.
                        if (!it.Message.isEmpty()) {
                            doAsync {

                                // server messages first, followed by the stored ones in reverse order
                                var messageList= arrayListOf<MessageEntity> ()

                                // Server messages keep their order and the stored ones follow
                                // reversed: server [s1, s2] with stored [a, b] gives [s1, s2, b,
                                // a].
                                it.Message?.let { serverMessages -> messageList.addAll(serverMessages) }
                                val storedMessages = messagesRepositoryNew.getMessagesAsync()
                                storedMessages?.let{
                                    Collections.reverse(storedMessages)
                                    messageList.addAll(storedMessages)
                                }
                                // When both sources are empty, the hint text stays visible and no
                                // adapter is set.
                                if (messageList.size != 0) {

                                    uiThread {
                                        val hintText: TextView = findViewById(R.id.hint_text)
                                        hintText.visibility = View.GONE
                                        mRecyclerView!!.visibility = View.VISIBLE

                                        mAdapter =
                                            MyRecyclerViewAdapter(messageList, this@Messages, DataCache.getInstance().isIntenetConnected(this@Messages)
                                            );
                                        mRecyclerView!!.adapter = mAdapter
                                    }

                                }

                            }

                        }
                    } else {
                        doAsync {
                            val storedMessages = messagesRepositoryNew.getMessagesAsync()

                            uiThread {

                                // The stored list replaces the hint only when it is non-null and
                                // non-empty.
                                if (storedMessages != null && !storedMessages.isEmpty()) {
                                    val hintText: TextView = findViewById(R.id.hint_text)
                                    hintText.visibility = View.GONE
                                    mRecyclerView!!.visibility = View.VISIBLE

                                    Collections.reverse(storedMessages)

                                    mAdapter =
                                        MyRecyclerViewAdapter(
                                            storedMessages,
                                            this@Messages,
                                            DataCache.getInstance().isIntenetConnected(this@Messages)
                                        );
                                    mRecyclerView!!.adapter = mAdapter
                                }
                            }
                        }

                    }

                    // This runs as soon as the response is handled, before the doAsync work
                    // finishes, so the loading indicator can go away before the list appears.
                    hideLoading()

                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }
                ))
        } else
            showMessage("رقم جوالك غير معرف في النظام , يرجى مراجعة قسم تقنية المعلومات لإضافة الرقم والتمكن من إستخدام الرسائل")

    }


}
