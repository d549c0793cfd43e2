/*
 * Lets a signed-in pilgrim confirm or change the mobile number and email saved by LoginAsHajj.
 * onCreate fills the fields from SharedPref. The update button validates them and sends them
 * together with the saved HAJJ_NO, and on success the new values are written back to SharedPref
 * before the dashboard opens. The ignore button goes to the dashboard without sending anything.
 */
package app.belrirel.new_app.ui.hajjServices

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.text.TextUtils
import android.view.View
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.util.SharedPref
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_update_hajj_info.*

class UpdateHajjInfoActivity: BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_hajj_info)

        // Reads the values LoginAsHajj saved; each field is filled only when its stored value is
        // non-empty.
        var mobileNum =
            SharedPref.getInstance(this).getByParameter("MOB_NUM") as String
        var email = SharedPref.getInstance(this).getByParameter("EMAIL") as String

        if (mobileNum.length > 0)
            textInputMobileNo.setText(mobileNum)
        if (email.length > 0)
            textInputEmail.setText(email)
    }
    override fun setUp() {
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btnUpdateHajjInfo -> {
                // Checks run in order and the first failure shows its message: both empty, then
                // email format, then mobile format. A mobile must start with 05 and have exactly
                // 10 characters, so 0512345678 passes and 512345678 fails. Because the email check
                // comes first, an empty email is rejected even when a mobile is given.
                if (TextUtils.isEmpty(textInputMobileNo.text) && TextUtils.isEmpty(textInputEmail.text)) {
                    showMessage(getString(R.string.insert_mobile_and_email))
                } else if (!Patterns.EMAIL_ADDRESS.matcher(textInputEmail.text).matches()) {
                    showMessage(getString(R.string.email_not_valid))
                } else if (!textInputMobileNo.text.startsWith("05") || textInputMobileNo.text.length != 10) {
                    showMessage(getString(R.string.mobile_number_not_valid))
                } else {
                    updateHajjInfo(textInputMobileNo.text.toString(), textInputEmail.text.toString())
                }
            }

            R.id.btnIgnore -> {
                startActivity(Intent(this,AppDashboard::class.java))
                finish()
            }
        }

    }

    private fun updateHajjInfo(mobile:String, email:String){
        // SharedPref is updated only after responseCode "0", so a failed update keeps the old
        // stored values.
        var hajjNumber = SharedPref.getInstance(this).getByParameter("HAJJ_NO") as String
        showLoading()

        compositeDisposable.add(
            dataAccManager.updateHajjInfo(hajjNumber, mobile, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if(response.responseCode == "0"){
                        showMessage("تم تحديث البيانات بنجاح")
                        SharedPref.getInstance(this).saveFlag("MOB_NUM", mobile)
                        SharedPref.getInstance(this).saveFlag("EMAIL", email)

                        val intent = Intent(this, AppDashboard::class.java)
                        startActivity(intent)
                        finish()

                    }else{
                        // The server's message is shown as sent; an exception while showing it is
                        // caught, so hideLoading below still runs.
                        try {
                            showMessage(response.reponseMessage)

                        }catch (ex:Exception){}
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
    }
}
