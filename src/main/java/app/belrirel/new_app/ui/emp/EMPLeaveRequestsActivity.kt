/*
 * Shows the signed-in user's leave requests, fetched by the mobile number stored under "MOB_NUM",
 * in a JazzyListView with a transition effect. onCreate sets up the toolbar and list, then calls
 * getLeaveRequests. Each successful response replaces valueList and attaches a new
 * ListAdapterJazzy that reads from it. Tapping a row opens EMPLeaveRequestDetails with request
 * code 1000. If that screen returns RESULT_OK, onActivityResult fetches the list again.
 */
package app.belrirel.new_app.ui.emp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.LeaveRequest
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.SharedPref
import com.twotoasters.jazzylistview.JazzyListView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EMPLeaveRequestsActivity : BaseActivity(){
/**
 * Passed unchanged to setTransitionEffect in onCreate.
 */
private val mCurrentTransitionEffect = 2
private var mList: JazzyListView? = null
    private var listAdapterJazzy:ListAdapterJazzy? = null
    /**
     * Stays null until the first successful response. The adapter dereferences it with !!, so
     * getLeaveRequests assigns it before it attaches the adapter.
     */
    private var valueList:ArrayList<LeaveRequest>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hajj_accomodation)
        setUp()
        // Must be assigned before getLeaveRequests runs, because the response callback sets the
        // adapter through mList!!.
        mList =  findViewById<JazzyListView>(android.R.id.list)
        mList!!.setTransitionEffect(mCurrentTransitionEffect)
        // The stored value is cast with "as String", so a missing entry throws here instead of
        // sending a request.
        getLeaveRequests(SharedPref.getInstance(this).getByParameter("MOB_NUM") as String)
    }

    override fun setUp() {
        val toolbar  = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.leave_requests)
    }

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
    inner class ListAdapterJazzy(): BaseAdapter() {
        override fun getCount(): Int {

            return valueList!!.size
        }
        override fun getItem(position: Int): LeaveRequest {
            return valueList!!.get(position)
        }
        /**
         * Every row reports id 0, so ids cannot tell rows apart.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // Rows are inflated only when the list has no recycled view to reuse.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_leave_request, parent, false)
            }
            var textViewEmpName = convertView!!.findViewById<TextView>(R.id.tvEmployeeName)
            val textViewVacationType = convertView.findViewById<TextView>(R.id.tvVacationType)
            textViewEmpName.text = getItem(position).employeeName
            textViewVacationType.text = getItem(position).vacationType
            // The listener is set again on every bind, so a recycled view opens the request at its
            // current position, not the one it first showed.
            convertView.setOnClickListener{
                val intent:Intent = Intent(this@EMPLeaveRequestsActivity,EMPLeaveRequestDetails::class.java)
                intent.putExtra("leaveRequest",getItem(position))
                // The 1000 must match the request code checked in onActivityResult.
                startActivityForResult(intent,1000)
            }
            return convertView
        }
    }
    /**
     * Shows the loading indicator, then runs the call on the io scheduler and handles the result
     * on the main thread. On responseCode "0" the list and adapter are replaced. Any other code is
     * turned into a message by ErrorHandling. hideLoading runs in both branches.
     */
    private fun getLeaveRequests(mobileNo: String){
        showLoading()
        compositeDisposable.add(dataAccManager.getEmployeeLeaveRequests(mobileNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if(response!!.responseCode.equals("0")){
                    // The new data replaces the old list wholesale, so a reload drops rows that
                    // are no longer returned.
                    valueList = response!!.leaveRequestsList?.data as ArrayList<LeaveRequest>?
                    listAdapterJazzy = ListAdapterJazzy()
                    mList!!.adapter = listAdapterJazzy

                }else
                    showMessage(ErrorHandling(response!!.responseCode!!))
                hideLoading()
            }, {

                showMessage(getString(R.string.system_error))
                hideLoading()
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reload the list once the details screen reports a handled request
        if(requestCode ==1000)
            if(resultCode == Activity.RESULT_OK ){
                getLeaveRequests(SharedPref.getInstance(this).getByParameter("MOB_NUM") as String)
            }
        // super is called for every request code, not only 1000.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
