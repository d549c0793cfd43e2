/*
 * Runs a form for filing a damage notification. It prefills two read-only service fields from
 * SharedPref and loads company and damage-type lookup maps over the network. The user picks a
 * company, a damage type and a map location through child activities started for result.
 * onActivityResult stores each pick in a lateinit field and shows its label, and onClick checks
 * those fields before addNotic sends them. Both network calls run on the io scheduler, deliver on
 * the main thread, are held in compositeDisposable, and keep the loading indicator up until a
 * response or error arrives.
 */
package app.belrirel.ui_new.activity.notifications

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.DamageType
import app.belrirel.new_app.data.model.TransComp
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.ui_new.activity.SelectLocation
import app.belrirel.util.AlertMessage
import app.belrirel.util.HijriCalendarDate
import app.belrirel.util.SharedPref

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_provide_notifiaction.*

import java.io.Serializable
import java.util.Calendar
import java.util.Locale

/**
 * onClick acts only for the view whose id is notification_save; taps on any other view it receives
 * are ignored.
 */
class ProvideNotifiaction : BaseActivity(), View.OnClickListener {

    /**
     * These codes are also sent to ListSelectValue as the "tag" extra, and the location picker
     * uses code 2, so all three values must stay distinct for onActivityResult to tell results
     * apart.
     */
    private val SELECT_COMPANY = 1
    private val SELECT_DAMAGE_TYPE = 3

    private var selectCompanyCode = ""
    private var selectDamageType = ""

    private lateinit var compSelected: TransComp
    private lateinit var damageSelected: DamageType
    /**
     * Set only by the location result; onClick treats isInitialized as proof that a location was
     * picked, and addNotic sends its coordinates as strings.
     */
    lateinit var latLng: LatLng

    lateinit var notificationDamageLocation: TextInputLayout
    private lateinit var companyList: MutableMap<String, String>
    private lateinit var damageList: MutableMap<String, String>

