/*
 * Shows a job application form for the shareholder passed in the launching intent and turns the
 * user's choices into a JSON request for a confirmation screen. On create it asks the server
 * whether the holder may apply. Only a valid answer starts two parallel loads, lookups and agents,
 * and each one refills the form through canApplyJob when it arrives. Desired work, work type and
 * agent are chosen in ListSelectValue, which is launched with a code-to-label map, and the chosen
 * code comes back through onActivityResult into the select fields. The Next button checks those
 * fields and the availability radio group before it builds the JSON and hands it on.
 */
package app.belrirel.new_app.ui.job

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TableRow

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.AllAgentModel
import app.belrirel.new_app.data.model.ApplyJobModel
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.data.model.ShareHolderInfo
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.JobRequestConfirmation
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.AlertMessage
import app.belrirel.util.HijriCalendarDate
import app.belrirel.util.SharedPref

import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_job_request.*

import java.io.Serializable
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class JobRequest : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "obj" extra in onCreate, before checkCanApplyJob needs its holder number.
     */
    lateinit var shareHolderInfo: ShareHolderInfo
    /**
     * Set only by a successful getLookups response, so every reader must wait for that load or
     * check isInitialized first.
     */
    lateinit var lookup: Lookups
    lateinit var agentModel: AllAgentModel
    /**
     * Each constant serves as the request code, the "tag" extra and the expected result code of
     * one ListSelectValue pick.
     */
    val SELECT_REQUEST_JOB = 1
    val SELECT_REQUEST_TYPE = 2
    val SELECT_AGENT = 3
    /**
     * Selected lookup codes, where an empty string means nothing has been chosen yet, and onClick
     * rejects that.
     */
    private var selectDesireWork: String = ""
    private var selectWorkType: String = ""
    private var agentNo: String = ""
    /**
     * Replaced by the server's answer when IsValid is "1", and read for P_Gender and p_ISAGENT
     * afterwards.
     */
    private var applyJobModel: ApplyJobModel = ApplyJobModel()

    override fun setUp() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.job_request)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_request)
        // TYPE_NULL keeps the soft keyboard away, so these fields can only be filled by code or by
        // the pickers behind their click listeners.
        request_number.editText!!.inputType = InputType.TYPE_NULL
        date_job_request.editText!!.inputType = InputType.TYPE_NULL
        holder_name.editText!!.inputType = InputType.TYPE_NULL
        desire_work.editText!!.inputType = InputType.TYPE_NULL
        holder_number.editText!!.inputType = InputType.TYPE_NULL
        work_type.editText!!.inputType = InputType.TYPE_NULL
        agent_name.editText!!.inputType = InputType.TYPE_NULL
        agent_number.editText!!.inputType = InputType.TYPE_NULL
        setUp()
        shareHolderInfo = intent.getParcelableExtra("obj")
        checkCanApplyJob()

        next!!.setOnClickListener(this)
        date_job_request.editText!!.setOnClickListener(this)
        desire_work.editText!!.setOnClickListener {
            // The lookup and agent loads are asynchronous, so a tap before they finish is ignored
            // instead of touching an uninitialized property.
            if (!::lookup.isInitialized) return@setOnClickListener
            drawRequestJOB(getRequestJobValues())
        }
        work_type.editText!!.setOnClickListener {
            if (!::lookup.isInitialized) return@setOnClickListener
            drawRequestType(getRequestTypeValues())

        }
        agent_name.editText!!.setOnClickListener {
            if (!::agentModel.isInitialized) return@setOnClickListener
            drawAgents(agentModel.table!!.getAllAgent())
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun checkCanApplyJob() {
        showLoading()
        // The holder number is sent as is, and the lookup and agent loads start only when both
        // responseCode is "0" and IsValid is "1".
        compositeDisposable.add(dataAccManager.canApplyJob(shareHolderInfo.p_HolderNo!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { applyJob ->
                    if (applyJob.responseCode == "0") {
                        if (applyJob.IsValid == "1") {
                            applyJobModel = applyJob
                            getLookups()
                            getAllAgent()
                        } else {
                            // Any other IsValid value shows the server's reasons, and the alert
                            // leads the user back out of the screen.
                            AlertMessage.showAlertWithGoBack(this, applyJob.P_Reasons)
                        }

                    } else {
                        AlertMessage.showAlertWithGoBack(this, ErrorHandling(applyJob.responseCode!!))
                    }

                    // Loading is hidden here even though the two follow-up loads may still be
                    // running, and their error handlers call hideLoading again.
                    hideLoading()
                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
    }


    fun getLookups() {
        // When offline the request is skipped without a message, so the desired work and work type
        // pickers stay inert.
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            compositeDisposable.add(
                    dataAccManager.getLookups()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    Consumer { response ->
                                        if (response.responseCode == "0") {
                                            lookup = response
                                            // canApplyJob runs once per finished load, so the
                                            // ISAGENT lock is applied on whichever call finds
                                            // lookup already set.
                                            canApplyJob()

                                        } else {


                                            showMessage(ErrorHandling(response.responseCode!!))

                                        }
                                    }, Consumer { throwable ->

                                        showMessage(getString(R.string.system_error))
                                        hideLoading()
                            }))

        }
    }

    fun getAllAgent() {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            compositeDisposable.add(
                    dataAccManager.getAllAgent()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    Consumer { response ->
                                        if (response.responseCode == "0") {
                                            agentModel = response
                                            // Agents can arrive before lookups, and then this call
                                            // fills the form without the ISAGENT lock.
                                            canApplyJob()

                                        } else {


                                            showMessage(ErrorHandling(response.responseCode!!))

                                        }
                                    }, Consumer { throwable ->

                                        showMessage(getString(R.string.system_error))
                                        hideLoading()
                            }))

        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Fills the read-only fields and may be called twice, so every step writes the same values
     * again.
     */
    fun canApplyJob() {
        request_number.editText!!.setText(shareHolderInfo.P_IdNo)
        phone_number.editText!!.setText(SharedPref.getInstance(this).getByParameter("MOB_NUM") as String)
        holder_number.editText!!.setText(SharedPref.getInstance(this).getByParameter("holder_no") as String)
        holder_name.editText!!.setText(SharedPref.getInstance(this).getByParameter("holder_name") as String)
        val calendar = Calendar.getInstance(Locale.US)
        // The date is built from Hijri day, month and year at offset 0 and shown as
        // day-month-year.
        val day = HijriCalendarDate.getSimpleDateDay(calendar, 0)
        val month = HijriCalendarDate.getSimpleDateMonthNumber(calendar, 0)
        val year = HijriCalendarDate.getSimpleDateYear(calendar, 0).toString() + ""
        date_job_request.editText!!.setText(day + "-" + month + "-" + year)

        // These overwrite the stored holder name and number set just above, so the values from
        // shareHolderInfo are the ones shown.
        holder_name.editText!!.setText(shareHolderInfo.P_HolderName)
        holder_number.editText!!.setText(shareHolderInfo.p_HolderNo)
        // An applicant with p_ISAGENT "1" is locked to desired work "3" and work type "1" once the
        // lookups have loaded. Both fields are disabled, so their pickers cannot change them.
        if (applyJobModel.p_ISAGENT == "1" && ::lookup.isInitialized) {
            desire_work.editText!!.setText(getRequestJobValueName("3"))
            desire_work.editText!!.isEnabled = false
            selectDesireWork = "3"
            work_type.editText!!.setText(getRequestTypeValueName("1"))
            work_type.editText!!.isEnabled = false
            selectWorkType = "1"

        }
        // Starts with the agent rows hidden, because no work type has been picked yet.
        hideAgentOption(0)

    }


    /**
     * Linear search of the job position lookup that falls back to the code itself, so a code "3"
     * with no matching row shows "3".
     */
    fun getRequestJobValueName(code: String): String {
        for (i in 0 until lookup.tables.request_job_position.size) {
            if (lookup.tables.request_job_position[i].CODE == code) {
                return lookup.tables.request_job_position[i].VALUE;
            }
        }
        return code;
    }

    fun getRequestTypeValueName(code: String): String {
        for (i in 0 until lookup.tables.request_Type.size) {
            if (lookup.tables.request_Type[i].CODE == code) {
                return lookup.tables.request_Type[i].VALUE;
            }
        }
        return code;
    }

    /**
     * When P_Gender is "2", only code "3" is offered. For example, positions 1, 2 and 3 become the
     * single entry {3}. Otherwise every position is offered.
     */
    fun getRequestJobValues(): Map<String, String> {
        val result = HashMap<String, String>()

        for (i in 0 until lookup.tables.request_job_position.size) {
            if (applyJobModel.P_Gender == "2") {
                if (lookup.tables.request_job_position[i].CODE == "3") {
                    result[lookup.tables.request_job_position[i].CODE] = lookup.tables.request_job_position[i].VALUE
                }

            } else {
                result[lookup.tables.request_job_position[i].CODE] = lookup.tables.request_job_position[i].VALUE

            }


        }
        return result;
    }

    fun getRequestTypeValues(): Map<String, String> {
        val result = HashMap<String, String>()

        for (i in 0 until lookup.tables.request_Type.size) {
            result[lookup.tables.request_Type[i].CODE] = lookup.tables.request_Type[i].VALUE
        }
        return result;
    }

    /**
     * Maps an agent number to its mobile number and returns the agent number itself when no agent
     * matches.
     */
    fun getAgentMobileNum(agentNum: String): String? {
        for (i in 0 until agentModel.table!!.getAllAgent().size) {
            if (agentModel.table!!.Agents!![i].AgentNo == agentNum) {
                return agentModel.table!!.Agents!![i].MobileNo

            }
        }
        return agentNum;
    }

    fun drawRequestJOB(stringMap: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        // The map goes to ListSelectValue as a Serializable, and that screen is expected to return
        // "name" and "code" extras.
        intent.putExtra("map", stringMap as Serializable)
        intent.putExtra("tag", SELECT_REQUEST_JOB)
        intent.putExtra("title", getString(R.string.desire_work))
        startActivityForResult(intent, SELECT_REQUEST_JOB)

    }

    fun drawRequestType(stringMap: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        intent.putExtra("map", stringMap as Serializable)
        intent.putExtra("tag", SELECT_REQUEST_TYPE)
        intent.putExtra("title", getString(R.string.work_type))
        startActivityForResult(intent, SELECT_REQUEST_TYPE)

    }

    /**
     * No title is passed here, unlike the other two pickers.
     */
    fun drawAgents(stringMap: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        intent.putExtra("map", stringMap as Serializable)
        intent.putExtra("tag", SELECT_AGENT)
        startActivityForResult(intent, SELECT_AGENT)

    }

    fun goToTerms(jsonObject: JsonObject) {
        val intent = Intent(this, JobRequestConfirmation::class.java)
        // The request is passed as a JSON string, and finishing means Back from the confirmation
        // screen does not return to this form.
        intent.putExtra("obj", jsonObject.toString())

        startActivity(intent)
        finish();

    }

    // The agent rows are shown only for work type 2
    fun hideAgentOption(code: Int) {

        if (code == 2) {
            findViewById<TableRow>(R.id.layoutAgentNumber).visibility = View.VISIBLE
            findViewById<TableRow>(R.id.layoutAgentName).visibility = View.VISIBLE


        } else {
            findViewById<TableRow>(R.id.layoutAgentNumber).visibility = View.GONE
            findViewById<TableRow>(R.id.layoutAgentName).visibility = View.GONE

        }

    }


    /**
     * A pick is applied only when the result code and the request code both equal the same SELECT_
     * constant, so a cancelled or unmatched result changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == SELECT_REQUEST_JOB) {
            if (requestCode == SELECT_REQUEST_JOB) {
                desire_work.editText!!.setText(data!!.getStringExtra("name"))
                selectDesireWork = data.getStringExtra("code")!!


            }
        }
        if (resultCode == SELECT_REQUEST_TYPE) {
            if (requestCode == SELECT_REQUEST_TYPE) {
                work_type.editText!!.setText(data!!.getStringExtra("name"))
                selectWorkType = data.getStringExtra("code")!!
                // Work type "2" shows the agent rows, and any other code hides them. Earlier agent
                // choices are not cleared.
                hideAgentOption(selectWorkType.toInt())


            }
        }
        if (resultCode == SELECT_AGENT) {
            if (requestCode == SELECT_AGENT) {
                agent_name.editText!!.setText(data!!.getStringExtra("name"))
                agentNo = data.getStringExtra("code")!!
                // The agent number field shows the mobile number found for the chosen agent code,
                // not the code itself.
                agent_number.editText!!.setText(getAgentMobileNum(agentNo))

            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.next -> {
                // The checks run in order and each failure shows the same alert: desired work,
                // then work type, then an agent when work type is "2" for a non-agent holder, then
                // availability.
                if (selectDesireWork.isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)

                } else if (selectWorkType.isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)

                } else if (selectWorkType == "2" && agentNo.isEmpty() && applyJobModel.p_ISAGENT == "0") {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)

                } else {
                    if (is_avalabel.checkedRadioButtonId == View.NO_ID) {
                        AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)

                    } else {
                        // Reaching this point implies lookup is loaded, because selectDesireWork
                        // is only ever set once the lookups have arrived.
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("Gender", applyJobModel.P_Gender)
                        jsonObject.addProperty("HolderNumber", shareHolderInfo.p_HolderNo)
                        jsonObject.addProperty("IsAgent", applyJobModel.p_ISAGENT)
                        jsonObject.addProperty("RequestType", selectWorkType)
                        jsonObject.addProperty("RequestJob", selectDesireWork)
                        // When no agent was chosen, "0" is sent in place of an empty agent number.
                        jsonObject.addProperty("AgentNo", if (agentNo.isEmpty()) "0" else agentNo)
                        // Sent as a boolean that is true only when the "yes" radio button is the
                        // checked one.
                        jsonObject.addProperty("IsAvailable", is_avalabel.checkedRadioButtonId == R.id.available_yes)
                        // The document date is taken from the first row of the Document_Date
                        // lookup.
                        jsonObject.addProperty("DocumentDate", lookup.tables.Document_Date[0].VAL)
                        jsonObject.addProperty("Notes", "")

                        goToTerms(jsonObject)

                    }

                }

            }
        }
    }
}
