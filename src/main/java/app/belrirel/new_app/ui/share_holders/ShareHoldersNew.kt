/*
 * Shows a fixed three-entry inquiry menu: shareholder information, job request and the
 * pending-request reply form. Opening the screen also loads the shareholder's info in the
 * background. The loaded ShareHolderInfo is kept in shareHolder and passed as an extra to
 * ShareHoldersTabs or JobRequest. Tapping before the load succeeds passes the default empty
 * instance. The two job entries open only when CommonUtils.checkAllowedToUse passes for
 * AppConstants.JOB_PERMISSION; otherwise a message is shown.
 */
package app.belrirel.new_app.ui.share_holders

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.ShareHolderInfo
import app.belrirel.new_app.ui.job.JobRequest
import app.belrirel.new_app.ui.job.PendingJobRequest
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.SharedPref
import com.a2a.android.hbtf.util.AppConstants
import com.a2a.android.hbtf.util.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShareHoldersNew : BaseActivity() {
    /**
     * Starts as a default instance and is replaced only by a response whose code is "0".
     */
    var shareHolder = ShareHolderInfo()

    /**
     * Left empty; the toolbar is configured directly in onCreate.
     */
    override fun setUp() {



    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.inquiry)

        // Must be assigned before the adapter is attached, since getCount and getView read it. Its
        // order defines the positions handled by the click listener.
        titles = arrayListOf<String>(getString(R.string.shareholder_information), getString(R.string.request_job), getString(R.string.reply_request_form))

        val listView = findViewById<ListView>(R.id.list_view)
        listView.adapter = ListAdapterJazzy()
        getShareHolderInfo()

        // Positions 0, 1 and 2 map one-to-one to the entries in titles. Reordering that list
        // changes which action each row triggers.
        findViewById<ListView>(R.id.list_view).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> {
                    showShareHolderInfo(shareHolder)
                }
                1 -> {

                    if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.JOB_PERMISSION)) {
                        showMessage(getString(R.string.service_finsih_sesson))
                    } else {
                        // JobRequest receives the object under the key "obj", whereas
                        // ShareHoldersTabs uses "object".
                        startActivity(Intent(this, JobRequest::class.java).putExtra("obj", shareHolder))
                    }
                }
                2 -> {
                    if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.JOB_PERMISSION)) {
                        showMessage(getString(R.string.service_finsih_sesson))
                    } else {
                        // PendingJobRequest fetches its own data, so no extra is passed.
                        startActivity(Intent(this, PendingJobRequest::class.java))
                    }
                }

            }
        }

    }

    /**
     * lateinit, so any read before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titles: ArrayList<String>

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    fun getShareHolderInfo() {
        showLoading()
        // The mobile number is read from SharedPref under "MOB_NUM". The String cast throws if
        // that entry is missing or not a String.
        compositeDisposable.add(dataAccManager.getShareHolderInfo(SharedPref.getInstance(this).getByParameter("MOB_NUM") as String)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reply ->
                if (reply.responseCode.equals("0")) {
                    // Only a successful response overwrites the stored object. A failed load keeps
                    // whatever was there before, initially the default instance.
                    shareHolder = reply

                } else {
                    showMessage(ErrorHandling(reply.responseCode!!))
                }
                hideLoading()

            }, {

                showMessage(getString(R.string.system_error))
                hideLoading()
            }))
    }

    fun showShareHolderInfo(shareHolderInfo: ShareHolderInfo) {

        startActivity(Intent(this, ShareHoldersTabs::class.java).putExtra("object", shareHolderInfo
        ))
    }

    /**
     * Adapter over the titles list, one row per menu entry.
     */
    inner class ListAdapterJazzy :
        BaseAdapter() {

        override fun getCount(): Int {
            return titles.size
        }

        override fun getItem(position: Int): Any {
            return titles.size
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

            if (convertView == null) {
                // Inflated with no parent; the ListView attaches the returned row.
                convertView = layoutInflater.inflate(R.layout.row_list_view_new, null)
            }


            convertView!!.findViewById<TextView>(R.id.title).text = titles[position]

            return convertView
        }
    }

}
