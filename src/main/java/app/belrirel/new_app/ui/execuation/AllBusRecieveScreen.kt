/*
 * Lists buses fetched from the data manager in a ListView and lets the user move each bus's
 * manifest to another status. getAllBus fetches the list on an IO thread, stores it in allBusModel
 * and installs a new ExpAdapter, which reads that stored model for every row. Each row shows
 * buttons that depend on the bus's current status. A tap goes through changeStatus, which asks for
 * a note when the target is 4 or 6, and send then posts the update and, on success, calls
 * getAllBus again so the list shows the new state. Both network calls are added to
 * compositeDisposable from BaseActivity.
 */
package app.belrirel.new_app.ui.execuation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.BusListModel
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.new_app.util.ext.removeNull
import app.belrirel.util.AlertMessage
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AllBusRecieveScreen : BaseActivity() {
    /**
     * Assigned only when a fetch succeeds with a non-empty bus list, just before ExpAdapter is
     * created, so the adapter never reads it unassigned; an empty or failed fetch leaves the
     * previous value and adapter in place.
     */
    lateinit var allBusModel: BusListModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_bus)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.receive_bus)
        // The list is loaded once here; later reloads come from send after a successful status
        // change.
        getAllBus()
    }

    /**
     * The toolbar's up arrow acts exactly like the back key.
     */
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

    override fun setUp() {

    }

    /**
     * Does nothing without a network connection: no loading indicator and no message. With
     * response code "0" a new adapter replaces the old one; any other code is turned into a
     * message by ErrorHandling, and a stream error shows the generic system error. hideLoading
     * runs in every branch that follows showLoading.
     */
    fun getAllBus() {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                    dataAccManager.getAllBuses()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({ allBusModel ->
                                if (allBusModel!!.responseCode == "0") {
                                    // An empty list shows a notice instead of building an adapter,
                                    // so the list view keeps whatever it showed before.
                                    if (allBusModel.table!!.buses!!.isEmpty()) {
                                        showMessage("لا يوجد حافلات")
                                    } else {
                                        this.allBusModel = allBusModel
                                        findViewById<ListView>(R.id.mList).adapter = ExpAdapter()
                                    }
                                } else {
                                    showMessage(ErrorHandling(allBusModel.responseCode!!))
                                }
                                hideLoading()
                            }, {

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            }))
        }
    }

    /**
     * Target statuses "4" and "6" open a dialog for an optional note (allowEmpty lets it stay
     * blank) and send only when the positive button is pressed; any other status is sent at once
     * with the default empty note.
     */
    fun changeStatus(mainfestNumber: String, status: String) {
        if (status == "4" || status == "6") {
            MaterialDialog(this@AllBusRecieveScreen).input(hint = "ملاحضة", allowEmpty = true, callback = { _, text ->
                send(mainfestNumber, status, text.toString())
            }).positiveButton(R.string.send).show()
        } else {
            send(mainfestNumber, status)
        }
    }

    /**
     * A response code of "0" shows a success alert and reloads the whole list through getAllBus;
     * other codes and stream errors show a message without reloading.
     */
    private fun send(mainfestNumber: String, status: String , note: String=""){
        showLoading()
        compositeDisposable.add(
                dataAccManager.updateBusStatus(mainfestNumber,status,note)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe({ newBusModel ->
                            if (newBusModel.responseCode.equals("0")) {
                                AlertMessage.showAlertDialog(
                                        this@AllBusRecieveScreen,
                                        getString(R.string.bus_change_status_success), false)
                                getAllBus()
                            } else {
                                showMessage(ErrorHandling(newBusModel.responseCode!!))
                            }
                            hideLoading()
                        }, {

                            showMessage(getString(R.string.system_error))
                            hideLoading()
                        }))
    }

    /**
     * Reads rows straight from allBusModel, so it must only be created after that field is set, as
     * getAllBus does.
     */
    inner class ExpAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return allBusModel.table!!.buses!!.size
        }

        override fun getItem(position: Int): BusListModel.BusList.Buse {
            return allBusModel.table!!.buses!!.get(position)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val txtViewbusnumber: TextInputLayout
            val txtViewmainfestNumber: TextInputLayout
            val txtViewhajjtotalnumber: TextInputLayout
            val txtViewbuscompany: TextInputLayout
            val txtViewdate: TextInputLayout
            val txtViewstatus: TextInputLayout
            val layout3: LinearLayout
            val layout34: LinearLayout
            val layout5: LinearLayout
            val layout56: LinearLayout
            // A fresh row is inflated and its ten child views are looked up once; a recycled row
            // gets them back from the tags set below, keyed by the same ids.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_all_buses, parent, false)
                txtViewbusnumber = convertView!!.findViewById(R.id.txtViewbus_number)
                txtViewmainfestNumber = convertView.findViewById(R.id.txtViewMainfestNumber)
                txtViewhajjtotalnumber = convertView.findViewById(R.id.txtViewhajj_total_number)
                txtViewbuscompany = convertView.findViewById(R.id.txtViewbus_company)
                txtViewdate = convertView.findViewById(R.id.txtViewdate)
                txtViewstatus = convertView.findViewById(R.id.txtViewstatus)
                layout3 = convertView.findViewById(R.id.layout3)
                layout34 = convertView.findViewById(R.id.layout3_4)
                layout5 = convertView.findViewById(R.id.layout5)
                layout56 = convertView.findViewById(R.id.layout5_6)
                // Keep the child views on the row so a recycled row skips the lookups
                convertView.setTag(2131886714, txtViewbusnumber)
                convertView.setTag(2131886715, txtViewmainfestNumber)
                convertView.setTag(2131886716, txtViewhajjtotalnumber)
                convertView.setTag(2131886717, txtViewbuscompany)
                convertView.setTag(2131886718, txtViewdate)
                convertView.setTag(2131886719, txtViewstatus)
                convertView.setTag(2131886580, layout3)
                convertView.setTag(2131886585, layout5)
                convertView.setTag(2131886582, layout34)
                convertView.setTag(2131886587, layout56)
            } else {
                txtViewbusnumber = convertView.getTag(2131886714) as TextInputLayout
                txtViewmainfestNumber = convertView.getTag(2131886715) as TextInputLayout
                txtViewhajjtotalnumber = convertView.getTag(2131886716) as TextInputLayout
                txtViewbuscompany = convertView.getTag(2131886717) as TextInputLayout
                txtViewdate = convertView.getTag(2131886718) as TextInputLayout
                txtViewstatus = convertView.getTag(2131886719) as TextInputLayout
                layout56 = convertView.getTag(2131886587) as LinearLayout
                layout5 = convertView.getTag(2131886585) as LinearLayout
                layout34 = convertView.getTag(2131886582) as LinearLayout
                layout3 = convertView.getTag(2131886580) as LinearLayout
            }

            // getItem indexes the same bus list that getCount measures, so position always falls
            // inside it.
            val item = getItem(position)

            txtViewbusnumber.editText!!.setText(removeNull(item.P_BUS_NO))
            // For the numeric fields removeNull is applied after toString, so it receives the
            // string form of the value.
            txtViewmainfestNumber.editText!!.setText(removeNull(item.P_MANIFEST_ID.toString()))
            txtViewhajjtotalnumber.editText!!.setText(removeNull(item.P_HAJJ_COUNT.toString()))
            txtViewbuscompany.editText!!.setText(removeNull(item.P_TRANSPORT_COMPANY_NAME))
            txtViewdate.editText!!.setText(removeNull(item.P_REACH_DATE_H))
            txtViewstatus.editText!!.setText(removeNull(item.P_STATUS_DESC))



            // One button group is made visible for statuses 2, 3, 4 and 6: 2 offers moves to 3 or
            // 4, 3 offers 5 or 6, 4 offers 3, and 6 offers 5; any other status changes no
            // visibility here.
            when (item.P_STATUS) {
                "2" -> layout34.visibility = View.VISIBLE
                "3" -> layout56.visibility = View.VISIBLE
                "4" -> layout3.visibility = View.VISIBLE
                "6" -> layout5.visibility = View.VISIBLE
            }

            // Listeners are set on every bind and replace earlier ones, so each button carries
            // this row's manifest id; for example a bus with manifest id 17 in status 2 calls
            // changeStatus("17", "4") from btn4, which opens the note dialog before sending.
            val btn3: Button = layout3.findViewById(R.id.btn3)
            btn3.setOnClickListener {
                changeStatus(item.P_MANIFEST_ID.toString(), "3")
            }

            val btn33: Button = layout34.findViewById(R.id.btn33)
            btn33.setOnClickListener {
                changeStatus(item.P_MANIFEST_ID.toString(), "3")
            }

            val btn4: Button = layout34.findViewById(R.id.btn4)
            btn4.setOnClickListener {
                changeStatus(item.P_MANIFEST_ID.toString(), "4")
            }



            // btn5 and btn55 sit in different groups but both request status "5", as btn3 and
            // btn33 both request "3".
            val btn5: Button = layout5.findViewById(R.id.btn5)
            btn5.setOnClickListener {
                changeStatus(item.P_MANIFEST_ID.toString(), "5")
            }

            val btn55: Button = layout56.findViewById(R.id.btn55)
            btn55.setOnClickListener {
                changeStatus(item.P_MANIFEST_ID.toString(), "5")
            }

            val btn6: Button = layout56.findViewById(R.id.btn6)
            btn6.setOnClickListener {
                changeStatus(item.P_MANIFEST_ID.toString(), "6")
            }

            return convertView

        }

        /**
         * Always returns 0, so item ids do not tell rows apart.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Each position is its own view type, and getViewTypeCount returns the item count to
         * match, so ListView only hands a recycled row back to the same position it was built for.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getViewTypeCount(): Int {
            return count
        }
    }


}
