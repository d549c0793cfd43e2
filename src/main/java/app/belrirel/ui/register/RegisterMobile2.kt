/*
 * Second step of mobile registration. It takes an AuthenticateUser parcel from the previous
 * screen, shows its mobile number, and compares the typed code with the VerCode held in that
 * object. On a match, a confirmation dialog stores the user's fields in SharedPref, starts an
 * addUpdateMobile request and opens the dashboard. On a mismatch, a dialog offers to resend, which
 * goes through a second confirmation before doReSend calls reSendOTP. Requests run on the io
 * scheduler, deliver on the main thread and are kept in compositeDisposable.
 */
package app.belrirel.ui.register

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.app.AlertDialog

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.AuthenticateUser
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.util.DataCache
import app.belrirel.util.SharedPref

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterMobile2 : BaseActivity() {

    private lateinit var validateMobileNumber: TextView
    private lateinit var reSendCodeView: TextView
    lateinit var verificationCode: EditText
    private lateinit var validate: Button
    private lateinit var sharedPref: SharedPref
    /**
     * Filled only from the "obj" intent extra in onCreate. The null check guards only the number
     * display, while the click handlers and the success dialog dereference it with !!.
     */
    var register: AuthenticateUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_mobile2)

        sharedPref = SharedPref.getInstance(this)


        validateMobileNumber = findViewById(R.id.activate_mobile_number)
        reSendCodeView = findViewById(R.id.re_send_code)
        verificationCode = findViewById(R.id.verification_code)
        validate = findViewById(R.id.validate_button)

        register = getIntent().getParcelableExtra("obj")


        if (register != null) {

            // The stored number has no plus sign, so one is prefixed. For example, p_MobileNo
            // "12345" is shown as "+12345".
            validateMobileNumber.setText("+" + register!!.p_MobileNo)

        }


        validate.setOnClickListener {

            // Starts true and is cleared only when the input is non-empty and exactly equals
            // VerCode. An empty field therefore skips the comparison and shows the invalid-code
            // dialog.
            var showAlert = true
            if (verificationCode.getText().toString().length != 0) {
                if (verificationCode.getText().toString() == register!!.VerCode) {

                    showAlert = false
                    successRegister()

                }
            }

            if (showAlert) {

                val builder = AlertDialog.Builder(this)
                builder.setMessage(getString(R.string.invalid_verfication_code))
                    .setTitle(getString(R.string.alert))
                    .setIcon(R.drawable.alert)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel) { dialog, id ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(R.string.re_send) { dialog, id ->
                        dialog.dismiss()
                        // This goes through reSendCode rather than doReSend, so the user sees one
                        // more confirmation dialog before any request is sent.
                        reSendCode(register!!.p_MobileNo)
                    }
                val alert = builder.create()
                alert.show()


                val messageText = alert.findViewById<TextView>(android.R.id.message)
                // The message view can only be looked up after show() has built the dialog, which
                // is why this follows alert.show().
                messageText!!.gravity = Gravity.CENTER

                // Closes the soft keyboard left open from typing the code.
                DataCache.getInstance().hideSoftKeyboard(this)
            }
        }

        reSendCodeView.setOnClickListener { reSendCode(register!!.p_MobileNo) }

    }


    override fun onResume() {
        super.onResume()

    }


    override fun onPause() {
        super.onPause()
    }

    protected override fun setUp() {


    }


    fun addNotification() {
        // The success callback does nothing. On error it shows the system_error text and calls
        // hideLoading, and it does not hold up the move to the dashboard.
        compositeDisposable.add(dataAccManager.addUpdateMobile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {

                showMessage(getString(R.string.system_error))
                hideLoading()
            })
        )
    }

    fun successRegister() {

        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.success_register))
            .setTitle(getString(R.string.alert))
            .setIcon(R.drawable.alert)
            .setCancelable(false)

            .setPositiveButton(R.string.confirm) { dialog, id ->

                SharedPref.getInstance(this).saveFlag("first_time_register", true)
                // The mobile number is written under both "mobile_number" and "MOB_NUM". All flags
                // are saved before addNotification runs and before the dashboard starts.
                SharedPref.getInstance(this).saveFlag("mobile_number", register!!.p_MobileNo)
                SharedPref.getInstance(this).saveFlag("MOB_NUM", register!!.p_MobileNo)
                SharedPref.getInstance(this).saveFlag("USER_TYPE", register!!.P_UserType)
                SharedPref.getInstance(this).saveFlag("USER_ID", register!!.P_UserID)
                SharedPref.getInstance(this).saveFlag("ROW_USER_ID", register!!.P_RowUserId)
                SharedPref.getInstance(this).saveFlag("USER_PERMISSION", register!!.P_UserPermission)
                SharedPref.getInstance(this).saveFlag("USER_NAME", register!!.P_UserName)
                SharedPref.getInstance(this).saveFlag("MANAGMENT_ID", register!!.P_ManagementId)
                SharedPref.getInstance(this).saveFlag("P_GROUP_LIMIT", register!!.P_GROUP_LIMIT)
                SharedPref.getInstance(this).saveFlag("P_GROUP_ID", register!!.P_GROUP_ID)
                SharedPref.getInstance(this).saveFlag("P_GROUP_Name", register!!.P_GROUP_Name)


                addNotification()


                val intent = Intent(this, AppDashboard::class.java)

                // finish() removes this screen, so pressing back from the dashboard does not
                // return to code entry.
                startActivity(intent)
                finish()
                dialog.dismiss()


            }


        val alert = builder.create()

        alert.show()
        val messageText = alert.findViewById<TextView>(android.R.id.message)
        messageText!!.gravity = Gravity.CENTER

        DataCache.getInstance().hideSoftKeyboard(this@RegisterMobile2)
    }

    override fun onBackPressed() {

        // Back does not pop the stack. It starts RegisterMobile again with the same parcel and
        // finishes this screen.
        val intent = Intent(this, RegisterMobile::class.java)
        intent.putExtra("obj", register)
        startActivity(intent)
        finish()


    }

    fun reSendCode(mobileNumber: String) {

        val builder = AlertDialog.Builder(this)
        // The message is a blank line, the number with a plus sign, another blank line, and then
        // the confirmation text.
        builder.setMessage("\n+" + mobileNumber + "\n\n" + getString(R.string.re_send_confirmation))
            .setTitle(getString(R.string.alert))
            .setIcon(R.drawable.alert)
            .setCancelable(false)
            .setNegativeButton(R.string.cancel) { dialog, id ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.confirm) { dialog, id ->
                doReSend(register!!.p_MobileNo)
                // Only the positive button triggers a request. Cancel just closes the dialog.
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.show()

        val messageText = alert.findViewById<TextView>(android.R.id.message)
        messageText!!.gravity = Gravity.CENTER
    }


    fun doReSend(mobileNumber: String) {
        // The loading indicator is cleared in both the success and the error callback, so it does
        // not stay on screen after either result.
        showLoading()
        compositeDisposable.add(
            dataAccManager.reSendOTP(mobileNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                }, {

                    // A failed resend only shows the system_error text. The user can tap resend
                    // again to retry.
                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )

    }
}
