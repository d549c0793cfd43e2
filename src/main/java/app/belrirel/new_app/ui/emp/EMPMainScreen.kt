/*
 * Employee home screen. It shows a fixed five-entry menu and loads the employee's record when it
 * is created. onCreate fills title, attaches an adapter over it and maps each tapped position to a
 * screen. It then calls getEMPInfo, which stores the record in empinfo and fills the header name
 * and photo. Entries 0, 1 and 3 need that record, so a tap on them does nothing until
 * getEMPInfo has succeeded; entry 2 passes empinfo as it is at the moment of the tap.
 */
package app.belrirel.new_app.ui.emp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.EMPINFO
import app.belrirel.new_app.ui.ListShowValue
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.new_app.util.ext.toImage
import app.belrirel.util.SharedPref
import com.a2a.android.hbtf.util.AppConstants
import com.a2a.android.hbtf.util.CommonUtils
import com.blankj.utilcode.util.ImageUtils
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EMPMainScreen : BaseActivity() {
    /**
     * The index of each title is the position handled in the item-click when, so reordering this
     * list means reordering those branches as well.
     */
    lateinit var title: ArrayList<String>
    /**
     * Holds the last record returned with responseCode "0". Until then it is null.
     */
    private var empinfo :EMPINFO? = null
    override fun setUp() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list_view_emp)
        val toolbar  = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.emp)
        // Filled before the adapter is attached, because the adapter's getCount and getView read
        // it.
        title = arrayListOf(
            getString(R.string.emp_information),
             getString(R.string.emp_violation),
            getString(R.string.emp_vacation),
            "اصدار شهادة تعريفية",
            getString(R.string.leave_requests)

        )
        findViewById<ListView>(R.id.list_view).adapter = ListAdapterJazzy()

        findViewById<ListView>(R.id.list_view).setOnItemClickListener { _, _, position, _ ->
           when (position) {
               0-> {
                   if (empinfo == null) return@setOnItemClickListener
                   showEMPInfo()

               }
               1 ->{
                   if (empinfo == null) return@setOnItemClickListener
                   val intent = Intent(this@EMPMainScreen,EMPVioation::class.java)
                   intent.putExtra("object",empinfo)
                   startActivity(intent)
               }
               2 ->{
                   val intent = Intent(this@EMPMainScreen,EMPVacation::class.java)
                   intent.putExtra("object", empinfo)
                   startActivity(intent)
               }
               3 ->{
                   if (empinfo == null) return@setOnItemClickListener
                   val intent = Intent(this@EMPMainScreen, GenerateEMPCertificate::class.java)
                   intent.putExtra("object", empinfo)
                   startActivity(intent)
               }
               4 ->{
                   // Only this entry is checked with CommonUtils.checkAllowedToUse against
                   // AppConstants.LEAVE_REQUESTS. When that is refused, a message is shown and no
                   // screen opens.
                   if (!CommonUtils.checkAllowedToUse(
                           this@EMPMainScreen.applicationContext,
                           AppConstants.LEAVE_REQUESTS
                       )
                   ) {
                       showMessage(getString(R.string.no_permission_to_access_service))
                   }
                   else {
                       // No employee object is passed. The leave screen reads "MOB_NUM" from
                       // SharedPref itself.
                       val intent = Intent(this@EMPMainScreen,EMPLeaveRequestsActivity::class.java)
                       startActivity(intent)
                   }
               }

           }
        }

        getEMPInfo()
    }

    /**
     * Renders each title string into a row_list_view_new row, reusing recycled views when the list
     * supplies one.
     */
    inner class ListAdapterJazzy(): BaseAdapter() {
        override fun getCount(): Int {
            return title.size
        }
        override fun getItem(position: Int): Any {
            return title.size
        }
        override fun getItemId(position: Int): Long {
            return 0
        }
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_list_view_new, null)
            }
            val textViewTitle = convertView!!.findViewById<TextView>(R.id.tvTitle)
            textViewTitle.text = title[position]
            return convertView
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }
    override fun onResume() {
        super.onResume()
    }
    override fun onPause() {
        super.onPause()
    }



    /**
     * Fetches the record for the stored "MOB_NUM" on the io scheduler and handles it on the main
     * thread. On responseCode "0" it keeps the record and sets the header name. The photo is set
     * only when p_EmployeeImage is non-empty: the string is converted by toImage and cropped round
     * by ImageUtils.toRound. Any other code is shown through ErrorHandling, and hideLoading runs
     * either way.
     */
    fun getEMPInfo() {
        showLoading()
        compositeDisposable.add(dataAccManager.getEMPInfo(SharedPref.getInstance(this).getByParameter("MOB_NUM") as String)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({empinfo ->
                if(empinfo!!.responseCode.equals("0")){
                    // The lambda parameter shadows the field of the same name, so the explicit
                    // this. is what stores the record on the activity.
                    this.empinfo = empinfo!!
                    findViewById<TextView>(R.id.txtViewEmpName).text = this.empinfo!!.P_EmployeeName
                    if (!empinfo!!.P_EmployeeImage.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.imageView4).setImageBitmap(
                            ImageUtils.toRound(empinfo!!.P_EmployeeImage?.toImage()))
                    }
                }else
                    showMessage(ErrorHandling(empinfo!!.responseCode!!))
                hideLoading()
            }, {

                showMessage(getString(R.string.system_error))
                hideLoading()
            }))
    }

    /**
     * Builds a label-to-value map from empinfo and passes it to ListShowValue as a JSON string in
     * the "map" extra, with the information title. empinfo must already be loaded because every
     * field is read through !!. mutableMapOf keeps insertion order, so the JSON lists fields in
     * the order they are added here.
     */
    fun showEMPInfo(){
        val map = mutableMapOf<String, Any?>()
        map[getString(R.string.emp_number)] = empinfo!!.p_EmployeeNumber
        map[getString(R.string.emp_name)] = empinfo!!.P_EmployeeName
        map[getString(R.string.phone_number)] = empinfo!!.P_MOBILE_NO
        map["تاريخ الميلاد"] = empinfo!!.P_BirthDate
        map["البريد الإلكتروني"] = empinfo!!.P_Email
        map["القسم"] = empinfo!!.P_Department
        map["الوظيفة"] = empinfo!!.P_Job
        // With Gson's default settings, entries whose value is null are left out of the JSON. For
        // example, a null p_Email means the email label does not appear at all.
        var data = Gson().toJson(map)
        var intent:Intent = Intent(this, ListShowValue::class.java)
        intent.putExtra("map", data)
        intent.putExtra("title", getString(R.string.emp_information))
        startActivity(intent)
    }


}
