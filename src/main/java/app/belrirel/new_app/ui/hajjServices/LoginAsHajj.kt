/*
 * Lets a pilgrim sign in either by typing a passport number and picking a nationality, or by
 * scanning a QR code whose JSON holds both values. onCreate starts the lookup request that fills
 * the nationalities map. The nationality field opens a picker only once that map has arrived, and
 * the picker's choice comes back through onActivityResult into selectedNationality. Both sign-in
 * paths end in login, which saves the returned profile in SharedPref and opens either the
 * dashboard or UpdateHajjInfoActivity. Network calls run on the io scheduler and are held in
 * compositeDisposable from the base class.
 */
package app.belrirel.new_app.ui.hajjServices

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.Nationality
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui.AbountMinistry
import app.belrirel.ui.NewsActivity
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.SharedPref
import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_login_as_hajj.*
import org.json.JSONObject

class LoginAsHajj: BaseActivity(), View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for the scanner activity; it differs from SELECT_NATIONALITY so
     * onActivityResult can tell the two results apart.
     */
    val REQUEST_CODE_QR_SCAN = 2000
    /**
     * Used as the picker's request code, as the result code onActivityResult expects back, and as
     * the tag passed to the picker.
     */
    private val SELECT_NATIONALITY = 1000
    /**
     * Code-to-name lookup filled by getLookups; it stays null until a successful response arrives.
     */
    private var nationalities: LinkedHashMap<String, String>? = null
    /**
     * Set only from the picker result; its CODE is what manual sign-in sends to login as the
     * nationality.
     */
    private var selectedNationality: Nationality? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup request starts before the layout is set, so it runs while the screen is being
        // built.
        getLookups()
        setContentView(R.layout.activity_login_as_hajj)

        navigationView.setOnNavigationItemSelectedListener(this)
        // Taps made before the lookup finishes, or after it fails, do nothing because
        // nationalities is still null.
        textInputNationality.editText!!.setOnClickListener {
            nationalities?.let { nationalities -> openNationalityList(nationalities) }
        }
    }

    override fun setUp() {}


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_news -> {
                startActivity(Intent(this, NewsActivity::class.java))
            }
            R.id.navigation_about -> {
                startActivity(Intent(this, AbountMinistry::class.java))
            }
        }

        return true
    }


    /**
     * Manual sign-in needs a non-empty passport and a picked nationality; each missing value shows
     * the same message and stops before any request is sent.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btnLogin ->
            {
                if (textInputPassport.editText!!.text.toString().isEmpty()) {
                    showMessage(R.string.please_fill_fields)
                    return
                }
                if (selectedNationality == null) {
                    showMessage(R.string.please_fill_fields)
                    return
                }

                var passport = textInputPassport.editText!!.text.toString()
                login(passport,selectedNationality!!.CODE)
            }
            R.id.btnLoginQR -> {
                checkPermissionAndOpenScanner()
            }
        }
    }

    /**
     * Asks for camera access through Dexter and opens the scanner only when every requested
     * permission is granted; a denial leaves the screen unchanged.
     */
    fun checkPermissionAndOpenScanner(){
        Dexter.withActivity(this)
            .withPermissions(android.Manifest.permission.CAMERA)
            .withListener(object: MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!)
                        openQrScanner()
                }
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {

                }
            }).check()
    }

    private fun openQrScanner(){
        val intent = Intent(this,QrCodeActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_QR_SCAN)
    }

    fun openNationalityList(map: Map<String, String>) {
        val intent = Intent(this, ListSelectValue::class.java)
        // The map is passed as Serializable, so the picker receives the whole code-to-name table
        // inside the intent.
        intent.putExtra("map", map as Serializable)
        intent.putExtra("tag", SELECT_NATIONALITY)
        intent.putExtra("title", getString(R.string.select_nationality))
        startActivityForResult(intent, SELECT_NATIONALITY)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker reports a choice with SELECT_NATIONALITY as its result code rather than
        // RESULT_OK, so both codes must match.
        if (requestCode == SELECT_NATIONALITY && resultCode == SELECT_NATIONALITY) {
            val code = data!!.getStringExtra("code")!!
            val name = data!!.getStringExtra("name")!!
            selectedNationality = Nationality(code, name)
            // The field shows the readable name, while CODE is kept for login.
            textInputNationality.editText?.setText(selectedNationality!!.VALUE)
        } else if (requestCode == REQUEST_CODE_QR_SCAN){
            if(resultCode == Activity.RESULT_OK){
                var result = data?.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult")
                // A parse failure or a missing PassportNo or Nationality key lands in the empty
                // catch, so such a code is ignored with no message. For example
                // {"PassportNo":"A1","Nationality":"X"} calls login("A1", "X"), while an empty
                // PassportNo skips login.
                try {
                    val json = JSONObject(result)
                    if (json.getString("PassportNo").length > 0 && json.getString("Nationality").length > 0){
                        login(json.getString("PassportNo"), json.getString("Nationality"))
                    }
                } catch (e: Exception){

                }

            } else if (data != null) {
                // A scan that returns no error extra shows nothing; only a decoding error shows
                // the popup.
                if(data?.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image") != null){
                    showMessagePopUp("QR Code could not be scanned", "Scan Erro")
                }
            }
        }

    }

    /**
     * Only a responseCode of "0" counts as success; any other code is turned into a message by
     * ErrorHandling, and the loading indicator is hidden in both cases.
     */
    fun getLookups() {
        hideKeyboard()
        showLoading()

        compositeDisposable.add(
            dataAccManager.getLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    if (response.responseCode == "0") {
                        nationalities = response.tables.nationalityLookups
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
     * On success, saves the first-time flag, the profile fields from the first hajjInfo record,
     * user type "3" and the returned permission, then replaces this screen with the next one.
     */
    fun login(passportNo:String, nationality:String) {
        showLoading()

        compositeDisposable.add(
            dataAccManager.authenticateHajj(passportNo,nationality)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if(response.responseCode == "0"){
                        SharedPref.getInstance(this).saveFlag("first_time_register", true)
                        // These stay empty when no hajjInfo record comes back, which sends the
                        // user to the update screen; the stored profile is emptied too.
                        var mobileNum = ""
                        var email = ""

                        val hajjInfo = response.hajjInfo?.data
                        if (hajjInfo?.isNotEmpty() == true) {
                            mobileNum = response.hajjInfo!!.data!![0].mobileNo
                            email = response.hajjInfo!!.data!![0].email
                            SharedPref.getInstance(this)
                                .saveFlag("MOB_NUM", response.hajjInfo!!.data!![0].mobileNo)
                            SharedPref.getInstance(this).saveFlag("EMAIL", response.hajjInfo!!.data!![0].email)
                            SharedPref.getInstance(this).saveFlag("HAJJ_NO", response.hajjInfo!!.data!![0].hajjNo)
                            SharedPref.getInstance(this).saveFlag("USER_NAME",response.hajjInfo!!.data!![0].hajjNameAr)
                        } else {
                            SharedPref.getInstance(this).saveFlag("MOB_NUM", "")
                            SharedPref.getInstance(this).saveFlag("EMAIL", "")
                            SharedPref.getInstance(this).saveFlag("HAJJ_NO", "")
                            SharedPref.getInstance(this).saveFlag("USER_NAME", "")
                        }

                        SharedPref.getInstance(this).saveFlag("USER_TYPE", "3")
                        SharedPref.getInstance(this).saveFlag("USER_PERMISSION", response.userPermission)

                        // Going straight to the dashboard needs both a mobile number and an email;
                        // if either is empty, the user is sent to fill them in.
                        if (email.isNotEmpty() && mobileNum.isNotEmpty()) {
                            val intent = Intent(this, AppDashboard::class.java)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, UpdateHajjInfoActivity::class.java)
                            startActivity(intent)
                        }

                        // Finishing removes the sign-in screen from the back stack, so Back does
                        // not return to it.
                        finish()
                    }else{
                        // Any exception from ErrorHandling is caught here, so hideLoading below
                        // still runs.
                        try {
                            showMessage(ErrorHandling(response.responseCode!!))

                        }catch (ex:Exception){}
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )

    }
}
