/*
 * Looks up a bus by number, which comes either from typed text or from a scanned QR code, and
 * opens ListShowValueBusDetails with the result. Both inputs end in searchBus. searchBus calls
 * dataAccManager.getBusDetails on an io thread, handles the reply on the main thread, and packs
 * the labelled fields into an ordered map that is sent as JSON. The scanner is launched with
 * startActivityForResult, and its reply returns through onActivityResult, matched by
 * REQUEST_CODE_QR_SCAN. The camera permission is requested through Dexter on every creation. The
 * lookup subscription is held in compositeDisposable and the loading indicator, both inherited
 * from BaseActivity.
 */
package app.belrirel.new_app.ui.execuation

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.BusDetailsModel
import app.belrirel.new_app.util.ext.ErrorHandling

import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_execuation_search.*

class BusRecieveScreen : BaseActivity(), View.OnClickListener {
    // The same constant is passed when the scanner starts and checked when its result arrives, so
    // changing it here keeps both sides in step.
    private val REQUEST_CODE_QR_SCAN = 101
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_execuation_search)

        // set the toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.receive_bus))

        /*
        * Start Scanning Go To open Bar Code Fun
        * */
        imgScanQRCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openQRCodeScanner()
            }

        })
        // Both listener callbacks are empty, so the permission outcome does not change anything on
        // this screen; the scan button stays active either way.
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {

                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                }

            }).check()
    }

    // over-ride the back button to handel on back button
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun setUp() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onClick(view: View) {
        // Only a view with id btnSearch triggers a search; clicks from any other view passed here
        // are ignored.
        when (view.id) {
            R.id.btnSearch -> {
                val edTxt = txtViewBusNumber.editText
                // The text is sent exactly as typed, without trimming, so an empty field still
                // issues a lookup with an empty bus number.
                searchBus(edTxt!!.text.toString())
            }
        }
    }

    fun openQRCodeScanner() {
        val intent = Intent(this@BusRecieveScreen, QrCodeActivity::class.java);
        startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK ends here. A popup appears only when the scanner put its
        // decoding-error extra in the data; a cancel with no data returns silently.
        if (resultCode != RESULT_OK) {
            if (data == null)
                return;

            //Getting the decoding error
            val result =
                data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if (result != null) {
                showMessagePopUp(
                    "QR Code could not be scanned",
                    "Scan Erro"
                );
            }
            return;
        }
        // An OK result is acted on only for the scan request code; results for other request codes
        // are ignored.
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (data == null) return;

            //Getting the passed result
            val result: String =
                data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            // The scanned text is treated as the bus number and goes through the same lookup as a
            // typed number.
            searchBus(result)
        }
    }

    private fun searchBus(busNumber: String) {
        // This is paired with the hideLoading call at the end of accept, which runs on both the
        // success branch and the error branch.
        showLoading()
        // Adding the subscription to compositeDisposable lets the base activity dispose of it
        // together with its other subscriptions.
        compositeDisposable.add(
            dataAccManager.getBusDetails(busNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BusDetailsModel> {
                    override fun accept(busResult: BusDetailsModel?) {
                        // The safe call makes a null reply fall into the else branch. Only the
                        // response code "0" is handled as a found bus.
                        if (busResult?.responseCode == "0") {
                            // A LinkedHashMap keeps insertion order, so the JSON and the details
                            // screen show the fields in the order they are put here. The keys are
                            // the localized label strings.
                            val map: MutableMap<String, String> = LinkedHashMap()
                            // Each field is forced with !!, so a successful reply that lacks any
                            // of these six values throws inside accept before navigation, and the
                            // error consumer below shows the system error.
                            map[getString(R.string.bus_number)] = busResult.P_BUS_NO!!
                            map[getString(R.string.mainfest_number)] =
                                busResult.P_MANIFEST_ID!!
                            map[getString(R.string.hajj_total_number)] =
                                busResult.P_HAJJ_COUNT!!
                            map[getString(R.string.bus_company)] =
                                busResult.P_TRANSPORT_COMPANY_NAME!!
                            map[getString(R.string.date)] =
                                busResult.P_REACH_DATE_H!!
                            map[getString(R.string.status)] =
                                busResult.P_STATUS_DESC!!
                            // Gson turns the map into one JSON object of label-to-value pairs, for
                            // example {"<bus number label>":"12",...}, which the next screen reads
                            // back under the key "map".
                            val json = Gson().toJson(map)
                            val intent = Intent(
                                this@BusRecieveScreen,
                                ListShowValueBusDetails::class.java
                            )
                            intent.putExtra("map", json)
                            intent.putExtra("title", getString(R.string.receive_bus))
                            // The raw status code and manifest id are sent separately from the
                            // display map, so the next screen can use them without parsing the
                            // labelled text.
                            intent.putExtra(ListShowValueBusDetails.BUS_STATUS, busResult.P_STATUS);
                            intent.putExtra(
                                ListShowValueBusDetails.MAINFEST_ID,
                                busResult.P_MANIFEST_ID
                            );
                            startActivity(intent)
                        } else {
                            // A non-zero code is turned into a user message by ErrorHandling
                            // instead of being shown raw.
                            showMessage(ErrorHandling(busResult?.responseCode!!))
                        }
                        // This runs after either the navigation or the error message, so the
                        // loading indicator is cleared on every reply that reaches this consumer.
                        hideLoading()
                    }

                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

}