    override fun setUp() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.notification)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provide_notifiaction)

        notificationDamageLocation = findViewById(R.id.notification_damage_location)

        // Both values are cast with as String, so any preference value that is not a non-null
        // String makes the cast throw while the screen is being created.
        notification_group_service.editText!!.setText(SharedPref.getInstance(this).getByParameter("MANAGMENT_ID") as String)
        notification_desktop_service.editText!!.setText(SharedPref.getInstance(this).getByParameter("P_GROUP_Name") as String)

        // TYPE_NULL keeps the soft keyboard from editing these fields, so their text comes only
        // from code: the prefill above or a picker result.
        notification_name_company.editText!!.inputType = InputType.TYPE_NULL
        notification_damage_location.editText!!.inputType = InputType.TYPE_NULL
        notification_damage_type.editText!!.inputType = InputType.TYPE_NULL
        notification_group_service.editText!!.inputType = InputType.TYPE_NULL
        notification_desktop_service.editText!!.inputType = InputType.TYPE_NULL

        setUp()

        // Until this request succeeds, companyList and damageList stay uninitialized.
        getLookups()

        notification_name_company.editText!!.setOnClickListener {
            // If the lookups have not arrived yet, companyList is uninitialized and this tap
            // does nothing.
            if (!::companyList.isInitialized) return@setOnClickListener
            drawTransactionCompany(companyList)
        }

        // As with the company field, taps made before damageList is loaded are ignored.
        notification_damage_type.editText!!.setOnClickListener {
            if (!::damageList.isInitialized) return@setOnClickListener
            drawDamageType(damageList)
        }

        // Request code 2 is the map location picker
        notification_damage_location.editText!!.setOnClickListener {
            var intent = Intent(this, SelectLocation::class.java)
            startActivityForResult(intent, 2)
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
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
     * The lookup map goes as a Serializable extra; maps built in getLookups come from
     * toMutableMap, which yields a LinkedHashMap, so the cast holds for them.
     */
    fun drawTransactionCompany(map: MutableMap<String, String>) {
        var intent = Intent(this, ListSelectValue::class.java)
        intent.putExtra("map", map as Serializable)
        intent.putExtra("tag", SELECT_COMPANY)
        intent.putExtra("title", getString(R.string.notification_name_company))
        startActivityForResult(intent, SELECT_COMPANY)

    }

    fun drawDamageType(map: MutableMap<String, String>) {
        var intent = Intent(this, ListSelectValue::class.java)
        intent.putExtra("map", map as Serializable)
        intent.putExtra("tag", SELECT_DAMAGE_TYPE)
        intent.putExtra("title", getString(R.string.notification_damage_type))
        startActivityForResult(intent, SELECT_DAMAGE_TYPE)

    }

    /**
     * A branch runs only when the child returns its own request code as resultCode. For example, a
     * company pick must come back with resultCode 1. Any other pairing, such as RESULT_OK (-1) or
     * a cancel, leaves all state unchanged. data is force-unwrapped in each branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == SELECT_COMPANY && requestCode == SELECT_COMPANY) {
            val compCode = data!!.getStringExtra("code")
            var compName = data.getStringExtra("name")
            compSelected = TransComp(compCode, compName)
            notification_name_company.editText!!.setText(compSelected.VALUE)
        }
        if (resultCode == 2 && requestCode == 2) {
            val latitude = data!!.getStringExtra("lat")
            val longitude = data.getStringExtra("long")
            latLng = LatLng(latitude.toDouble(), longitude.toDouble())
            notification_damage_location.editText!!.setText(getString(R.string.location_selected_map))
        }
        if (resultCode == SELECT_DAMAGE_TYPE && requestCode == SELECT_DAMAGE_TYPE) {
            val damageCode = data!!.getStringExtra("code")
            var damageName = data.getStringExtra("name")
            damageSelected = DamageType(damageCode, damageName)
            notification_damage_type.editText!!.setText(damageSelected.VALUE)
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.notification_save) {
            // The checks run in order and stop at the first failure, so the user sees at most one
            // alert per tap.
            if (notification_driver_name.editText!!.text.toString().length==0){
                AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                return
            }
            if (notification_bus_number.editText!!.text.toString().length==0){
                AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                return
            }
            if (notification_driver_name.editText!!.text.toString().length==0){
                AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                return
            }
            if (notification_driver_mobile.editText!!.text.toString().length==0){
                AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                return
            }
            // The number needs at least 10 characters and a "05" prefix. "0512345678" passes;
            // "051234567" (9 chars) or "5512345678" shows mobile_too_short.
            if (notification_driver_mobile.editText!!.length() <10 || !notification_driver_mobile.editText!!.text.startsWith("05")){
                AlertMessage.showAlertDialog(this, getString(R.string.mobile_too_short), false)
                return
            }
            // Location and company are tested with isInitialized because only onActivityResult
            // sets them; damage type is tested through its field text instead.
            if (!::latLng.isInitialized){
                AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                return
            }
            if (notification_damage_type.editText!!.text.toString().length==0){
                AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                return
            }
            if (!::compSelected.isInitialized){
                AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                return
            }
            addNotic()
        }
    }

    /**
     * When responseCode is "0", both maps are filled. Any other code shows the ErrorHandling
     * message and leaves the maps uninitialized, so both picker fields stay inert; a thrown error
     * shows system_error with the same effect.
     */
    fun getLookups(){
        showLoading()
        compositeDisposable.add(dataAccManager.getLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.responseCode == "0"){
                        damageList = response.tables.damageTypeLookups.toMutableMap()
                        companyList = response.tables.transCompLookups.toMutableMap()
                    }else{
                        // responseCode is force-unwrapped, so a null code throws inside the
                        // success callback.
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
    }

    /**
     * Reads compSelected, damageSelected and latLng directly, so it relies on onClick's checks
     * having passed first.
     */
    fun addNotic(){
        showLoading()
        // The date is today's Hijri date from a US-locale calendar, cut at the first space so only
        // the first token is sent.
        compositeDisposable.add(dataAccManager.addNotice(HijriCalendarDate.getSimpleDateHijriDash(Calendar.getInstance(Locale.US), 0).split(" ")[0],
                compSelected.CODE,
                damageSelected.CODE,
                notification_bus_number.editText!!.text.toString(),
                notification_driver_name.editText!!.text.toString(),
                notification_driver_mobile.editText!!.text.toString(),
                latLng.latitude.toString(),
                latLng.longitude.toString(),
                "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.responseCode == "0"){
                        // Only this success alert passes true to showAlertDialog; every validation
                        // alert in this class passes false.
                        AlertMessage.showAlertDialog(this, getString(R.string.alert_notice_created), true)
                    }else{
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
    }
}
