/*
 * Lets the user pay a notice by choosing a status, a reporting party and a Hijri payment date,
 * then submitting them. On create it loads lookup tables in the background and keeps two
 * code-to-name maps. Each picker field opens ListSelectValue with one of these maps and reads the
 * chosen code and name back in onActivityResult. The date field opens a Hijri date picker, and
 * onDateSet writes the result as text. Saving checks that all three fields hold text before
 * payNotice sends the notice ID from the launching intent plus the selected codes and date string,
 * with a loading indicator shown until each background call ends.
 */
package app.belrirel.ui_new.activity.notifications

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.BaseResponse
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.data.model.NoticeParty
import app.belrirel.new_app.data.model.NoticeStatu
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.AlertMessage

import butterknife.BindView

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_pay_notifiaction.*

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog

class PayNotifiaction : BaseActivity(), View.OnClickListener, HijriDatePickerDialog.OnDateSetListener {

    /**
     * Each constant serves both as the request code and as the "tag" extra for its picker.
     * onActivityResult matches both the request code and the result code against it.
     */
    private val SELECT_NOTICE_SUBMIT = 1
    private val SELECT_NOTICE_PARTIES = 2
    private var selectNoticeSubmitCode = ""
    private var selectNoticePartiesCode = ""
    /**
     * These are set only in onActivityResult after a pick. payNotice reads CODE from both, so it
     * relies on the save check that both picker fields already hold text.
     */
    private lateinit var noticStatusSelect: NoticeStatu
    private lateinit var noticPartiesSelect: NoticeParty
    /**
     * Assigned only after a lookup response with code "0". The picker click handlers test
     * isInitialized before using these maps.
     */
    private lateinit var noticStatusList: Map<String, String>
    private lateinit var noticPartiesList: Map<String, String>

