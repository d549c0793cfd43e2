/*
 * Shows one leave request passed in the intent and lets the user approve or decline it. A button
 * tap maps the choice to a status code, sends it through dataAccManager on the io scheduler and
 * handles the reply on the main thread. A response code of "0" opens a non-cancellable dialog
 * whose button returns RESULT_OK and closes the screen; any other code is shown as an error.
 * Loading is shown before the request and hidden after either outcome.
 */
package app.belrirel.new_app.ui.emp

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.LeaveRequest
import app.belrirel.new_app.util.ext.ErrorHandling

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

class EMPLeaveRequestDetails : BaseActivity() {

    private lateinit var leaveRequest: LeaveRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_request_details)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.leave_request_details)

        // This must be set before showRequestDetails runs and before any button tap, since both
        // read leaveRequest.
        leaveRequest = intent.getParcelableExtra("leaveRequest")
        showRequestDetails()
        findViewById<Button>(R.id.btnApprove).setOnClickListener {
            approveLeaveRequest(true)
        }
        findViewById<Button>(R.id.btnDecline).setOnClickListener {
            approveLeaveRequest(false)
        }

    }

    private fun approveLeaveRequest(approved : Boolean) {
        showLoading()
        // Status 4 for approve | 5 for reject
        val status = if(approved) 4 else 5
        compositeDisposable.add(dataAccManager.updateLeaveRequest(leaveRequest.leaveID, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the string "0" counts as success. Any other code goes to ErrorHandling to
                // build the message, and no confirmation dialog is shown.
                if(it.responseCode == "0") {
                    val message = if(approved)
                        getString(R.string.leave_request_approved)
                    else
                        getString(R.string.leave_request_rejected)
                    showConfirmationMessage(message)
                }
                else showMessage(ErrorHandling(it.responseCode!!))
                hideLoading()
            }, {

                showMessage(getString(R.string.system_error))
                hideLoading()
            })
        )
    }

    private fun showConfirmationMessage(message : String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
            .setTitle(getString(R.string.alert))
            .setIcon(R.drawable.alert)
            .setCancelable(false)
            .setPositiveButton(R.string.done) { _, _ ->
                // Report the update to the calling activity
                setResult(RESULT_OK)
                finish()
            }
        val alert = builder.create()
        alert.show()
        // The message view exists only after show(), so centring its text must come after that
        // call.
        alert.findViewById<TextView>(android.R.id.message)!!.gravity = Gravity.CENTER
    }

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

    fun showRequestDetails() {
        findViewById<TextView>(R.id.txtEmployeeName).text = leaveRequest.employeeName
        findViewById<TextView>(R.id.txtVacationType).text = leaveRequest.vacationType

        // The server pattern uses the device's default locale, while the display pattern is pinned
        // to US so the shown digits stay Western. Only the date part is kept: a value with a
        // literal T and a time of day becomes year/month/day with slashes and no time.
        val serverDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val startDate = serverDateFormat.parse(leaveRequest.startDate)
        val endDate = serverDateFormat.parse(leaveRequest.endDate)

        findViewById<TextView>(R.id.txtFromDate).text = dateFormat.format(startDate)
        findViewById<TextView>(R.id.txtToDate).text = dateFormat.format(endDate)
    }

    override fun setUp() {
    }
}
