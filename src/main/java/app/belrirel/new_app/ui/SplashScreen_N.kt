/*
 * Decides where the app goes at launch. It checks two stored flags, starts either the login
 * dashboard or the main dashboard, then finishes itself, so the splash never stays on the back
 * stack. A one-time version flag, when set, resets the registration flag to false and then clears
 * itself, which sends the user through login once more. One receiver is registered for two local
 * broadcast actions in onResume and removed in onPause.
 */
package app.belrirel.new_app.ui

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.util.SharedPref

class SplashScreen_N : BaseActivity() {

    private val TAG: String = SplashScreen_N::class.java.simpleName
    private lateinit var mRegistrationBroadcastReceiver: BroadcastReceiver
    override fun setUp() {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen__n)
        // This block runs only while the version flag is true. It clears that flag in the same
        // step, so later launches skip it and keep whatever first_time_register then holds.
        if(SharedPref.getInstance(this).getByParameter("FIRST_TIME_OPEN_VERSION_2_6") as Boolean){
            SharedPref.getInstance(this).saveFlag("first_time_register",false)
            SharedPref.getInstance(this).saveFlag("FIRST_TIME_OPEN_VERSION_2_6",false)
        }

        // A false registration flag, including right after the reset above, leads to
        // LoginDashboard. A true flag leads to AppDashboard.
        if(!(SharedPref.getInstance(this).getByParameter("first_time_register") as Boolean)){
                    //show sign in page
                    val intent = Intent(this, LoginDashboard::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, AppDashboard::class.java)
                    startActivity(intent)
                }

        finish()
    }

    override fun onResume() {
        super.onResume()

        // Register for all the events
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver, IntentFilter("registrationComplete")
        )

        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver, IntentFilter("pushNotification")
        )
    }

    override fun onPause() {
        // This removes the one receiver that onResume registered for both actions, so one call
        // undoes both registrations.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver)
        super.onPause()
    }
}
