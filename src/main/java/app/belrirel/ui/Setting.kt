/*
 * Settings screen that lists two actions, each a string and an icon resource at the same index,
 * and acts on the tapped position. Position 0 asks for confirmation, then resets the stored
 * registration flag and mobile number, clears the app database and restarts at LoginDashboard in a
 * fresh task. Position 1 opens a share chooser with a text message. addMobile separately sends a
 * GET that registers a mobile number with the push token and, when errorCode is 0, moves to
 * RegisterMobile2 with the parsed response.
 */
package app.belrirel.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.ui.LoginDashboard
import app.belrirel.ui.register.RegisterMobile2
import app.belrirel.util.AlertMessage
import app.belrirel.util.SharedPref
import app.belrirel.util.app_session.AppController
import app.belrirel.util.progress_wheel.ProgressCircle
import app.belrirel.webservice.beans.Register
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson

class Setting : BaseActivity() {
    private var listView: ListView? = null
    private var sharedPref: SharedPref? = null


    /**
     * title and img are parallel resource arrays; getCount follows title, so img needs at least as
     * many entries.
     */
    private val title = intArrayOf(R.string.logout, R.string.share)
    private val img = intArrayOf(R.drawable.ic_logout, R.drawable.ic_share)

    override fun setUp() {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_view)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setTitle(R.string.setting)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        sharedPref = SharedPref.getInstance(this)

        listView = findViewById(R.id.activity_listview)
        listView!!.adapter = ListAdapterJazzy()

        // The listener branches on list position, so the when cases must follow the order of title
        // and img.
        listView!!.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> {
                    val builder = AlertDialog.Builder(this@Setting)
                    builder.setMessage(getString(R.string.confirm_chng_number))
                            .setTitle(getString(R.string.alert))
                            .setIcon(R.drawable.alert)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel) { dialog, id ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(R.string.ok) { dialog, id ->
                                dialog.dismiss()
                                // Clears first_time_register, the stored mobile number and the
                                // database before the next screen is started, so that screen
                                // starts after the reset.
                                SharedPref.getInstance(this@Setting).saveFlag("first_time_register", false)
                                SharedPref.getInstance(this@Setting).saveFlag("mobile_number", "")
                                AppController.getInstance().clearDB()
                                val intent = Intent(this@Setting, LoginDashboard::class.java)
                                // CLEAR_TASK together with NEW_TASK removes every activity already
                                // in the task, so back cannot return to screens opened before the
                                // reset.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finish()

                            }

                    val alert = builder.create()
                    alert.show()

                    // The dialog's message view exists only once show() has built the content,
                    // which is why centering its text comes after alert.show().
                    val messageText = alert.findViewById<TextView>(android.R.id.message)
                    messageText.gravity = Gravity.CENTER
                }
                1 -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, "لتحميل تطبيق مطوفي العرب يرجى الضغط على الرابط https://download.example/app ")
                    intent.type = "text/plain"
                    // createChooser shows the app picker every time instead of reusing a
                    // remembered default.
                    startActivity(Intent.createChooser(intent, "مشاركة"))
                }
                2-> startActivity(Intent(this@Setting, AbountMinistry::class.java))

            }
        }

    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

    }

    inner class ListAdapterJazzy : BaseAdapter() {
        override fun getCount(): Int {
            return title.size
        }

        override fun getItem(i: Int): Any {
            return title.size
        }

        override fun getItemId(i: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {


            // Reuses a recycled row when one is passed and inflates row_list_view_decore only
            // otherwise.
            val view: View = convertView
                    ?: layoutInflater.inflate(R.layout.row_list_view_decore, null)

            val name = view.findViewById<TextView>(R.id.name)
            val rowImg = view.findViewById<ImageView>(R.id.row_img)

            name.text = getString(title[position])
            rowImg.setImageResource(img[position])
            // CENTER draws the icon at its own size without scaling it to the view.
            rowImg.scaleType = ImageView.ScaleType.CENTER

            return view
        }


    }


    /**
     * Registers mobileNumber with the server through a path-style GET URL. The URL is built from
     * the link string resource, the number, the stored registration_id token, os type "2" and
     * register.langId, in that order. A progress circle stays up until either listener runs and
     * dismisses it.
     */
    fun addMobile(mobileNumber: String) {
        val pDialog = ProgressCircle(this)
        pDialog.show()
        val register = Register()
        register.osTypeId = "2"
        register.mobileNumber = mobileNumber

        register.token = "" + SharedPref.getInstance(this).getByParameter("registration_id").toString()
        val url = getString(R.string.link) + "AddUpdateMobileClient/" +
                register.mobileNumber + "/" +
                register.token + "/" +
                register.osTypeId + "/" + register.langId


        val registerRequest = object : StringRequest(Request.Method.GET, url,
                Response.Listener<String> { response ->
                    Log.v("MOE", response)
                    val gson = Gson()
                    // Strip escaped and plain quotes before parsing the response
                    val resp: Register? = gson.fromJson<Register>(response.replace("\\\\\"".toRegex(), "").replace("\"", ""), Register::class.java)
                    // The parsed object is given the number and os type from the request, so the
                    // object passed on carries them whatever the server sent back.
                    resp!!.mobileNumber = register.mobileNumber
                    resp.osTypeId = register.osTypeId

                    // Only errorCode 0 continues: RegisterMobile2 receives resp under the key obj
                    // and this screen finishes. Any other code only dismisses the progress circle.
                    if (resp.errorCode == 0) {
                        val intent = Intent(this@Setting, RegisterMobile2::class.java)
                        intent.putExtra("obj", resp)
                        startActivity(intent)
                        finish()
                    }
                    pDialog.dismiss()
                },
                Response.ErrorListener { error ->
                    Log.d("MOE", error.toString() + "")
                    // Any network or HTTP failure shows the generic system_error alert before the
                    // progress circle is dismissed.
                    AlertMessage.showAlertDialog(this@Setting,
                            getString(R.string.system_error), false)
                    pDialog.dismiss()
                }) {
        }
        // The request goes through AppController's shared Volley queue with an empty tag, and the
        // listeners above run when it completes.
        AppController.getInstance().addToRequestQueue(registerRequest, "")

    }


}
