/*
 * Collects a leave request (start date, number of days, a substitute employee and a leave type)
 * and submits it to the backend. onCreate builds the fixed leave-type map, starts an async fetch
 * of substitute employees, makes the fields tap-only and wires them to a date picker or to
 * ListSelectValue. Picks come back through onActivityResult, which fills vactionTypeSelect and
 * empInstead alongside the visible text. The save click checks that all four fields are non-empty
 * before sendLeaveRequest reads them and sends them. Both network calls run on the io scheduler,
 * deliver on the main thread and are added to compositeDisposable.
 */
package app.belrirel.new_app.ui.emp

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.Employee
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.AlertMessage
import app.belrirel.util.SharedPref
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers.io
import java.io.Serializable
import java.util.Calendar
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_emp_vaction.*
import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog

class EMPVacation : BaseActivity(), View.OnClickListener, HijriDatePickerDialog.OnDateSetListener {

    /**
     * Each constant serves as the request code and as the "tag" extra, and onActivityResult also
     * expects it back as the result code.
     */
    private val SELECT_VACATIONTYPE = 1
    private val SELECT_EMP_INSTEAD = 2

    /**
     * Assigned only when the lookup fetch succeeds, so the substitute field's click handler checks
     * isInitialized before using it.
     */
    private lateinit var insteadEMP: Map<String, String>

    /**
     * Starts at the current date and keeps the last Gregorian pick, so reopening the dialog opens
     * on that date.
     */
    var myCalendar = Calendar.getInstance()
    /**
     * The "code" extra of the chosen leave type, sent as the last argument of leaveRequest.
     */
    private lateinit var vactionTypeSelect: String
    private lateinit var vactionType: HashMap<String, String>

    /**
     * Built from the picker's "name" and parsed "code"; its EMPLOYEE_ID is sent as the substitute
     * in the request.
     */
    private lateinit var empInstead: Employee


