/*
 * Shows a form for creating or editing an incident record tied to a hajjID, then sends it to the
 * server through dataAccManager. onCreate picks the mode from the "isEdit" extra: new mode takes
 * the incident type and hajjID from extras, while edit mode fills every field from the Incident
 * passed as "obj". Record source codes come from a lookup call and are chosen in ListSelectValue,
 * whose result returns through onActivityResult, and the two Hijri date pickers report back
 * through onDateSet, told apart by their tag. btnProvide checks the fields and then adds or
 * updates the record, and btnSubmit submits the loaded record. Every call shows loading, runs on
 * the io scheduler, handles the result on the main thread and hides loading on both success and
 * error.
 */
package app.belrirel.ui_new.activity.incident

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.BaseResponse
import app.belrirel.new_app.data.model.Incident
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.ui.HajeSystemScreen
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.AlertMessage
import app.belrirel.util.HijriCalendarDate
import app.belrirel.util.progress_wheel.ProgressCircle
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog

/**
 * The activity itself is the click listener only for btnProvide, and the date-set listener for
 * both date pickers.
 */
class AddGeneralIncident : BaseActivity(), View.OnClickListener,
    HijriDatePickerDialog.OnDateSetListener {
    private var pDialog: ProgressCircle? = null
    /**
     * Set only in edit mode, from the "obj" extra, and read with !! by updateIncident and
     * subIncident.
     */
    private var incident: Incident? = null
    /**
     * Holds the record source lookup table, which is handed to ListSelectValue as a Serializable
     * extra.
     */
    private lateinit var incidentSource: Map<String, String>
    private var isEdit = false
    /**
     * Used both as the request code and as the result code that onActivityResult expects, so the
     * picker must finish with result code 13.
     */
    val SELECT_INCIDENT_SOURCE = 13
    private var incdentType: String = ""
    private var incdentCode: String = ""
    /**
     * Comes from the "hajjID" extra in new mode or from the record's HAJJID in edit mode, and is
     * sent with both add and update.
     */
    internal var hajjID: String = ""
    /**
     * Holds the selected source code, not its display name, and an empty value stops the save in
     * onClick.
     */
    private var recordSource: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_incident)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.provide_incident)

        // btnProvide goes to onClick, and btnSubmit below gets its own lambda.
        findViewById<View>(R.id.btnProvide).setOnClickListener(this)
        // onClick reads the same extra again to choose between addIncident and updateIncident.
        if (intent.getBooleanExtra("isEdit", false)) {
            drawVAlueEdit()
        } else {
            drawDetails()
        }

        // incidentSource is lateinit and is assigned only when this call succeeds. Until then the
        // record-source picker does not open.
        getLookups()


        // btnSubmit is made visible only in drawVAlueEdit, and subIncident needs the Id of the
        // incident that is loaded only in edit mode.
        findViewById<View>(R.id.btnSubmit).setOnClickListener {
            subIncident()
        }


        // TYPE_NULL keeps the soft keyboard from opening for these fields, so they are filled only
        // by the pickers below or by code.
        findViewById<TextInputLayout>(R.id.txtViewIncidentType).editText!!.inputType =
            InputType.TYPE_NULL
        findViewById<TextInputLayout>(R.id.txtViewRecordDate).editText!!.inputType =
            InputType.TYPE_NULL
        findViewById<TextInputLayout>(R.id.txtViewRecordSource).editText!!.inputType =
            InputType.TYPE_NULL
        findViewById<TextInputLayout>(R.id.txtViewIncidentDate).editText!!.inputType =
            InputType.TYPE_NULL
        // The picker opens on today's Umm al-Qura date, and the date the user picks comes back
        // through onDateSet.
        findViewById<TextInputLayout>(R.id.txtViewIncidentDate).editText!!.setOnClickListener {
            val now: Calendar = UmmalquraCalendar()
            val dpd: HijriDatePickerDialog = HijriDatePickerDialog.newInstance(
                this, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
            )

            // The tag "1" given here is what onDateSet checks to write into the incident date
            // field.
            dpd.show(this@AddGeneralIncident.fragmentManager, "1")
        }
        findViewById<TextInputLayout>(R.id.txtViewRecordDate).editText!!.setOnClickListener {
            val now: Calendar = UmmalquraCalendar()
            val dpd: HijriDatePickerDialog = HijriDatePickerDialog.newInstance(
                this, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
            )
            // Tag "2" sends the picked date to the record date field.
            dpd.show(this@AddGeneralIncident.fragmentManager, "2")
        }

        findViewById<TextInputLayout>(R.id.txtViewRecordSource).editText!!.setOnClickListener {
            // Until the lookups arrive, a tap here does nothing and shows no message.
            if (!::incidentSource.isInitialized) return@setOnClickListener
            val intent = Intent(this, ListSelectValue::class.java)
            // ListSelectValue receives the map, the request code as "tag" and a title, and returns
            // "name" and "code" extras.
            intent.putExtra("map", incidentSource as Serializable)
            intent.putExtra("tag", SELECT_INCIDENT_SOURCE)
            intent.putExtra("title", getString(R.string.record_source))
            startActivityForResult(
                intent, SELECT_INCIDENT_SOURCE
            )
        }
    }

    /**
     * Left empty, since all setup happens in onCreate.
     */
    override fun setUp() {

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    /**
     * Edit mode fills every field from the "obj" Incident. If the extra or a field is null, the
     * first !! throws and the catch below discards the error, so fields set before that point stay
     * and the later steps are skipped, such as showing btnSubmit.
     */
    internal fun drawVAlueEdit() {
        try {
            incident = intent.getParcelableExtra("obj")
            findViewById<TextInputLayout>(R.id.txtViewIncidentType).editText!!.setText(incident!!.INCIDENTTYPE)
            findViewById<TextInputLayout>(R.id.txtViewRecordNumber).editText!!.setText(incident!!.RECORDNO)
            findViewById<TextInputLayout>(R.id.txtViewRecordDate).editText!!.setText(incident!!.RECORDDATEHIJRI)
            findViewById<TextInputLayout>(R.id.txtViewRecordSource).editText!!.setText(incident!!.RECORDSOURCE)
            findViewById<TextInputLayout>(R.id.txtViewIncidentDate).editText!!.setText(incident!!.INCIDENTDATEHIJRI)
            findViewById<TextInputLayout>(R.id.txtViewIncidentReason).editText!!.setText(incident!!.INCIDENTREASONS)
            findViewById<TextInputLayout>(R.id.txtViewIncidentLocation).editText!!.setText(incident!!.INCIDENTLOCATION)
            findViewById<TextInputLayout>(R.id.txtViewNote).editText!!.setText(incident!!.INCIDENTNOTES)


            // btnProvide keeps routing to onClick, which calls updateIncident in this mode.
            findViewById<Button>(R.id.btnProvide).text = getString(R.string.edit)
            // In edit mode recordSource is seeded from RECORDSOURCE. That makes the recordSource
            // check in onClick pass without a new pick, and that value is sent on update unless
            // the user picks again.
            recordSource = incident?.RECORDSOURCE!!
            // Reusing the record's HAJJID means an update is sent for the same hajjID the record
            // already has.
            hajjID = incident?.HAJJID!!

            findViewById<Button>(R.id.btnSubmit).visibility = View.VISIBLE
            supportActionBar!!.setTitle(R.string.incident_edit)
        } catch (e: java.lang.Exception) {
            e.message
        }

    }

    /**
     * New mode needs the "incdentType", "incdentCode" and "hajjID" extras. There is no catch here,
     * so a missing one throws out of onCreate.
     */
    internal fun drawDetails() {
        incdentType = intent.getStringExtra("incdentType")!!
        incdentCode = intent.getStringExtra("incdentCode")!!
        hajjID = intent.getStringExtra("hajjID")!!
        findViewById<TextInputLayout>(R.id.txtViewIncidentType).editText!!.setText(incdentType)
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

    /**
     * Only a result whose request code and result code are both SELECT_INCIDENT_SOURCE is used,
     * and any other result leaves the field and recordSource unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hideKeyboard()
        if (resultCode == SELECT_INCIDENT_SOURCE && requestCode == SELECT_INCIDENT_SOURCE) {
            // The visible field shows the source name, while its code is kept separately for
            // sending.
            findViewById<TextInputLayout>(R.id.txtViewRecordSource).editText!!.setText(
                data!!.getStringExtra(
                    "name"
                )
            )
            // data was already dereferenced with !! above, and the "code" extra must be present or
            // this !! throws.
            recordSource = data.getStringExtra("code")!!
        }
    }


    /**
     * The checks run in this order: record number, record date, incident date, reason, location,
     * then recordSource. The first empty one shows the same alert and stops. Note and incident
     * type are not checked, so an empty note is sent as is.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btnProvide) {
            if (findViewById<TextInputLayout>(R.id.txtViewRecordNumber).editText!!.text.toString().length == 0) {
                AlertMessage.showAlertDialog(
                    this,
                    getString(R.string.please_fill_fields),
                    false
                )
            } else if (findViewById<TextInputLayout>(R.id.txtViewRecordDate).editText!!.text.toString().length == 0) {
                AlertMessage.showAlertDialog(
                    this,
                    getString(R.string.please_fill_fields),
                    false
                )
            } else if (findViewById<TextInputLayout>(R.id.txtViewIncidentDate).editText!!.text.toString().length == 0) {
                AlertMessage.showAlertDialog(
                    this,
                    getString(R.string.please_fill_fields),
                    false
                )
            } else if (findViewById<TextInputLayout>(R.id.txtViewIncidentReason).editText!!.text.toString().length == 0) {
                AlertMessage.showAlertDialog(
                    this,
                    getString(R.string.please_fill_fields),
                    false
                )
            } else if (findViewById<TextInputLayout>(R.id.txtViewIncidentLocation).editText!!.text.toString().length == 0) {
                AlertMessage.showAlertDialog(
                    this,
                    getString(R.string.please_fill_fields),
                    false
                )
            } else if (recordSource.length == 0) {
                AlertMessage.showAlertDialog(
                    this,
                    getString(R.string.please_fill_fields),
                    false
                )
            } else {
                if (!intent.getBooleanExtra("isEdit", false)) {
                    addIncident()
                } else {
                    updateIncident()
                }

            }
        }
    }

    /**
     * Response code "0" means success and stores the lookup table. Any other code is turned into a
     * message by ErrorHandling, and a failed stream shows the generic system error.
     */
    fun getLookups() {
        hideKeyboard()
        showLoading()

        compositeDisposable.add(
            dataAccManager
                .getLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Lookups ->
                    if (response.responseCode!!.equals("0")) {
                        incidentSource = response.tables.incidentSourceLookups
                    } else {
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    /**
     * The argument order must match dataAccManager.addIncident. The sixth value is the second
     * space-separated token of today's Hijri date as getSimpleDateHijri formats it, so that result
     * must contain at least one space or the index throws.
     */
    fun addIncident() {
        showLoading()
        compositeDisposable.add(
            dataAccManager.addIncident(
                hajjID,
                findViewById<TextInputLayout>(R.id.txtViewIncidentDate).editText!!.text.toString(),
                findViewById<TextInputLayout>(R.id.txtViewIncidentLocation).editText!!.text.toString(),
                findViewById<TextInputLayout>(R.id.txtViewNote).editText!!.text.toString(),
                findViewById<TextInputLayout>(R.id.txtViewIncidentReason).editText!!.text.toString(),
                HijriCalendarDate.getSimpleDateHijri(
                    Calendar.getInstance(Locale.US),
                    0
                ).split(" ")[1],
                findViewById<TextInputLayout>(R.id.txtViewIncidentType).editText!!.text.toString(),
                findViewById<TextInputLayout>(R.id.txtViewRecordDate).editText!!.text.toString(),
                findViewById<TextInputLayout>(R.id.txtViewRecordNumber).editText!!.text.toString(),
                recordSource,
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse ->
                    if (response.responseCode!!.equals("0")) {
                        showSuccess(getString(R.string.success_add_incident))
                    } else if (response.responseCode.equals("4")) {
                        showMessage(getString(R.string.already_have_incident))
                    } else {
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    /**
     * Sends the same field list as addIncident, preceded by the loaded record's Id, so it only
     * works after drawVAlueEdit has set incident.
     */
    fun updateIncident() {
        hideKeyboard()
        showLoading()

        compositeDisposable.add(
            dataAccManager
                .updateIncident(
                    incident?.Id!!,
                    hajjID,
                    findViewById<TextInputLayout>(R.id.txtViewIncidentDate).editText!!.text.toString(),
                    findViewById<TextInputLayout>(R.id.txtViewIncidentLocation).editText!!.text.toString(),
                    findViewById<TextInputLayout>(R.id.txtViewNote).editText!!.text.toString(),
                    findViewById<TextInputLayout>(R.id.txtViewIncidentReason).editText!!.text.toString(),
                    HijriCalendarDate.getSimpleDateHijri(
                        Calendar.getInstance(Locale.US),
                        0
                    ).split(" ")[1],
                    findViewById<TextInputLayout>(R.id.txtViewIncidentType).editText!!.text.toString(),
                    findViewById<TextInputLayout>(R.id.txtViewRecordDate).editText!!.text.toString(),
                    findViewById<TextInputLayout>(R.id.txtViewRecordNumber).editText!!.text.toString(),
                    recordSource,
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse ->
                    if (response.responseCode!!.equals("0")) {
                        showSuccess(getString(R.string.success_edit_incident))
                    } else if (response.responseCode.equals("4")) {
                        showMessage(getString(R.string.already_have_incident))
                    } else {
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    /**
     * Sends only the record's Id and the first space-separated token of today's date from
     * getSimpleDateHijriDash. Unlike add and update, there is no special case for code "4".
     */
    fun subIncident() {
        hideKeyboard()
        showLoading()
        compositeDisposable.add(
            dataAccManager
                .submitIncident(
                    incident!!.Id,
                    HijriCalendarDate.getSimpleDateHijriDash(
                        Calendar.getInstance(Locale.US),
                        0
                    ).split(" ")[0]
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse ->
                    if (response.responseCode!!.equals("0")) {
                        showSuccess(getString(R.string.success))
                    } else {
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    /**
     * view.tag is the tag given to show() in onCreate, which is how the two pickers share this one
     * callback.
     */
    override fun onDateSet(
        view: HijriDatePickerDialog,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // The day is zero-padded but the month is not, and monthOfYear is zero-based, hence the
        // +1. For example, day 7, monthOfYear 0 and year 1446 give "07-1-1446".
        if (view.tag == "1") {
            var day = ""
            if (dayOfMonth < 10) {
                day = "0$dayOfMonth"
            } else {
                day = dayOfMonth.toString()
            }
            val date = "$day-" + (monthOfYear + 1) + "-$year"
            findViewById<TextInputLayout>(R.id.txtViewIncidentDate).editText!!.setText(date)
        } else if (view.tag == "2") {
            var day = ""
            if (dayOfMonth < 10) {
                day = "0$dayOfMonth"
            } else {
                day = dayOfMonth.toString()
            }
            val date = "$day-" + (monthOfYear + 1) + "-$year"
            findViewById<TextInputLayout>(R.id.txtViewRecordDate).editText!!.setText(date)
        }

    }

    /**
     * Add, update and submit all share this dialog. It cannot be cancelled, so the only way out is
     * OK, which opens HajeSystemScreen and finishes this activity, so Back does not return to the
     * form.
     */
    fun showSuccess(message: String) {
        hideKeyboard()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
            .setTitle(getString(R.string.alert))
            .setIcon(R.drawable.alert)
            .setCancelable(false)
            .setPositiveButton(
                R.string.ok
            ) { dialog, _ ->
                dialog.dismiss()
                startActivity(
                    Intent(
                        this@AddGeneralIncident,
                        HajeSystemScreen::class.java
                    )
                )
                finish()
            }
        val alert = builder.create()
        alert.show()
        // This lookup relies on the platform dialog having a message view, and it must run after
        // show() or the view is not there.
        val textView = alert.findViewById<TextView>(android.R.id.message)
        textView.gravity = Gravity.CENTER
    }

}
