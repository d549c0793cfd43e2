/*
 * Lets the user look up a pilgrim record by a typed number or a scanned QR code, shows its details
 * in read-only fields, and then moves on to the next incident screen. onCreate reads the "type"
 * extra, which sets the title and later picks the next screen. A scan result or the search button
 * both lead to searchIncident. It queries dataAccManager off the main thread and, on a response
 * code of "0", stores the record in hajInfo and in the presenter before calling drawValues. The
 * next button forwards the presenter's hajjID, so a successful search is expected before it is
 * pressed.
 */
package app.belrirel.ui_new.activity.incident

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TableLayout

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.HajInfo
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.enum_.IncidentType
import app.belrirel.ui_new.presenter.IncidentAddModifyPresenter
import app.belrirel.ui_new.presenter.impl.IncidentAddModifePresenterImpl
import app.belrirel.util.AlertMessage
import app.belrirel.util.progress_wheel.ProgressCircle

import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("Registered")
class IncidentSearch : BaseActivity(), IncidentAddModifyPresenter.ViewAction
        , View.OnClickListener {
    // Sent with the scanner intent and matched in onActivityResult, so only results from this scan
    // start a search.
    private val REQUEST_CODE_QR_SCAN = 101
    private var pDialog: ProgressCircle? = null
    // Holds the fields of the last successful search; the next button reads hajjID from it.
    lateinit var incidentAddModifePresenter: IncidentAddModifePresenterImpl
    private var incidentType: IncidentType? = null
    // Assigned only when a search returns response code "0"; drawValues reads it, so it must not
    // run before such a search.
    private lateinit var hajInfo: HajInfo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incident_creat)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        incidentAddModifePresenter = IncidentAddModifePresenterImpl(this)
        // Only the next button is wired to this activity's onClick here.
        findViewById<Button>(R.id.next).setOnClickListener(this)
        // The caller must pass "type"; a missing extra casts null to a non-null type and throws.
        incidentType = (intent.getSerializableExtra("type")) as IncidentType
        if (incidentType == IncidentType.Add) {
            supportActionBar!!.setTitle(R.string.incident_create)
        } else {
            supportActionBar!!.setTitle(R.string.incident_edit)
        }
        // TYPE_NULL keeps the soft keyboard from opening, so these fields only display search
        // results.
        findViewById<TextInputLayout>(R.id.txViewhajjName).editText!!.inputType = InputType.TYPE_NULL
        findViewById<TextInputLayout>(R.id.txtViewHajjSex).editText!!.inputType = InputType.TYPE_NULL
        findViewById<TextInputLayout>(R.id.txtViewHajjPassportNum).editText!!.inputType = InputType.TYPE_NULL
        findViewById<TextInputLayout>(R.id.txtViewGroupNumber).editText!!.inputType = InputType.TYPE_NULL
        findViewById<TextInputLayout>(R.id.txtViewGroupName).editText!!.inputType = InputType.TYPE_NULL

        findViewById<ImageView>(R.id.imgScanQRCode).setOnClickListener {
            openQRCodeScanner()
        }
    }

    fun openQRCodeScanner() {
        val i = Intent(this@IncidentSearch, QrCodeActivity::class.java)
        startActivityForResult(i, REQUEST_CODE_QR_SCAN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful result with a matching request code starts a search with the scanned text;
        // qrResult!! throws if the scanner sent no text.
        if (resultCode == RESULT_OK) {
            // check that request code is equals to what we have queried
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                if (data == null)
                    return
                //Getting the passed result
                val qrResult = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult")
                searchIncident(qrResult!!)
            }
        } else {
            // Any non-OK result lands here whatever its request code; a cancel with no data
            // returns quietly, and only an error extra shows a popup.
            if (data == null)
                return
            // getting errors parsed when the scanner close
            val error_decoding_image =
                    data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image")
            if (error_decoding_image != null) {
                showMessagePopUp("QR Code could not be scanned", "Scan Erro")
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun setUp() {}
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun showProgress() {
        // A new ProgressCircle is made on each call; hideProgress dismisses the latest one and
        // throws if showProgress never ran.
        pDialog = ProgressCircle(this)
        pDialog!!.show()
    }

    override fun hideProgress() {
        pDialog!!.dismiss()
    }

    override fun showError(message: String) {
        // The message argument is ignored; a generic system error is always shown.
        AlertMessage.showAlertDialog(this, getString(R.string.system_error), false)
    }

    override fun showSuccess(message: String) {}
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnSearch -> {
                // Hides the previous pilgrim's details so stale data is not shown while the new
                // search runs; drawValues shows them again.
                findViewById<TableLayout>(R.id.layoutHajjInfo).visibility = View.GONE
                // The text is not trimmed, so a number made only of spaces passes this check.
                if (findViewById<TextInputLayout>(R.id.txtViewHajjNumber).editText!!.text.toString().isEmpty()) {
                    showMessage("يرجى إدخال رقم الحاج”")
                    return
                }
                searchIncident(findViewById<TextInputLayout>(R.id.txtViewHajjNumber).editText!!.text.toString())
            }
            R.id.next -> {
                // Add leads to SelectIncidentType and Edit to IncidentList; both call finish, so
                // Back does not return here.
                if (incidentType == IncidentType.Add) {
                    val i = Intent(this, SelectIncidentType::class.java)
                    i.putExtra("type", IncidentType.Add)
                    i.putExtra("hajjID", incidentAddModifePresenter.hajjID)
                    startActivity(i)
                    finish()
                }
                if (incidentType == IncidentType.Edit) {
                    val i = Intent(this, IncidentList::class.java)
                    i.putExtra("type", IncidentType.Edit)
                    i.putExtra("hajjID", incidentAddModifePresenter.hajjID)
                    startActivity(i)
                    finish()
                }
            }
        }
    }

    override fun drawValues(hajjName: String, hajjSex: String, hajjPassport: String) {
        findViewById<TableLayout>(R.id.layoutHajjInfo).visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.txViewhajjName).editText!!.setText(hajjName)
        findViewById<TextInputLayout>(R.id.txtViewHajjSex).editText!!.setText(hajjSex
        )
        findViewById<TextInputLayout>(R.id.txtViewHajjPassportNum).editText!!.setText(hajjPassport)
        // The group fields come from hajInfo, not from the parameters, so hajInfo must be assigned
        // first, as the search does at 173.
        findViewById<TextInputLayout>(R.id.txtViewGroupName).editText!!.setText(hajInfo.p_GroupName
        )
        findViewById<TextInputLayout>(R.id.txtViewGroupNumber).editText!!.setText(hajInfo.p_GroupNumber)
    }

    fun searchIncident(hajjNumber: String) {
        // Loading is hidden inside the success callback after either branch has run, so a
        // response with any code clears it, and in the error callback.
        showLoading()
        // The request runs on the IO scheduler and both callbacks run on the main thread, so they
        // can touch views directly.
        compositeDisposable.add(dataAccManager.searchHajNumber(hajjNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ hajInfo ->
                    if (hajInfo.responseCode.equals("0")) {
                        this.hajInfo = hajInfo
                        // The presenter keeps the number returned by the server, and the next
                        // button sends this value on as "hajjID".
                        incidentAddModifePresenter.hajjID = hajInfo.p_HajNumber
                        // The same name is stored as both hajjNameAr and hajjNameEn.
                        incidentAddModifePresenter.hajjNameAr = hajInfo.p_HajName
                        incidentAddModifePresenter.hajjNameEn = hajInfo.p_HajName
                        // p_Nationality fills both the presenter's hajjSex and the sex field shown
                        // by drawValues.
                        incidentAddModifePresenter.hajjSex = hajInfo.p_Nationality
                        incidentAddModifePresenter.hajjPassport = hajInfo.p_PassportNumber

                        drawValues(hajInfo.p_HajName, hajInfo.p_Nationality, hajInfo.p_PassportNumber)
                    } else
                        showMessage(ErrorHandling(hajInfo.responseCode!!))
                    hideLoading()
                }, {

                    // A network or parsing failure gives a generic system error, and the fields
                    // stay hidden.
                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
    }

}
