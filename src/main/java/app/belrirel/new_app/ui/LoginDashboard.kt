/*
 * Entry screen offering three ways in: mobile registration, username login and Hajj login. onClick
 * picks the screen to start from the clicked view's id.
 */
package app.belrirel.new_app.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.ui.hajjServices.LoginAsHajj
import app.belrirel.ui.register.RegisterMobile

class LoginDashboard : BaseActivity(), View.OnClickListener {
    override fun setUp() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login_dashboard)
        // Runs for three seconds with a tick every second. Both callbacks are empty, so it has no
        // visible effect.
        object : CountDownTimer(3000, 1000) {

            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
            }
        }.start()
    }

    override fun onClick(v: View?) {
        // Clicks on views with any other id do nothing.
        when (v!!.id) {
            R.id.btnLoginMobi -> startActivity(Intent(this, RegisterMobile::class.java))
            R.id.btnLoginUser -> startActivity(Intent(this, LoginUserName::class.java))
            R.id.btnLoginAsHajj -> startActivity(Intent(this, LoginAsHajj::class.java))
        }
    }

}
