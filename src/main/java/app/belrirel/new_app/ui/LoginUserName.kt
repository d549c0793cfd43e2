/*
 * Username and password login screen. onClick checks that both fields are non-empty before login
 * runs authenticateUser off the main thread, and the result is handled on the main thread. When
 * the response code is "0", the user's fields are saved to SharedPref, addNotification fires, and
 * AppDashboard replaces this screen. Any other code shows an error message built from that code.
 * Both requests go into the base class's composite disposable, and the bottom navigation opens the
 * news or about screens.
 */
package app.belrirel.new_app.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.AuthenticateUser
import app.belrirel.new_app.data.model.BaseResponse
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui.AbountMinistry
import app.belrirel.ui.NewsActivity
import app.belrirel.util.SharedPref
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LoginUserName : BaseActivity(), View.OnClickListener,
    BottomNavigationView.OnNavigationItemSelectedListener {

    override fun setUp() {
    }

    /**
     * Returns true for every item, so the tapped item is always shown as selected, even when no
     * screen is started for it.
     */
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_user_name)
        findViewById<BottomNavigationView>(R.id.navigationView).setOnNavigationItemSelectedListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnLogin -> {
                // Checks the first field and then the second, and gives the same message for
                // either. Only truly empty text is rejected, so whitespace passes.
                if (findViewById<TextInputLayout>(R.id.textInputLayout).editText!!.text.toString().length == 0) {
                    showMessage(R.string.please_fill_fields)
                    return
                } else if (findViewById<TextInputLayout>(R.id.textInputLayout2).editText!!.text.toString().length == 0) {
                    showMessage(R.string.please_fill_fields)
                    return
                }
                login()
            }
        }
    }

    /**
     * showLoading is balanced by hideLoading in both the success and the error consumer. The
     * username and password are read again from the fields at call time.
     */
    fun login() {
        showLoading()
        compositeDisposable.add(
            dataAccManager.authenticateUser(
                "2",
                findViewById<TextInputLayout>(R.id.textInputLayout).editText!!.text.toString(),
                findViewById<TextInputLayout>(R.id.textInputLayout2).editText!!.text.toString(),
                ""
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<AuthenticateUser> {
                    override fun accept(user: AuthenticateUser?) {
                        // The response code is compared as a string, and "0" is the only value
                        // treated as success.
                        if (user!!.responseCode.equals("0")) {
                            // Each value is stored under a fixed string key, so these keys must
                            // match whatever reads the session later. first_time_register is
                            // always set to true.
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("first_time_register", true)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("MOB_NUM", user.p_MobileNo)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("USER_TYPE", user.P_UserType)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("USER_ID", user.P_UserID)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("ROW_USER_ID", user.P_RowUserId)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("USER_PERMISSION", user.P_UserPermission)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("USER_NAME", user.P_UserName)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("MANAGMENT_ID", user.P_ManagementId)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("P_GROUP_LIMIT", user.P_GROUP_LIMIT)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("P_GROUP_ID", user.P_GROUP_ID)
                            SharedPref.getInstance(this@LoginUserName)
                                .saveFlag("P_GROUP_Name", user.P_GROUP_Name)
                            // Starts the mobile update request before leaving. Its subscription
                            // sits in the same composite disposable as this login call.
                            this@LoginUserName.addNotification()
                            val intent = Intent(this@LoginUserName, AppDashboard::class.java)
                            this@LoginUserName.startActivity(intent)
                            // Finishing removes this screen, so Back from the dashboard does not
                            // return to the login form.
                            this@LoginUserName.finish()
                        } else {
                            // Any exception from building or showing the error message is ignored,
                            // so hideLoading below still runs.
                            try {
                                this@LoginUserName.showMessage(
                                    ErrorHandling(user.responseCode!!)
                                )
                            } catch (e: Exception) {
                            }
                        }
                        // Runs after both the success branch and the error branch.
                        this@LoginUserName.hideLoading()
                    }
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    /**
     * Calls addUpdateMobile with no arguments and does nothing with its result.
     */
    fun addNotification() {
        compositeDisposable.add(
            dataAccManager.addUpdateMobile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseResponse> {
                    // The response is ignored, so a failed update has no effect on the login flow.
                    override fun accept(result: BaseResponse?) {

                    }
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }
}