    override fun setUp() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.pay_notification)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_notifiaction)


        getLookups()

        // These fields are filled through pickers, not the keyboard
        notification_pay_date.editText!!.inputType = InputType.TYPE_NULL
        notification_pay_state.editText!!.inputType = InputType.TYPE_NULL
        notification_reported.editText!!.inputType = InputType.TYPE_NULL


        notification_pay_date.editText!!.setOnClickListener {
            Calendar.getInstance()
            // The picker opens on today's Umm al-Qura date. Its month comes from the Calendar
            // field, so it is zero-based, like the monthOfYear that onDateSet receives.
            val hijriCalendar = UmmalquraCalendar()
            val datePicker = HijriDatePickerDialog.newInstance(
                this,
                hijriCalendar.get(Calendar.YEAR),
                hijriCalendar.get(Calendar.MONTH),
                hijriCalendar.get(Calendar.DAY_OF_MONTH)
            )

            datePicker.show(fragmentManager, "HijriDatePickerDialog")
        }


        // Tapping before the lookups have loaded does nothing.
        notification_pay_state.editText!!.setOnClickListener {
            if (!::noticStatusList.isInitialized) return@setOnClickListener
            drawNoticeSubmit(noticStatusList)
        }


        notification_reported.editText!!.setOnClickListener {
            if (!::noticPartiesList.isInitialized) return@setOnClickListener
            drawNoticeParties(noticPartiesList)
        }


        // Runs after setContentView, since it looks up the toolbar in the inflated layout.
        setUp()

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun getLookups() {
        showLoading()
        compositeDisposable.add(
            dataAccManager.getLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { lookups: Lookups? ->
                    run {
                        // A response code of "0" means success; any other code is shown as an
                        // error message and the lookup maps stay uninitialised, so tapping either
                        // picker afterwards does nothing.
                        if (lookups!!.responseCode == "0") {
                            noticPartiesList = lookups.tables.noticePartiesLookups
                            noticStatusList = lookups.tables.noticeStatusLookups
                        } else {
                            showMessage(ErrorHandling(lookups.responseCode!!))
                        }
                    }
                    hideLoading()
                }, Consumer {

                    // Any error raised by the stream shows a generic system error message and
                    // hides the loading indicator. The lookup maps stay unset.
                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    fun drawNoticeSubmit(map: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        // The map goes out as a Serializable extra, together with the tag and a screen title. The
        // chosen entry comes back through onActivityResult under request code 1.
        intent.putExtra("map", map as Serializable)
        intent.putExtra("tag", SELECT_NOTICE_SUBMIT)
        intent.putExtra("title", getString(R.string.notification_pay_state))
        startActivityForResult(intent, SELECT_NOTICE_SUBMIT)
    }

    fun drawNoticeParties(map: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        intent.putExtra("map", map as Serializable)
        intent.putExtra("tag", SELECT_NOTICE_PARTIES)
        intent.putExtra("title", getString(R.string.notification_reported))
        startActivityForResult(intent, SELECT_NOTICE_PARTIES)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result is accepted only when both codes equal the same constant. For example, request
        // 1 with result 1 sets the status. A cancelled pick returns a result code of 0, which
        // leaves both the field and the stored selection unchanged.
        if (resultCode == SELECT_NOTICE_SUBMIT && requestCode == SELECT_NOTICE_SUBMIT) {
            val selectedCode = data!!.getStringExtra("code")
            val selectedName = data.getStringExtra("name")

            // The code is kept for submission and the name is shown in the field. A later pick
            // replaces the earlier selection.
            noticStatusSelect = NoticeStatu(selectedCode, selectedName, 0.0)

            notification_pay_state.editText!!.setText(noticStatusSelect.VALUE)
        }

        if (resultCode == SELECT_NOTICE_PARTIES && requestCode == SELECT_NOTICE_PARTIES) {
            val selectedCode = data!!.getStringExtra("code")
            val selectedName = data.getStringExtra("name")

            noticPartiesSelect = NoticeParty(selectedCode, selectedName, 0.0)

            notification_reported.editText!!.setText(noticPartiesSelect.VALUE)
        }
    }

    /**
     * Sends the notice ID this activity was started with under "noticeID", the selected status and
     * party codes, and the date text exactly as onDateSet formatted it.
     */
    fun payNotice() {
        showLoading()
        compositeDisposable.add(
            dataAccManager.submitNotice(
                intent.getStringExtra("noticeID"),
                noticStatusSelect.CODE,
                notification_pay_date!!.editText!!.text.toString(),
                noticPartiesSelect.CODE
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response: BaseResponse? ->
                    if (response!!.responseCode == "0") {
                        // Only response code "0" counts as success and shows the success alert.
                        // Any other code is turned into a message by ErrorHandling.
                        AlertMessage.showAlertWithGoBack(
                            this,
                            getString(R.string.alert_notice_success_pay)
                        )

                    } else {
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    hideLoading()
                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.notification_save -> {
                // The checks run in order and stop at the first empty field, which shows the same
                // fill-fields alert. Only when all three fields hold text is payNotice called. The
                // fields are filled only through pickers, so a non-empty status or party field
                // means a selection was stored.
                when {
                    notification_pay_date.editText!!.text.toString().isEmpty() -> AlertMessage.showAlertDialog(
                        this,
                        getString(R.string.please_fill_fields),
                        false
                    )

                    notification_pay_state.editText!!.text.toString().isEmpty() -> AlertMessage.showAlertDialog(
                        this,
                        getString(R.string.please_fill_fields),
                        false
                    )

                    notification_reported.editText!!.text.toString().isEmpty() -> AlertMessage.showAlertDialog(
                        this,
                        getString(R.string.please_fill_fields),
                        false
                    )

                    else -> payNotice()
                }
            }

        }

    }

    override fun onDateSet(
        view: HijriDatePickerDialog,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {

        // The day is padded to two digits but the month is not. For example, dayOfMonth 5,
        // monthOfYear 2 and year 1445 become "05-3-1445", because the zero-based month is shifted
        // by one.
        val day = if (dayOfMonth < 10) {
            "0$dayOfMonth"
        } else {
            dayOfMonth.toString() + ""
        }
        notification_pay_date.editText!!.setText("$day-${monthOfYear + 1}-$year")
    }

    @BindView(R.id.notification_save)
    internal var notificationSave: Button? = null
}
