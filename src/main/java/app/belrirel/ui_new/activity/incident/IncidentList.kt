/*
 * Lists the incidents for the "hajjID" passed in the launching intent and opens the one tapped for
 * editing. onCreate sets the click handler and calls getAllIncident once. That call loads the
 * incidents on an IO thread, then stores them and installs a ListAdapterJazzy on the main thread.
 * The click handler picks the death-incident or general-incident screen from the incident's type
 * and hands it the incident with an edit flag.
 */
package app.belrirel.ui_new.activity.incident

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.Incident
import app.belrirel.new_app.util.ext.ErrorHandling

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class IncidentList : BaseActivity() {



    /**
     * Stays null until a response with code "0" arrives. The adapter and click handler read it
     * only after that, since rows exist only once the adapter is set.
     */
    private var incidents: Array<Incident>? = null


    /**
     * Called after getAllIncident in onCreate. Because the request is asynchronous, the toolbar is
     * set up before its result is handled.
     */
    override fun setUp() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.incident_edit)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incident_list)
        val lvIncidentList = findViewById<ListView>(R.id.incident_list)
        lvIncidentList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val incident = incidents!![position]
                val i : Intent
                // Exact string match on INCIDENTTYPE. Only this literal value opens
                // AddDeathIncident; every other type, null included, opens AddGeneralIncident.
                if (incident.INCIDENTTYPE == "وفاة"){
                    i = Intent(this@IncidentList, AddDeathIncident::class.java)
                }else{
                    i = Intent(this@IncidentList, AddGeneralIncident::class.java)
                }
                // isEdit marks the launch as an edit, and the incident itself travels as the "obj"
                // extra, so its type must be one an Intent can carry.
                i.putExtra("isEdit", true)
                i.putExtra("obj", incidents!![position])
                startActivity(i)
            }
        }
        // The list is loaded only here, not in onResume, so it is not fetched again when the user
        // returns from an edit screen.
        getAllIncident()
        setUp()


    }






    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }






    fun getAllIncident() {
        showLoading()

        // hajjID is read from the launching intent and is null if the extra is absent. It is
        // passed on as it is.
        compositeDisposable.add(dataAccManager.getAllIncident(intent.getStringExtra("hajjID"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<app.belrirel.new_app.data.model.IncidentList> {
                // A non-"0" code shows an ErrorHandling message and leaves incidents unchanged.
                // The loading indicator is hidden on every path.
                if (it.responseCode == "0") {
                    incidents = it.table.Incidents
                    val lvIncidentList = findViewById<ListView>(R.id.incident_list)
                    lvIncidentList.adapter = ListAdapterJazzy()
                } else showMessage(ErrorHandling(it.responseCode!!))
                hideLoading()
            }, Consumer {

                showMessage(getString(R.string.system_error))
                hideLoading()
            })
        )
    }

    /**
     * Rows follow the order of the incidents array, so a tap position maps straight to
     * incidents[position].
     */
    internal inner class ListAdapterJazzy : BaseAdapter() {


        override fun getCount(): Int {
            return incidents!!.size
        }

        override fun getItem(position: Int): Any {
            return incidents!!.size
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // Inflates a new row only when no recycled view is given.
            var row = convertView
            if (row == null) {
                row = layoutInflater.inflate(R.layout.row_select_incident_list_view, null)
            }

            val item = row!!.findViewById<TextView>(R.id.item)
            val incident = incidents!![position]
            // Three labelled lines: incident number, type, and submit status, the last shown under
            // the notification_pay_state label.
            item.text = getString(R.string.incident_number) + ": " + incident.INCIDENTNO +
                    "\n" + getString(R.string.incident_type) + ": " + incident.INCIDENTTYPE +
                    "\n" + getString(R.string.notification_pay_state) + ": " + incident.SubmitStatus +
                    "\n"
            return row
        }

    }
}
