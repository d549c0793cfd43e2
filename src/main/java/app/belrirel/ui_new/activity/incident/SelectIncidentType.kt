/*
 * Lets the user pick an incident type and then opens the matching screen for entering it. On
 * creation it loads lookup tables in the background and keeps the incident-type map. Tapping the
 * type field sends that map to ListSelectValue, and the chosen name and code come back through
 * onActivityResult. Next requires a code, then starts AddDeathIncident for one specific code or
 * AddGeneralIncident for any other.
 */
package app.belrirel.ui_new.activity.incident

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.ui_new.enum_.IncidentType
import app.belrirel.util.AlertMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_select_incident_type.*
import java.io.Serializable

class SelectIncidentType : BaseActivity() , View.OnClickListener{
    /**
     * Read from the "type" extra in onCreate; here it only chooses the toolbar title.
     */
    private var incidentType:IncidentType?=null
   /**
    * Stays empty until a picker result arrives, and onClick refuses to continue while it is empty.
    */
   internal var incidentTypeCode:String=""

    /**
     * Used as the request code and as the "tag" extra, and onActivityResult also expects it back
     * as the result code.
     */
    private val SELECT_Incident_TYPE=241

        /**
         * Assigned only when the lookup response code is "0"; otherwise it stays uninitialized.
         */
        private lateinit var incidentTypeList: Map<String,String>
   override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_select_incident_type)
            setSupportActionBar(toolbar)
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            this.supportActionBar!!.setDisplayShowHomeEnabled(true)
       this.next.setOnClickListener(this)
       // Requires the "type" extra to be an IncidentType; a missing extra makes this cast throw.
       incidentType = intent.getSerializableExtra("type") as IncidentType
       // Tapping before getLookups has succeeded does nothing, since incidentTypeList is still
       // unset.
       txtViewIncidentType.editText!!.setOnClickListener {
           if (!::incidentTypeList.isInitialized) return@setOnClickListener
           val intent = Intent(this, ListSelectValue::class.java)
           intent.putExtra("map", incidentTypeList as Serializable)
           intent.putExtra("tag", SELECT_Incident_TYPE)
           intent.putExtra("title", getString(R.string.incident_type))
           startActivityForResult(intent, SELECT_Incident_TYPE)
       }


       if (incidentType==IncidentType.Add)
            this.supportActionBar!!.setTitle(R.string.incident_create)
       else
            this.supportActionBar!!.setTitle(R.string.incident_edit)

       getLookups()
       // TYPE_NULL keeps the keyboard from editing the field, so its text comes only from the
       // picker result.
       txtViewIncidentType.editText!!.inputType=InputType.TYPE_NULL

      }

      override fun setUp() {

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

      override fun onClick(view: View) {

        when (view.id) {

            next.id -> {

                if(incidentTypeCode.isEmpty()){
                    AlertMessage.showAlertDialog(this,getString(R.string.alert_select_incident_type),false)
                }else{
                    //if incidentType is death open add death activity
                   if (incidentTypeCode=="وفاة") {
                       var intent=Intent(this, AddDeathIncident::class.java)
                       // Both target screens get the same extras: the shown type name, its code,
                       // the incoming hajjID and isEdit set to false.
                       intent.putExtra("incdentType",txtViewIncidentType.editText!!.text.toString())
                       intent.putExtra("incdentCode",incidentTypeCode)
                       intent.putExtra("hajjID",getIntent().getStringExtra("hajjID"))
                       intent.putExtra("isEdit",false)

                       startActivity(intent)
                   }else{
                       var intent=Intent(this, AddGeneralIncident::class.java)
                       intent.putExtra("incdentType",txtViewIncidentType.editText!!.text.toString())
                       intent.putExtra("incdentCode",incidentTypeCode)
                       intent.putExtra("hajjID",getIntent().getStringExtra("hajjID"))
                       intent.putExtra("isEdit",false)

                       startActivity(intent)
                   }

                }

            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Both codes must equal 241, so a picker closed without sending that result leaves the
        // previous choice in place.
        if (resultCode == SELECT_Incident_TYPE && requestCode == SELECT_Incident_TYPE) {
            txtViewIncidentType.editText!!.setText(data!!.getStringExtra("name"))
            incidentTypeCode=data.getStringExtra("code")
        }
    }
    fun getLookups(){

        showLoading()
        // The request runs on the io scheduler, results are handled on the main thread, and the
        // subscription is kept in compositeDisposable.
        compositeDisposable.add(dataAccManager.getLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer <Lookups>{ response->

                    if (response.responseCode.equals("0")) {

                        incidentTypeList = response.tables.incidentTypeLookups

                    } else {

                        showMessage(response.responseCode!!.ErrorHandling())
                    }
                    // The error consumer also calls hideLoading, so the indicator is hidden
                    // however the request ends.
                    hideLoading()


                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })  )}
}
