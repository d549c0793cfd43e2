/*
 * Offers a two-entry menu of statistics reports. Tapping an entry fetches that report through
 * dataAccManager off the main thread, flattens the rows into a label-to-value string map,
 * serializes it to JSON with Gson and starts ListShowValue with it as the "map" extra plus a
 * "title" extra. The title list, the adapter and the click handler share one ordering: position 0
 * is the Haj report and position 1 the incident report.
 */
package app.belrirel.new_app.ui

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
import app.belrirel.new_app.data.model.HajStatistic
import app.belrirel.new_app.data.model.GroupHajStatistic
import app.belrirel.new_app.data.model.IncidentStatistic
import app.belrirel.new_app.data.model.IncidentStatistics
import app.belrirel.new_app.util.ext.ErrorHandling
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class HajAnalytic : BaseActivity() {

    /**
     * Menu labels filled in onCreate; each index is both the adapter row and the position the
     * click handler switches on, so the two must stay in the same order.
     */
    lateinit var title: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list_view)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        // The layout must supply a Toolbar with id toolbar; otherwise supportActionBar is null and
        // this throws.
        ab!!.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(true)
        ab.title = getString(R.string.analytic)

        title = ArrayList()
        title.add(getString(R.string.haj_analytic))
        title.add(getString(R.string.incident_analytic))


        val listView = findViewById<ListView>(R.id.list_view)
        listView.adapter = ListAdapterJazzy()
        // Positions other than 0 and 1 do nothing, so adding a menu entry needs both a new title
        // and a new branch here.
        findViewById<ListView>(R.id.list_view).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, pos, _ ->
                when (pos) {
                    0 -> getHajAnalytic()
                    1 -> getIncidentAnalytic()

                }
            }


    }

    /**
     * Up navigation goes through back handling, so both paths close the screen the same way.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Backs the list with the title entries: the row count is the title count, and each row shows
     * the label at its position.
     */
    inner class ListAdapterJazzy : BaseAdapter() {
        override fun getCount(): Int {
            return title.size
        }

        override fun getItem(position: Int): Any {
            return title.size
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(pos: Int, view: View?, viewGroup: ViewGroup): View {
            var convertView = view
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise, without attaching it to a parent.
            if (convertView == null) {
                convertView = layoutInflater
                    .inflate(R.layout.row_list_view_new, null)
            }
            val text = convertView?.findViewById<TextView>(R.id.text)
            text!!.text = title[pos]
            return convertView!!
        }

    }

    /**
     * Loads on an io thread and handles the reply on the main thread. A responseCode of "0" means
     * success: an empty table then gives a no-data message, and any other code is turned into a
     * message by ErrorHandling. The loading indicator is hidden after either branch, and the
     * subscription is kept in compositeDisposable.
     */
    fun getHajAnalytic() {
        showLoading()
        compositeDisposable.add(
            dataAccManager.getHajStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t: HajStatistic ->
                    if (t.responseCode == "0") {
                        if (t.table.HajStatistics.size == 0)
                            showMessage(getString(R.string.no_data))
                        else
                            showHajStatistics(t.table.HajStatistics)
                    } else {
                        showMessage(ErrorHandling(t.responseCode!!))
                    }
                    hideLoading()
                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    /**
     * Same flow as getHajAnalytic, for the incident table.
     */
    fun getIncidentAnalytic() {
        showLoading()
        compositeDisposable.add(
            dataAccManager.getIncidentStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t: IncidentStatistics ->
                    if (t.responseCode == "0") {
                        if (t.table.IncidentStatistics.size == 0)
                            showMessage(getString(R.string.no_data))
                        else
                            showIncidentStatistics(t.table.IncidentStatistics)
                    } else {
                        showMessage(ErrorHandling(t.responseCode!!))
                    }
                    hideLoading()
                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    /**
     * Sums each counter over all rows, so two rows with PORT 3 and 5 give "8" under the first
     * label. An empty list would give all zeros, but both callers shown only pass non-empty lists.
     */
    fun showHajStatistics(data: ArrayList<GroupHajStatistic>) {
        var PORT = 0
        var RECIEVED = 0
        var LAND = 0
        var SEA = 0
        var AIR = 0
        var MOTA = 0
        var READ_TICKET = 0
        var CONFIRM_TICKET = 0
        var LEAVED = 0
        var LEAVE_JED = 0
        var LEAVE_MAD = 0
        var LEAVE_LAND = 0
        var DEAD = 0

        for (x in data) {
            PORT += x.PORT
            RECIEVED += x.RECIEVED
            LAND += x.LAND
            SEA += x.SEA
            AIR += x.AIR
            MOTA += x.MOTA
            READ_TICKET += x.READ_TICKET
            CONFIRM_TICKET += x.CONFIRM_TICKET
            LEAVED += x.LEAVED
            LEAVE_JED += x.LEAVE_JED
            LEAVE_MAD += x.LEAVE_MAD
            LEAVE_LAND += x.LEAVE_LAND
            DEAD += x.DEAD
        }
        // mutableMapOf keeps insertion order, so the JSON lists the thirteen fixed labels in the
        // order they are put here.
        val hash: MutableMap<String, String> = mutableMapOf()
        hash["عدد القادمين من منافذ"] = PORT.toString()
        hash["عدد المستقبلين"] = RECIEVED.toString()
        hash["عدد المستقبلين من البر"] = LAND.toString()
        hash["عدد المستقبلين من البحر"] = SEA.toString()
        hash["عدد المستقبلين من الجو"] = AIR.toString()
        hash["عدد المطابقين"] = MOTA.toString()
        hash["عدد التذاكر المقروءة"] = READ_TICKET.toString()
        hash["عدد التذاكر المعتمدة"] = CONFIRM_TICKET.toString()
        hash["عدد المغادرين"] = LEAVED.toString()
        hash["عدد المغادرين من جدة"] = LEAVE_JED.toString()
        hash["عدد المغادرين من المدينة"] = LEAVE_MAD.toString()
        hash["عدد المغادرين عبر المنافذ البرية"] = LEAVE_LAND.toString()
        hash["عدد المتوفين"] = DEAD.toString()

        val gson = Gson()
        var hashString = gson.toJson(hash)


        val intent = Intent(this, ListShowValue::class.java)

        // The extra keys "map" and "title" are the same for every caller in these files that
        // starts ListShowValue.
        intent.putExtra("map", hashString)
        intent.putExtra("title", getString(R.string.haj_analytic))
        startActivity(intent)

    }

    /**
     * Maps each incident type to its count as a string. A type that appears twice keeps only the
     * later row, so counts 2 then 4 for one type show "4", not "6".
     */
    fun showIncidentStatistics(data: ArrayList<IncidentStatistic>) {
        val hash: MutableMap<String, String> = mutableMapOf()
        for (x in data) {
            hash[x.INCIDENT_TYPE] = x.COUNT.toString()
        }
        val gson = Gson()
        var hashString = gson.toJson(hash)

        val intent = Intent(this, ListShowValue::class.java)
        intent.putExtra("map", hashString)
        intent.putExtra("title", getString(R.string.incident_analytic))
        startActivity(intent)
    }

    override fun setUp() {}

}
