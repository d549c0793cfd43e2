/*
 * Supplies the shared base for the app's activities. Each instance gets a fresh
 * CompositeDisposable and DataAccessManager in onCreate, and the disposable is disposed in
 * onDestroy, so subclasses may rely on both only between those callbacks. It also keeps at most
 * one visible progress dialog, shows snackbar and alert messages through string-resource overloads
 * that resolve to the String versions, checks the network, hides the keyboard and requires
 * subclasses to implement setUp.
 */
package app.belrirel.new_app.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.belrirel.R
import app.belrirel.new_app.util.NetworkUtils
import com.a2a.android.hbtf.data.DataAccessManager
import com.a2a.android.hbtf.util.CommonUtils
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     * Subscriptions added to it are disposed in onDestroy.
     */
    lateinit var compositeDisposable: CompositeDisposable
    lateinit var dataAccManager: DataAccessManager
    /**
     * Holds the latest dialog from showLoading. It is never reset to null, so hideLoading also
     * checks isShowing.
     */
    private var mProgressDialog: ProgressDialog? = null
    /** Material queues a snackbar behind the one showing by a weak reference only, so it is held here. */
    private var lastSnackbar: Snackbar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()

        dataAccManager = DataAccessManager()

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }

    fun onFragmentAttached() {
    }

    fun onFragmentDetached(tag: String) {
    }

    fun showLoading() {
        // Cancels any dialog that is still showing before creating a new one, so repeated calls
        // leave only one visible.
        hideLoading()
        mProgressDialog = CommonUtils.showLoadingDialog(this)
    }

    fun hideLoading() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.cancel()
        }
    }


    /**
     * Show snack bar with a message
     */
    private fun showSnackBar(message: String) {
        val snackbar = Snackbar
            .make(this.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        // Looks up the snackbar's own text view by id so the message can be recoloured white.
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(ContextCompat.getColor(this, R.color.white))
        snackbar.show()
        lastSnackbar = snackbar
    }

    /**
     * Handles a response error, falling back to the system error message.
     */
    fun onError(message: String?) {
        if (message != null) {
            showMessage(message)
        } else {
            showMessage(getString(R.string.system_error))
        }
    }

    /**
     * Resolves the resource and reuses the String overload. Because the resolved string is never
     * null, the system_error fallback is not reached from this path.
     */
    fun onError(@StringRes resId: Int) {
        onError(getString(resId))
    }

    fun showMessage(message: String) {
        showSnackBar(message)
    }

    fun showMessage(@StringRes resId: Int) {
        showMessage(getString(resId))
    }

    fun showMessagePopUp(message: String?, title: String?) {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(ContextThemeWrapper(this, android.R.style.Theme_Material_Dialog_Alert))
        builder.setMessage(message).setTitle(title)
            .setCancelable(false)
            .setPositiveButton(R.string.btn_done) { dialog, id -> dialog.dismiss() }
        // Create the AlertDialog object and show it
        val dialog: AlertDialog = builder.create()
        dialog.show()

        // center align dialog text
        val messageText = dialog.findViewById<TextView>(android.R.id.message)
        // The message view is looked up only after show(), since the dialog builds its views at
        // that point. The !! throws if the view is not found.
        messageText!!.gravity = Gravity.CENTER
    }


    fun isNetworkConnected(): Boolean {
        return NetworkUtils.isNetworkConnected(applicationContext)
    }

    fun hideKeyboard() {
        val view = this.currentFocus
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

     /**
      * The base class never calls this, so each subclass decides when to invoke it.
      */
     protected abstract fun setUp()

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription that was added over the activity's life.
        compositeDisposable.dispose()


    }
}