    override fun setUp() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.emp_vacation)

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emp_vaction)
        // Runs before any click handler is attached, so the lateinit map read by drawVacation is
        // always set when the type field is tapped.
        getVacationType()
        getEMPInstead()


        // disable edit text input type
        txtStartDate.editText!!.inputType = 0
        txtVactionType.editText!!.inputType = 0
        txtEMPInstead.editText!!.inputType = 0


        // set text input listener
        txtVactionType.editText!!.setOnClickListener {
            drawVacation(vactionType)

        }
        txtEMPInstead.editText!!.setOnClickListener {
            if (!::insteadEMP.isInitialized) return@setOnClickListener
            drawEMPInstead(insteadEMP)

        }

        setUp()

        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DATE, dayOfMonth)
            // Calendar months are zero-based, hence the +1, and nothing is zero-padded: year 2024,
            // month 0, day 7 gives "2024/1/7".
            val dateText = year.toString() + '/' + (monthOfYear + 1) + '/' + dayOfMonth

            txtStartDate.editText!!.setText(dateText)
        }

        txtStartDate.editText!!.setOnClickListener {
            DatePickerDialog(
                this, dateSetListener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DATE)
            ).show()
        }

    }

    /**
     * Fills a fresh map with three fixed entries keyed "1", "2" and "3"; the key is what comes
     * back as the selected code.
     */
    fun getVacationType() {

        vactionType= HashMap<String, String>()
        vactionType.put("1","عادية")
        vactionType.put("2","اضطرارية")
        vactionType.put("3","مرضية")
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun getEMPInstead() {
        // Whether the call succeeds or fails, the matching hideLoading runs in the branch that
        // handles the outcome.
        showLoading()
        compositeDisposable.add(
            dataAccManager.getEMPInstead(SharedPref.getInstance(this).getByParameter("MOB_NUM") as String)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(
                    Consumer {
                        if (it.responseCode.equals("0")) {
                          // insteadEMP is lateinit and only assigned on a "0" response; a tap on
                          // the field before this arrives, or after an error, does nothing.
                          insteadEMP =   it.table.getEmployeeLookups()

                        } else {
                            // Any code other than "0" is turned into a message by ErrorHandling,
                            // and insteadEMP stays unset.
                            showMessage(ErrorHandling(it.responseCode!!))
                        }

                        hideLoading()

                    }, {

                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    }

                )
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The map goes to ListSelectValue as a Serializable extra with a tag and a title. The request
     * code equals the tag, so onActivityResult can tell the two pickers apart.
     */
    fun drawEMPInstead(map: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        intent.putExtra("map",map as Serializable)
        intent.putExtra("tag", SELECT_EMP_INSTEAD)
        intent.putExtra("title", getString(R.string.emp_instead))
        startActivityForResult(intent, SELECT_EMP_INSTEAD)
    }

    fun drawVacation(map: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        intent.putExtra("map",map as Serializable)
        intent.putExtra("tag", SELECT_VACATIONTYPE)
        intent.putExtra("title", getString(R.string.vacation_type))
        startActivityForResult(intent, SELECT_VACATIONTYPE)
    }


    /**
     * A result is applied only when both codes equal the same constant, so any other result leaves
     * the fields untouched. For example, the type picker returning code "2" sets vactionTypeSelect
     * to "2" and shows its name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == SELECT_VACATIONTYPE && requestCode == SELECT_VACATIONTYPE) {
            vactionTypeSelect = data!!.getStringExtra("code")
            txtVactionType.editText!!.setText(data.getStringExtra("name"))
        }
        if (resultCode == SELECT_EMP_INSTEAD && requestCode == SELECT_EMP_INSTEAD) {
            // The "code" extra must be a decimal integer string, because Integer.parseInt throws
            // on anything else.
            empInstead =   Employee( data!!.getStringExtra("name"),Integer.parseInt(data.getStringExtra("code")))
            txtEMPInstead.editText!!.setText(empInstead.EMPLOYEE_NAME)
        }

    }

    /**
     * The arguments go to leaveRequest as strings in this order: the "MOB_NUM" value from
     * SharedPref, the start date text, the day count text, the substitute id and the type code.
     */
    fun sendLeaveRequest() {
        showLoading()

        compositeDisposable.add(
            dataAccManager.leaveRequest(
                SharedPref.getInstance(applicationContext).getByParameter("MOB_NUM") as String,
                txtStartDate.editText!!.text.toString(),
                txtNumberDay.editText!!.text.toString(),
                empInstead.EMPLOYEE_ID.toString(),
                vactionTypeSelect


            )

                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(

                    Consumer { response ->
                        if (response.responseCode.equals("0")) {
                            // A "0" response shows the success alert with a way back. Any other
                            // code shows its ErrorHandling message, and loading is hidden
                            // afterwards in both cases.
                            AlertMessage.showAlertWithGoBack(
                                this,
                                getString(R.string.job_request_success)
                            )
                        } else {

                            showMessage(
                                ErrorHandling(response.responseCode!!)
                            )

                        }
                        hideLoading()
                    }, {

                        // Errors raised by the stream itself show only the generic system error.
                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    })
        )
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.notification_save -> {
                // Each empty field stops the save with the same alert. The substitute and type
                // fields get text only in onActivityResult, so their checks also mean empInstead
                // and vactionTypeSelect were assigned.
                if (txtNumberDay.editText!!.text.toString().isEmpty()) {
                    AlertMessage.showAlertDialog(
                        this,
                        getString(R.string.please_fill_fields),
                        false
                    )
                    return
                }
                if (txtStartDate.editText!!.text.toString().isEmpty()) {
                    AlertMessage.showAlertDialog(
                        this,
                        getString(R.string.please_fill_fields),
                        false
                    )
                    return
                }
                if (txtEMPInstead.editText!!.text.toString().isEmpty()) {
                    AlertMessage.showAlertDialog(
                        this,
                        getString(R.string.please_fill_fields),
                        false
                    )
                    return
                }
                if (txtVactionType.editText!!.text.toString().isEmpty()) {
                    AlertMessage.showAlertDialog(
                        this,
                        getString(R.string.please_fill_fields),
                        false
                    )
                    return
                }

                sendLeaveRequest()
            }
        }
    }

    /**
     * The day is zero-padded but the month is not, giving day-month-year with dashes: dayOfMonth
     * 5, monthOfYear 2, year 1440 gives "05-3-1440".
     */
    override fun onDateSet(view: HijriDatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        var day = dayOfMonth.toString()
        if (dayOfMonth < 10) {
            day = "0$dayOfMonth"
        }

        txtStartDate.editText!!.setText("$day-" + (monthOfYear + 1) + "-" + year)
    }
}
