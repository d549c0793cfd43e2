/*
 * Home screen shown after login: it greets the stored user, picks which dashboard panel to show
 * from the stored user type, and routes taps on its tiles and bottom navigation items to other
 * activities. Both click handlers read values from SharedPref, and most destinations are gated by
 * CommonUtils.checkAllowedToUse with a permission constant; a denied check shows a message and
 * starts nothing. Logout asks for confirmation, then clears saved flags and the database and
 * restarts at LoginDashboard in a fresh task.
 */
package app.belrirel.new_app.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.ui.emp.EMPMainScreen
import app.belrirel.new_app.ui.execuation.ExecuationMain
import app.belrirel.new_app.ui.hajjServices.HajjAccommodationActivity
import app.belrirel.new_app.ui.hajjServices.HajjGroupServicesActivity
import app.belrirel.new_app.ui.hajjServices.HajjInfoActivity
import app.belrirel.new_app.ui.share_holders.ShareHoldersNew
import app.belrirel.ui.AbountMinistry
import app.belrirel.ui.Messages
import app.belrirel.ui.NewsActivity
import app.belrirel.util.SharedPref
import app.belrirel.util.app_session.AppController

import com.a2a.android.hbtf.util.AppConstants
import com.a2a.android.hbtf.util.CommonUtils
import com.google.android.material.bottomnavigation.BottomNavigationView

class AppDashboard : BaseActivity(), View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {

    override fun setUp() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_app_dashboard)

        // The greeting is a fixed Arabic prefix joined to the stored USER_NAME value by string
        // concatenation.
        val greeting = "اهلا وسهلا " + SharedPref.getInstance(this).getByParameter("USER_NAME")


        findViewById<TextView>(R.id.txtGreating).text = greeting
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(this)

        // USER_TYPE must be stored as a String, because the cast fails on anything else; only "3"
        // swaps the user panel for the hajj panel, and every other value keeps the layout's
        // defaults.
        val userType = SharedPref.getInstance(this).getByParameter("USER_TYPE") as String
        if (userType == "3")
        {
            findViewById<View>(R.id.user_dashboard).visibility = View.GONE
            findViewById<View>(R.id.hajj_dashboard).visibility = View.VISIBLE


        }


    }


    /**
     * Routes tile clicks by view id; the image and label of each tile share one branch, so either
     * one opens the same screen. Ids not listed do nothing.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {

            R.id.btnLoginUser -> startActivity(Intent(this, LoginUserName::class.java))
            R.id.imgHajInfo, R.id.txtHajInfo -> startActivity(Intent(this, HajjInfoActivity::class.java))
            R.id.imgAccommodation,R.id.txtAccommodation -> startActivity(Intent(this, HajjAccommodationActivity::class.java))
            R.id.imgServiceOffice,R.id.txtServiceOffice -> startActivity(Intent(this, HajjGroupServicesActivity::class.java))
            R.id.imgMinistryInfo,R.id.txtMinistryInfo -> startActivity(Intent(this, AbountMinistry::class.java))

            // Pattern for gated tiles: if the permission check fails, show the no-permission
            // message and return before starting the activity.
            R.id.imgKPI,R.id.txtKBI -> {
                if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.KBI_PERMISSION)) {
                    showMessage(getString(R.string.no_permission_to_access_service))
                    return
                }

                startActivity(Intent(this, ExecuationMain::class.java))
            }
            R.id.imgEmp,R.id.txtEmp -> {
                // The employee screen opens when either EMPLOYEE_PERMISSION or LEAVE_REQUESTS is
                // granted; it is refused only when both checks fail.
                if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.EMPLOYEE_PERMISSION) &&
                        !CommonUtils.checkAllowedToUse(applicationContext, AppConstants.LEAVE_REQUESTS)) {
                    showMessage(getString(R.string.no_permission_to_access_service))
                    return
                }
                startActivity(Intent(this, EMPMainScreen::class.java))

            }

            R.id.imgHaj,R.id.txtHaj-> {
                if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.HAJ_SEARCH_PERMISSION)) {
                    showMessage(getString(R.string.no_permission_to_access_service))
                    return
                }
                startActivity(Intent(this, HajeInforSearch::class.java))
            }
            // The hajj system screen has no permission check.
            R.id.imgAlhajSystem,R.id.txtHajSystem -> startActivity(Intent(this, HajeSystemScreen::class.java))

            R.id.txtParticipate,
            R.id.imgPart -> {
                if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.HOLDER_PERMISSION)) {
                    showMessage(getString(R.string.no_permission_to_access_service))
                    return
                }
                startActivity(Intent(this, ShareHoldersNew::class.java))
            }


        }
    }

    /**
     * Closes the dashboard directly without calling super.
     */
    override fun onBackPressed() {

        finish()

    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {


        // Read once per selection; user type "3" bypasses the permission checks for messages, news
        // and about below.
        val userType = SharedPref.getInstance(this).getByParameter("USER_TYPE") as String


        when (item.itemId) {

            R.id.navigation_logout -> {
                logout()

            }
            R.id.navigation_messages -> {


                // Short-circuit: for user type "3", checkAllowedToUse is never called.
                if (userType != "3" && !CommonUtils.checkAllowedToUse(applicationContext, AppConstants.MESSAGES_PERMISSION)) {
                    showMessage(getString(R.string.no_permission_to_access_service))
                    // Returns true even when access is denied, so the item is still treated as
                    // selected.
                    return true
                }
                startActivity(Intent(this, Messages::class.java))

            }


            R.id.navigation_news -> {

                if (userType != "3" && !CommonUtils.checkAllowedToUse(applicationContext, AppConstants.NEWS_PERMISSION)) {
                    showMessage(getString(R.string.no_permission_to_access_service))
                    return true
                }
                startActivity(Intent(this, NewsActivity::class.java))

            }

            R.id.navigation_about -> {
                if (userType != "3" && !CommonUtils.checkAllowedToUse(applicationContext, AppConstants.ABOUT_PERMISSION)) {
                    showMessage(getString(R.string.no_permission_to_access_service))
                    return true
                }

                startActivity(Intent(this, AbountMinistry::class.java))
            }


        }

        // Every item, including logout and unknown ids, reports the selection as handled.
        return true
    }


    /**
     * Shows a non-cancelable confirmation dialog; nothing is cleared unless OK is pressed.
     */
    private fun logout() {

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(getString(R.string.confirm_chng_number))
            .setTitle(getString(R.string.alert))
            .setIcon(R.drawable.alert)
            .setCancelable(false)
            .setNegativeButton(R.string.cancel
            ) { dialog, id ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.ok
            ) { dialog, id ->
                dialog.dismiss()
                // Resets first_time_register and overwrites mobile_number with an empty string
                // before the database is cleared.
                SharedPref.getInstance(this@AppDashboard).saveFlag("first_time_register", false)
                SharedPref.getInstance(this@AppDashboard).saveFlag("mobile_number", "")
                AppController.getInstance().clearDB()

                val intent = Intent(this@AppDashboard, LoginDashboard::class.java)
                // NEW_TASK with CLEAR_TASK discards the existing back stack, so Back from
                // LoginDashboard cannot return to screens of the logged-out session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }

        val alert = alertDialogBuilder.create()
        alert.show()
        // The message TextView only exists once show() has built the dialog, so centering must
        // come after show().
        val messageText = alert.findViewById<TextView>(android.R.id.message)
        messageText.gravity = Gravity.CENTER

    }


}
