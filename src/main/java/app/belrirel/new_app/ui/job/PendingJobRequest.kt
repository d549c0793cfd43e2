/*
 * Shows the user's pending job requests in a JazzyListView, with Accept and Decline buttons on
 * each row that send a reply. onCreate sets the layout, configures the toolbar through setUp,
 * binds the list and then starts the fetch. The fetch runs on the IO scheduler and delivers on the
 * main thread. A responseCode of "0" installs a new adapter built from the returned rows; any
 * other code shows an error message. Both requests join the shared compositeDisposable and wrap
 * their work in showLoading/hideLoading.
 */
package app.belrirel.new_app.ui.job

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.PendingJobRequest.TableList.PendingRequest
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.AlertMessage
import com.twotoasters.jazzylistview.JazzyListView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PendingJobRequest : BaseActivity() {

    /**
     * Bound in onCreate after setContentView and dereferenced with !! in the fetch callback, so it
     * must be set before any response arrives.
     */
    private var mList: JazzyListView? = null
    private val mCurrentTransitionEffect = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_job_request)

        setUp()
        mList = findViewById(android.R.id.list)
        // The effect id is passed to JazzyListView as a fixed constant.
        mList!!.setTransitionEffect(mCurrentTransitionEffect)

        // Must come after mList is bound, because the success branch assigns mList's adapter.
        getPendingJobRequest()

    }


    fun getPendingJobRequest() {
        showLoading()
        compositeDisposable.add(dataAccManager.getPendingJobRequets()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pendingJobRequest ->
                if (pendingJobRequest.responseCode.equals("0")) {
                    // Each successful fetch replaces the whole adapter. table and pendingRequests
                    // are asserted non-null here.
                    mList!!.adapter = ListAdapterJazzy(pendingJobRequest.table!!.PendingRequests!!)
                } else {
                    // Any code other than "0" goes through ErrorHandling to build the displayed
                    // message.
                    showMessage(ErrorHandling(pendingJobRequest.responseCode!!))
                }
                hideLoading()

            }, {

                showMessage(getString(R.string.system_error))
                hideLoading()
            }))
    }

    /**
     * Called from onCreate after setContentView, because the toolbar lookup needs the inflated
     * layout.
     */
    override fun setUp() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.reply_request_form)

    }

    /**
     * The toolbar's Up arrow behaves exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Inner class, so rows can use the activity's layoutInflater, compositeDisposable and loading
     * helpers. The list is fixed when the adapter is built.
     */
    inner class ListAdapterJazzy(var valueList: List<PendingRequest>) :
        BaseAdapter() {

        override fun getCount(): Int {
            return valueList.size
        }

        override fun getItem(position: Int): PendingRequest {
            return valueList[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            var convertView = convertView

            // A recycled row is reused as is. The row is inflated only when none is supplied, with
            // attach set to false because the ListView adds it itself.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_list_pending_job, parent, false)
            }

            val pendingJob = getItem(position)

            // The text and both listeners are rebound on every call, so a recycled row never keeps
            // a previous request's note or id.
            val txtViewJobInfo = convertView!!.findViewById<TextView>(R.id.txtViewJobInfo)
            txtViewJobInfo.text = pendingJob.NOTE

            // Reply flag "1" accepts the request, "0" declines it
            val btnAccept = convertView.findViewById<Button>(R.id.btnAccept)
            btnAccept.setOnClickListener { replyPendingJob(pendingJob.REQUESTID!!, "1") }

            val btnDecline = convertView.findViewById<Button>(R.id.btnDecline)
            btnDecline.setOnClickListener { replyPendingJob(pendingJob.REQUESTID!!, "0") }

            return convertView
        }


        /**
         * Sends the request id with the reply flag. On "0" it shows the success string through
         * AlertMessage.showAlertWithGoBack; otherwise it shows the mapped error. Loading is hidden
         * in both branches.
         */
        fun replyPendingJob(requestId: String, replyFlag: String) {
            showLoading()
            compositeDisposable.add(dataAccManager.replyPendingJobRequets(requestId, replyFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reply ->
                    if (reply.responseCode.equals("0")) {
                        AlertMessage.showAlertWithGoBack(this@PendingJobRequest, getString(R.string.success));
                    } else {
                        showMessage(ErrorHandling(reply.responseCode!!))
                    }
                    hideLoading()

                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
        }
    }
}
