/*
 * Looks up a pilgrim record by number, taken either from a typed field or from a scanned QR code,
 * and shows the result on ListShowValue. A QR scan runs QrCodeActivity for a result, and
 * onActivityResult pulls the number out of the scanned JSON and feeds it to searchForHajj, the
 * same method the search button uses. The reply is turned into a label-to-value map, serialized
 * with Gson and passed as the "map" extra. Camera permission is requested on create.
 */
package app.belrirel.new_app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.HajInfo
import app.belrirel.new_app.util.ext.ErrorHandling
import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class HajeInforSearch : BaseActivity(), View.OnClickListener {

    /**
     * Tags the scanner launch so onActivityResult can tell its result apart from others.
     */
    private val REQUEST_CODE_QR_SCAN = 101


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incident_creat)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab!!.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(true)
        ab.title = getString(R.string.alhaj_information)

        findViewById<ImageView>(R.id.imgScanQRCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openQRCodeScanner()
            }

        });


        // Asks for camera access up front for the scanner. Both listener callbacks are empty, so
        // the outcome is not acted on here and no rationale is shown.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                }


            }).check()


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

    override fun setUp() {
    }

    /**
     * The search button reads the number from the TextInputLayout, which must wrap an EditText or
     * the !! throws. The text is sent exactly as typed, including when it is empty.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnSearch -> {
                var txt = findViewById<TextInputLayout>(R.id.txtViewHajjNumber)
                searchForHajj(txt.editText!!.text.toString())
            }

        }

    }

    fun openQRCodeScanner() {
        val i = Intent(this, QrCodeActivity::class.java)
        startActivityForResult(i, REQUEST_CODE_QR_SCAN)
    }

    /**
     * Only an OK result from the scanner request is searched. The payload must be JSON with a
     * HajjNo field, so {"HajjNo":"123"} searches "123". An empty HajjNo is skipped, and a payload
     * that is not such JSON is dropped silently by the catch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                if (data == null) return
                //Getting the passed result
                var result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult")
                try {
                    var text:String = JSONObject(result).getString("HajjNo")
                    if (text.length > 0)
                        searchForHajj(text)
                } catch (e: Exception) {

                }
            }
        } else {
            // Any result that is not OK, for any request code, lands here. A popup appears only
            // when the scanner returned its decoding-error extra; with no data or no such extra,
            // nothing is shown.
            if (data == null) return
            //Getting the passed result
            var result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image")
            if (result != null) {
                showMessagePopUp("QR Code could not be scanned", "Scan Erro")


            }


        }
    }


    /**
     * Handles the reply on the main thread. A responseCode of "0" fills a map of string-resource
     * labels to the record's fields, kept in insertion order by mutableMapOf, and opens
     * ListShowValue with it. Any other code is shown through ErrorHandling. The loading indicator
     * is hidden in both cases.
     */
    fun searchForHajj(hajjNumber: String) {
        showLoading()
        compositeDisposable.add(
            dataAccManager.searchHajNumber(hajjNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t: HajInfo ->
                    if (t.responseCode == "0") {
                        val hash: MutableMap<String, Any?> = mutableMapOf()
                        hash[getString(R.string.hajj_name)] = t.p_HajName
                        hash[getString(R.string.hajj_number)] = t.p_HajNumber
                        hash[getString(R.string.hajj_sex)] = t.p_Nationality
                        hash[getString(R.string.passport_number)] = t.p_PassportNumber
                        hash[getString(R.string.group_number)] = t.p_GroupNumber
                        hash[getString(R.string.group_name)] = t.p_GroupName
                        val gson = Gson()
                        var hashString = gson.toJson(hash)

                        val intent = Intent(this, ListShowValue::class.java)
                        intent.putExtra("map", hashString)
                        intent.putExtra("title", getString(R.string.alhaj_information))
                        startActivity(intent)

                    } else {
                        showMessage(ErrorHandling(t.responseCode!!))
                    }
                    hideLoading()
                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

}
