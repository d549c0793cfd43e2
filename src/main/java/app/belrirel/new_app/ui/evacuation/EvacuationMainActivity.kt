/*
 * Lets the user pick an entry from a lookup map fetched at startup, shows group figures for that
 * entry, and submits a hajj count and a bus count for evacuation. onCreate loads the lookups into
 * mashaerLookups. Tapping txtMash3ar passes that map to ListSelectValue, whose result arrives in
 * onActivityResult, sets masherSelect and calls getEvacuationDetails, which fills four figure
 * fields through drawDetails. The evacuate button calls evacuationHajj only when masherSelect is
 * set and both count fields hold text, and a "0" response resets the screen through clearData.
 * Every network call runs on the io scheduler, delivers on the main thread and is held in
 * compositeDisposable; a failed call shows the system error.
 */
package app.belrirel.new_app.ui.evacuation

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.EvacuationDetailsModel
import app.belrirel.new_app.data.model.EvacuationReponseModel
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.data.model.MashaerModel
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.new_app.util.ext.removeNull
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.AlertMessage
import app.belrirel.util.SharedPref

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_evacuation_new.*

import java.io.Serializable

class EvacuationMainActivity : BaseActivity() {

    /**
     * Filled only by getLookups on a "0" response, so it stays null if the device was offline or
     * the call returned another code, and the picker does not open while it is null.
     */
    private var mashaerLookups: Map<String, String>? = null
    /**
     * Set from the picker result and reset to null by clearData; its CODE is sent for both the
     * details and the evacuation calls, and while it is null the evacuate button only shows the
     * fill-fields message.
     */
    private var masherSelect: MashaerModel? = null
    /**
     * Assigned only in the success callback of getEvacuationDetails, so drawDetails can run only
     * after that response has arrived.
     */
    lateinit private var evacuationDetailsModel: EvacuationDetailsModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evacuation_new)
        setUp()

        getLookups()
        txtMash3ar.setOnClickListener {
            // Request code 0 below is the one onActivityResult matches to read the picked code and
            // name.
            if (mashaerLookups == null) return@setOnClickListener
            val listSelectValue = Intent(this, ListSelectValue::class.java)
            listSelectValue.putExtra("map", mashaerLookups as Serializable)
            listSelectValue.putExtra("tag", 1)
            listSelectValue.putExtra("title", getString(R.string.number_desktop))
            startActivityForResult(listSelectValue, 0)
        }

        btnEvacuation.setOnClickListener {

            // A selection and both counts are all required; if any is missing, control falls
            // through to the fill-fields message, and the return skips that message once the
            // request is sent.
            if (masherSelect != null) {
                if (txtViewBusCount.text.isNotEmpty() && txtViewHajCount.text.isNotEmpty()) {

                    evacuationHajj(txtViewHajCount.text.toString(), txtViewBusCount.text.toString())
                    return@setOnClickListener
                }
            }
            showMessage(R.string.please_fill_fields)
        }

    }

    /**
     * Sends the chosen CODE together with the P_GROUP_ID value stored in SharedPref; with no
     * network nothing is requested and the figure fields keep their previous text.
     */
    fun getEvacuationDetails(evacationType: String) {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                    dataAccManager.getEvacuationDetails(evacationType, SharedPref.getInstance(applicationContext).getByParameter("P_GROUP_ID").toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<EvacuationDetailsModel> { data ->
                                evacuationDetailsModel = data

                                drawDetails()
                                hideLoading()
                            }, {

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            }))

        }

    }

    /**
     * Each value passes through removeNull before it is shown, and the four fields are the ones
     * clearData later empties.
     */
    fun drawDetails() {
        txtViewLimit.setText(removeNull(evacuationDetailsModel.P_GROUP_CEILING))
        txtViewCountRequired.setText(removeNull(evacuationDetailsModel.P_EVACATION_HAJJ_COUNT))
        txtViewEvacuationHajj.setText(removeNull(evacuationDetailsModel.P_SUM_EVACATION_HAJJ_COUNT))
        txtViewEvacuationHarestCount.setText(removeNull(evacuationDetailsModel.P_REMAINING_EVACATION_HAJJ_CNT))
    }


    /**
     * Runs once from onCreate. A response code of "0" stores the evacuation table, and any other
     * code is turned into a message by ErrorHandling; loading is hidden in both branches.
     */
    fun getLookups() {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                    dataAccManager.getLookups()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Lookups> { data ->

                                if (data!!.responseCode == "0") {
                                    mashaerLookups = data.tables.evacuationLookups
                                } else {
                                    showMessage(ErrorHandling(data.responseCode!!))
                                }
                                hideLoading()

                            }, {

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            }))
        }

    }


    /**
     * Only request code 0 is handled. The picker's code and name extras build masherSelect, the
     * name is shown, and details for the code load at once; an exception in this block is ignored
     * and leaves the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 0 -> try {
                val code = data!!.getStringExtra("code")
                val name = data.getStringExtra("name")

                masherSelect = MashaerModel(code, name)

                txtMash3ar.text = masherSelect!!.VALUE
                getEvacuationDetails(masherSelect!!.CODE)

            } catch (e: Exception) {

            }
        }
    }

    /**
     * Sends the counts as the raw strings the user typed. "0" shows a success dialog and clears
     * the form, "7" and "6" each show their own fixed message, and other codes go through
     * ErrorHandling.
     */
    private fun evacuationHajj(hajjCount: String, busCount: String) {
        showLoading()
        compositeDisposable.add(
                dataAccManager.evacuateHajj(hajjCount, busCount, masherSelect!!.CODE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<EvacuationReponseModel> {
                            try {
                                if (it.responseCode == "0") {

                                    AlertMessage.showAlertDialog(this@EvacuationMainActivity, "تم الإخلاء بنجاح", false)
                                    clearData()

                                } else
                                    when (it.responseCode) {

                                        "7" -> showMessage("تم عمل إخالء مسبقا, ال يمكن عمل إخالء مرة اخرى")
                                        "6" -> showMessage("عدد الحجاج المدخل للإخلاء يتجاوز العدد المسموح به للمجموعة ")
                                        else -> {
                                            showMessage(ErrorHandling(it.responseCode!!))
                                        }
                                    }

                                hideLoading()

                            } catch (e: Exception) {
                            }
                        }, {

                            showMessage(getString(R.string.system_error))
                            hideLoading()
                        }))
    }


    override fun onBackPressed() {

        super.onBackPressed()
    }

    /**
     * Resets the selection, the figures and both inputs, so the next submission needs a new pick.
     * mashaerLookups is kept, so the picker still opens without reloading.
     */
    fun clearData() {
        txtMash3ar.setText(R.string.select)
        masherSelect = null

        txtViewLimit.text = ""
        txtViewCountRequired.text = ""
        txtViewEvacuationHajj.text = ""
        txtViewEvacuationHarestCount.text = ""
        txtViewHajCount.setText("")
        txtViewBusCount.setText("")

    }


    /**
     * Called from onCreate after setContentView, because the toolbar view must already exist in
     * the layout.
     */
    override fun setUp() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setTitle(R.string.evacuation)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * The up arrow goes through onBackPressed, so both close the screen in the same way.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
