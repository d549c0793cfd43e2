/*
 * Shows a menu list whose rows open incident, notification, analytics, search, violation and
 * request screens, each behind a permission check, plus an evaluation row that swaps the same
 * ListView over to a list of form names. On creation, setUp fills six fixed titles. getForms then
 * loads evaluation forms from the network, or from a cached JSON copy when offline. On success it
 * appends the management name as a seventh title, groups the forms by form id and offers to resend
 * a stored offline form. Whether adaptetForms is null decides how clicks are handled, and isForm
 * lets Back and Up return to the menu.
 */
package app.belrirel.new_app.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.EvaluationForm
import app.belrirel.new_app.data.model.EvaluationForms
import app.belrirel.new_app.ui.violation.AddViolationActivity
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.ui_new.activity.MainMenuNotifiaction
import app.belrirel.ui_new.activity.incident.IncidentMain
import app.belrirel.util.SharedPref

import com.a2a.android.hbtf.util.AppConstants
import com.a2a.android.hbtf.util.CommonUtils
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HajeSystemScreen : BaseActivity(){

    var adaptetList : ListAdapterJazzy? = null
    var adaptetForms : ListForms? = null
    /**
     * True while the form list is showing, so onBackPressed restores the menu instead of leaving
     * the screen.
     */
    var isForm : Boolean = false
    /**
     * Form names in first-seen order, one per distinct form id, used as the row texts of
     * ListForms.
     */
    lateinit var formsDesc : ArrayList<String>
    /**
     * Forms grouped by form id. Insertion order matches formsDesc, so row i of the form list and
     * keyIndex[i] name the same group.
     */
    lateinit var hashMap : LinkedHashMap<String,ArrayList<EvaluationForm>>
    /**
     * Keys of hashMap copied into a list so a clicked row position can be turned into a key. It is
     * filled by showFormsScren after sortForms.
     */
    lateinit var keyIndex : ArrayList<String>
    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    lateinit var title: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list_view)
        setUp()


        var listView = findViewById<ListView>(R.id.list_view)
        // The same listener serves both modes: a non-null adaptetForms means the form list is
        // showing, otherwise the menu.
        listView.setOnItemClickListener { adapterView: AdapterView<*>, view: View, position: Int, id: Long ->

            if(adaptetForms != null){
                var act = Intent(this , FormDetails::class.java)
                // For example, forms with ids A, B, A give keyIndex [A, B], so tapping row 1 sends
                // B's one-form list to FormDetails under "list".
                val key = keyIndex.get(position)
                act.putParcelableArrayListExtra("list",hashMap.getValue(key))
                startActivity(act)

            }else{

                // Positions follow the title order from setUp. Position 6 is the management-name
                // row that showFormsScren appends, so it exists only after forms have loaded.
                when (position) {
                    0 -> if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.INCIDENT_PERMISSION)) {
                        showMessage(getString(R.string.no_permission_to_access_service))
                    } else {
                        val act = Intent(this, IncidentMain::class.java)
                        startActivity(act)
                    }
                    1 -> if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.NOTICE_PERMISSION)) {
                        showMessage(getString(R.string.no_permission_to_access_service))
                    } else {
                        val act = Intent(this, MainMenuNotifiaction::class.java)
                        startActivity(act)
                    }

                    2 -> if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.STATISTICS__PERMISSION)) {
                        showMessage(getString(R.string.no_permission_to_access_service))
                    } else {
                        val i = Intent(this, HajAnalytic::class.java)
                        startActivity(i)
                    }
                    3 -> if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.HAJ_SEARCH_PERMISSION)) {
                        showMessage(getString(R.string.no_permission_to_access_service))
                    } else {
                        val i = Intent(this, HajeInforSearch::class.java)
                        startActivity(i)
                    }
                    // This row needs both violation permissions, unlike the others, which need
                    // one.
                    4 ->
                        if (CommonUtils.checkAllowedToUse(applicationContext, AppConstants.VIOLATION_1) && CommonUtils.checkAllowedToUse(applicationContext, AppConstants.VIOLATION_2)) {
                            val i = Intent(this, AddViolationActivity::class.java)
                            startActivity(i)
                        } else {
                            showMessage(getString(R.string.no_permission_to_access_service))
                        }


                    // Opens without any permission check.
                    5 -> {
                        val i = Intent(this, SendRequestActivity::class.java)
                        startActivity(i)
                    }

                    6 -> if (!CommonUtils.checkAllowedToUse(applicationContext, AppConstants.EVALUATION_PERMISSION)) {
                        showMessage(getString(R.string.no_permission_to_access_service))
                    } else {
                        // Setting adaptetForms and clearing adaptetList routes later clicks to the
                        // form branch above.
                        isForm = true
                        adaptetForms = ListForms()
                        findViewById<ListView>(R.id.list_view).adapter = adaptetForms
                        adaptetList = null
                    }
                }
            }
        }

        // Called after the listener is attached. getForms itself sets the menu adapter, so the
        // list stays empty until it runs.
        getForms()
    }

    fun checkOfflineForm(){

        // Only offered when online, since resending needs the network.
        if(NetworkUtils.isNetworkConnected(this)){

            // OFFLINE_FORM holds a serialized evaluation saved earlier. An empty string means
            // nothing is pending.
            val form = SharedPref.getInstance(applicationContext).getByParameter("OFFLINE_FORM") as String
            if(form.length > 0){
                var alertDialog = AlertDialog.Builder(this)
                alertDialog.setMessage(getString(R.string.offline_form))
                    .setTitle(getString(R.string.alert))
                    .setIcon(R.drawable.alert).setCancelable(false)
                    .setPositiveButton(R.string.yes) { dialog, which ->
                        dialog.dismiss()
                        addEvaluation(form)
                        }
                    .setNegativeButton(R.string.no){ _ , _ -> SharedPref.getInstance(applicationContext).saveFlag("OFFLINE_FORM","")}
                // The message view is looked up only after show(), because the dialog builds its
                // views when shown, and it is then centred.
                val dialog = alertDialog.create()
                dialog.show()
                dialog.findViewById<TextView>(android.R.id.message).gravity = Gravity.CENTER

            }
        }
    }


    fun addEvaluation(result : String){

        // When offline nothing happens, so the stored form stays pending for the next check.
        if(NetworkUtils.isNetworkConnected(applicationContext)) {

            showLoading()
            compositeDisposable.add(dataAccManager.addEvaluation(result).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {

                    // errorCode 0 means the server accepted the form. Only then is OFFLINE_FORM
                    // cleared, so a rejected form is offered again later.
                    if (it.ErrorCode == 0) {
                        showMessage(getString(R.string.success))
                        SharedPref.getInstance(applicationContext).saveFlag("OFFLINE_FORM","")
                    } else {
                        showMessage(it.reponseMessage)
                    }
                    hideLoading()

                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
        }
    }

    override fun onBackPressed() {
        if(isForm){

            // Leaves form mode: the menu adapter is restored and adaptetForms is cleared, so
            // clicks go back to the menu branch.
            isForm = false
            findViewById<ListView>(R.id.list_view).adapter = null
            adaptetForms = null
            findViewById<ListView>(R.id.list_view).adapter = ListAdapterJazzy()
        }else{
            super.onBackPressed()
        }
    }




    /**
     * Rebuilds title and formsDesc from scratch with six fixed entries. getForms calls it again
     * when the load is refused, dropping any extra row.
     */
    override fun setUp() {

        var titlesArray : Array<String> = arrayOf(getString(R.string.incident),getString(R.string.notification),getString(R.string.analytic),getString(R.string.alhaj_information),"إضافة محضر","إضافة طلب")


        title = arrayListOf<String>(*titlesArray)
        formsDesc = ArrayList()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.alhaj_system)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * Up behaves exactly like Back, so it also leaves form mode first.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Loads forms for the MANAGMENT_ID stored in SharedPref when online, otherwise from the JSON
     * cached by an earlier successful load.
     */
    fun getForms(){

        val gson = Gson()
        if(NetworkUtils.isNetworkConnected(applicationContext)) {

            showLoading()
            compositeDisposable.add(
                dataAccManager.getForms(SharedPref.getInstance(this).getByParameter("MANAGMENT_ID") as String)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {

                        if (it == null) throw NullPointerException()

                        // responseCode "0" marks success: the forms are shown, any pending offline
                        // form is offered, and the response is cached for offline use.
                        if (it.responseCode.equals("0")) {
                            showFormsScren(it)
                            checkOfflineForm()
                            val data = gson.toJson(it)
                            SharedPref.getInstance(applicationContext).saveFlag("OFFLINE_FORM_OBJECT", data)
                        } else {
                            // On a refused load the menu shows only the six fixed titles, so there
                            // is no evaluation row.
                            setUp()
                            adaptetList = ListAdapterJazzy()
                            findViewById<ListView>(R.id.list_view).adapter = adaptetList
                        }

                        hideLoading()

                    }, Consumer {

                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    })
            )
        }else{

            // Offline path: the cached EvaluationForms JSON is parsed back with Gson. If nothing
            // is cached, a message is shown over the six fixed titles.
            val offlineForm = SharedPref.getInstance(applicationContext).getByParameter("OFFLINE_FORM_OBJECT") as String
            if(offlineForm.length > 0) {
                val form = gson.fromJson(offlineForm ,EvaluationForms::class.java)
                showFormsScren(form)
            }else{
                showMessage(getString(R.string.no_data))
                adaptetList = ListAdapterJazzy()
                findViewById<ListView>(R.id.list_view).adapter = adaptetList
            }

        }
    }

    fun showFormsScren(evaluationForms : EvaluationForms){

        // The management name of the first form becomes the seventh menu row, which the click
        // handler treats as position 6; with no forms there is no such row.
        if (evaluationForms.table.EvaluationForms.isNotEmpty()) title.add(evaluationForms.table.EvaluationForms[0].MANAGEMENTNAME)
        adaptetList = ListAdapterJazzy()
        findViewById<ListView>(R.id.list_view).adapter = adaptetList
        adaptetForms = null
        sortForms(evaluationForms.table.EvaluationForms)
        // Must follow sortForms, because keyIndex copies the keys of the map it builds.
        keyIndex = ArrayList(hashMap.keys)
    }

    fun sortForms(array : ArrayList<EvaluationForm>){

        // Groups forms by fORMID into a fresh map. Only the first form of each id adds its name to
        // formsDesc, which keeps formsDesc aligned with the map's key order.
        hashMap = LinkedHashMap();
        for (value in array) {
            if (hashMap.containsKey(value.FORMID)) {
                hashMap.getValue(value.FORMID).add(value)
            } else {
                val arr: ArrayList<EvaluationForm> = ArrayList()
                arr.add(value)
                formsDesc.add(value.FORMNAME)
                hashMap.put(value.FORMID, arr)
            }
        }
    }

    /**
     * Menu adapter. Rows mirror the title list, so changes to title appear the next time it is set
     * on the list.
     */
    inner  class ListAdapterJazzy : BaseAdapter(){
        override fun getCount(): Int {
            return title.size
        }

        override fun getItem(position: Int): Any {
            return title[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView:View? = convertView
            // Reuses the recycled row view when the list passes one, and inflates a new row
            // otherwise.
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_list_view_new, null)
            }
            convertView!!.findViewById<TextView>(R.id.title).text = title.get(position)
            return convertView
        }

    }

    /**
     * Form-list adapter. Row i shows formsDesc[i], which lines up with keyIndex[i] for click
     * handling.
     */
    inner  class ListForms : BaseAdapter(){
        override fun getCount(): Int {
            return formsDesc.size
        }

        override fun getItem(position: Int): String {
            return formsDesc.get(position)
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView:View? = convertView
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_list_view_new, null)
            }
            convertView!!.findViewById<TextView>(R.id.title).text = formsDesc[position]
            return convertView
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


}
