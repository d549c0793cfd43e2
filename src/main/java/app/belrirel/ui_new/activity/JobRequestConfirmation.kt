/*
 * Shows a terms screen for a job request and submits that request once the terms are accepted.
 * onCreate parses the request JSON from the "obj" intent extra, and validateValues keeps it in
 * jsonObject and fills the terms text from its RequestType and DocumentDate. When the job_request
 * view is clicked, the terms checkbox must be checked. The stored object then gains
 * IsTermsAccepted and is sent by applyJob through dataAccManager. The reply is shown as an alert
 * dialog or a message.
 */
package app.belrirel.ui_new.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.ui_new.presenter.impl.JonRequestConfirmationPresenterImpl
import app.belrirel.util.AlertMessage
import app.belrirel.util.progress_wheel.ProgressCircle

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JobRequestConfirmation : BaseActivity(), View.OnClickListener {

    private var jsonObject: JsonObject? = null
    private var pDialog: ProgressCircle? = null
    private var jonRequestConfirmationPresenter: JonRequestConfirmationPresenterImpl? = null

    override fun setUp() {

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.terms)
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_job_request_confirmation)
        pDialog = ProgressCircle(this)
        // The parsed object is the same instance that later gets IsTermsAccepted and is submitted,
        // so no second copy of the request exists.
        val request = Gson().fromJson(getIntent().getStringExtra("obj"), JsonObject::class.java)
        this.validateValues(request)
        setUp()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Derives the two note arguments from the request: RequestType "2" means an agent request, and
     * DocumentDate is passed on unchanged as text. For example, RequestType "1" gives isAgent
     * false, so the agent note slot is left empty.
     */
    fun validateValues(jsonObject: JsonObject) {
        this.jsonObject = jsonObject
        val isAgent = jsonObject.get("RequestType").asString == "2"
        val documentDate = jsonObject.get("DocumentDate").asString
        this.vaidateNotes(isAgent, documentDate)
    }

    public override fun onBackPressed() {
        finish()
    }

    /**
     * The loading indicator is shown first and hidden in both the success and error callbacks. A
     * response code of "0" is shown in an alert dialog; any other code shows reponseMessage
     * through showMessage.
     */
    fun applyJob() {
        showLoading()
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            // The request runs on the io scheduler and is observed on the main thread, so the
            // callbacks may touch dialogs and views. The subscription is kept in
            // compositeDisposable.
            compositeDisposable.add(dataAccManager.applyJob(jsonObject!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { reply ->
                                if (reply.responseCode == "0")
                                    AlertMessage.showAlertDialog(this@JobRequestConfirmation, reply.reponseMessage!!, true)
                                else
                                    showMessage(reply.reponseMessage!!)
                                hideLoading()
                            }) { _ ->

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            })
        } else {
            showMessage(getString(R.string.no_internet))
            hideLoading()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Fills notes_master_string with two positional arguments in this order: the agent note or an
     * empty string, then the document date.
     */
    fun vaidateNotes(isAgent: Boolean, documentDate: String) {

        val fmtStr = getString(R.string.notes_master_string)
        val array = arrayOfNulls<String>(2)

        array[0] = if (isAgent) getString(R.string.agent_note) else ""

        array[1] = documentDate


        // The spread operator passes the array elements as separate format arguments rather than
        // as one array argument.
        val finalStr = String.format(fmtStr, *array)
        val textView = findViewById<TextView>(R.id.terms_body)
        textView.text = finalStr

    }

    /**
     * The checkbox is checked before anything is changed, so a rejected click leaves jsonObject
     * without IsTermsAccepted.
     */
    override fun onClick(view: View) {

        when (view.id) {

            R.id.job_request -> {
                val checkBox = findViewById<CheckBox>(R.id.terms_checkbook)
                if (!checkBox.isChecked) {
                    AlertMessage.showAlertDialog(this@JobRequestConfirmation, getString(R.string.accept_term), false)
                    return
                }
                // Acceptance is written into the stored request just before applyJob, so the
                // submitted JSON always carries IsTermsAccepted true.
                jsonObject!!.addProperty("IsTermsAccepted", true)
                this.applyJob()

            }

            R.id.cancel -> finish()
        }

    }
}
