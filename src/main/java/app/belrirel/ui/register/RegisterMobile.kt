/*
 * Collects a mobile number for registration, confirms it with the user, and submits it. onCreate
 * presets the country label and the +966 key, and wires the register button. The button normalizes
 * the number, checks its length and shows a confirmation dialog. Confirming calls addMobile, which
 * runs authenticateUser on an IO thread and, on response code "0", passes the result to
 * RegisterMobile2 and finishes. validateMobileUser is a separate Volley path: it saves account
 * flags from the response into SharedPref, then calls addMobile.
 */
package app.belrirel.ui.register

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.AuthenticateUser
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.AlertMessage
import app.belrirel.util.SharedPref
import app.belrirel.util.app_session.AppController
import app.belrirel.util.progress_wheel.ProgressCircle

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class RegisterMobile : BaseActivity(), View.OnClickListener {
    private var areaList: HashMap<String, String>? = null
    private var sharedPref: SharedPref? = null
    private var mobileNumber: EditText? = null

    override fun onResume() {
        super.onResume()
    }

    private var register: Button? = null


    protected override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_register_mobile)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setTitle(R.string.register)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        sharedPref = SharedPref.getInstance(this)
        // selectCountry and keyMobile live in the companion object, so they belong to the class
        // rather than this instance; every onCreate overwrites them, and reading them before the
        // first assignment throws UninitializedPropertyAccessException.
        selectCountry = findViewById(R.id.select_country)

        keyMobile = findViewById(R.id.mobile_register_key)
        mobileNumber = findViewById(R.id.mobile_register_number)
        register = findViewById(R.id.register)
        // Re-adds a leading "+" when the key field loses focus, so that taking substring(1) later
        // drops the plus sign and not a digit.
        keyMobile!!.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (!keyMobile!!.text.toString().startsWith("+"))
                    keyMobile!!.setText("+" + keyMobile!!.text.toString())
            }
        }


        selectCountry!!.text = "المملكة العربية السعودية"
        keyMobile!!.setText("+966")
        register!!.setOnClickListener {

            // Only the first "0" is removed, and only when the number starts with it, so
            // "0501234567" becomes "501234567".
            if (mobileNumber!!.text.toString().startsWith("0")) {
                mobileNumber!!.setText(Regex("0").replaceFirst(mobileNumber!!.text.toString(), ""))
            }
            // This check runs after the zero is stripped, so an input of just "0" is also rejected
            // here.
            if (mobileNumber!!.text.length == 0) {
                AlertMessage.showAlertDialog(this, getString(R.string.invalid_mobile), false)
                return@setOnClickListener
            }


            // The key loses its "+" and the local number is appended: "+966" plus "501234567"
            // gives "966501234567", 12 digits, which passes the 10–14 range below.
            val mobile = (keyMobile!!.text.toString().substring(1, keyMobile!!.length()) +
                    mobileNumber!!.text.toString())
            if (mobile.length > 14 || mobile.length < 10) {
                AlertMessage.showAlertDialog(this, getString(R.string.mobile_too_short), false)
                return@setOnClickListener
            }
            // The dialog shows the full number with a "+" so the user can confirm it or go back
            // and edit it before anything is sent.
            val msg = "\n+" + mobile + "\n\n" + getString(R.string.msg_validate_mobile)
            val builder = android.app.AlertDialog.Builder(this)
            builder.setMessage(msg)
                .setTitle(getString(R.string.title_validate_mobile))
                .setIcon(R.drawable.alert)
                .setCancelable(false)
                .setNegativeButton(R.string.edit
                ) { dialog, id -> dialog.dismiss() }
                .setPositiveButton(R.string.ok
                ) { dialog, id ->
                    dialog.dismiss()
                    // The request starts only from the positive button; the negative button just
                    // dismisses the dialog and leaves the fields as they are.
                    addMobile(mobile)
                }

            val alert = builder.create()
            alert.show()
            // Looked up after show(), because the dialog's message view exists only once it has
            // been shown; this centres the number in the message.
            val textView = alert.findViewById<TextView>(android.R.id.message)
            textView.gravity = Gravity.CENTER
        }

        // The key is disabled right after it is set to +966, so its focus listener has nothing to
        // correct unless the field is enabled again.
        keyMobile!!.setEnabled(false)
        selectCountry!!.setOnClickListener(this)

    }


    override fun setUp() {

    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onClick(v: View) {
        when (v.id) {

            else -> {
            }
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()

    }

    companion object {

        lateinit var selectCountry: TextView
        lateinit var keyMobile: EditText
    }


    /**
     * Shows loading, then subscribes on compositeDisposable so the call is tied to the base
     * activity's disposable set; the number sent is the digits-only form built in the click
     * handler.
     */
    fun addMobile(mobileNumber: String) {
        showLoading()
        compositeDisposable.add(
            dataAccManager.authenticateUser("1", "", "", mobileNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { authenticateUser: AuthenticateUser ->
                        if (authenticateUser.responseCode.equals("0")) {
                            // Assigning intent replaces this activity's own intent; the
                            // AuthenticateUser object is carried to RegisterMobile2 under the
                            // "obj" extra.
                            intent = Intent(this , RegisterMobile2::class.java)

                            intent.putExtra("obj", authenticateUser)
                            startActivity(intent)
                            finish()

                        } else {
                            // Any other response code is turned into a message through
                            // ErrorHandling; an exception from building or showing it is
                            // swallowed, and loading is still hidden.
                            try {
                                showMessage(
                                    ErrorHandling(
                                        authenticateUser.responseCode!!
                                    )
                                )
                            } catch (e: Exception) {
                            }
                        }
                        // Reached on both branches of the response, so the loading indicator is
                        // cleared even after the success path has called finish().
                        hideLoading()
                    }, {

                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    })


        )


    }


    /**
     * Posts {"MobileNo": mobileNumber} to the given link, sending authorizationKey as the
     * Authorization header, with a ProgressCircle shown while the request runs.
     */
    fun validateMobileUser(link: String, mobileNumber: String, authorizationKey: String) {

        val pDialog = ProgressCircle(this)
        pDialog.show()

        val jsonObject = JSONObject()
        try {
            jsonObject.put("MobileNo", mobileNumber)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val postRequest = object : JsonObjectRequest(Request.Method.POST, link, jsonObject, Response.Listener<JSONObject> { response ->
            Log.v("MOE", response.toString())

            try {

                // Each field is saved under its own SharedPref key; a missing field throws
                // JSONException, which skips the remaining saves and the addMobile call.
                SharedPref.getInstance(this@RegisterMobile).saveFlag("national_id", response.getString("NationalId"))
                SharedPref.getInstance(this@RegisterMobile).saveFlag("holder_name", response.getString("HolderName"))
                SharedPref.getInstance(this@RegisterMobile).saveFlag("holder_no", response.getString("HolderNo"))
                SharedPref.getInstance(this@RegisterMobile).saveFlag("grogroup_noup_no", response.getString("GroupNo"))
                SharedPref.getInstance(this@RegisterMobile).saveFlag("IsGroupUser", response.getBoolean("IsGroupUser"))
                SharedPref.getInstance(this@RegisterMobile).saveFlag("IsApplyJob", response.getBoolean("CanAccessApplyForJob"))
                SharedPref.getInstance(this@RegisterMobile).saveFlag("isAccessIncident", response.getBoolean("CanAccessIncidents"))
                SharedPref.getInstance(this@RegisterMobile).saveFlag("IsAccessNotice", response.getBoolean("CanAccessNotices"))

                // Registration continues only after every flag above has been stored.
                addMobile(mobileNumber)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Dismissed whether or not parsing succeeded, because the catch above lets execution
            // fall through to here.
            pDialog.dismiss()
        }, Response.ErrorListener { error ->
            AlertMessage.showAlertDialog(this@RegisterMobile, getString(R.string.no_service_register), false)
            // Network errors and status codes that parseNetworkResponse leaves unparsed both end
            // here with the "no service" alert.
            pDialog.dismiss()
        }) {

            // Passing some request headers
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Authorization"] = authorizationKey
                return params
            }

            // Only 200 and 201 responses are parsed; anything else yields no response
            override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject>? {
                val statusCode = response.statusCode
                var responseJSON: Response<JSONObject>? = null
                when (statusCode) {
                    200, 201 -> responseJSON = super.parseNetworkResponse(response)
                }
                return responseJSON
            }
        }


        // Queued through the shared AppController with an empty tag; nothing happens until the
        // queue runs the request.
        AppController.instance!!.addToRequestQueue(postRequest, "")

    }
}
