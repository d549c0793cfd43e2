/*
 * Shows one bus found by BusRecieveScreen: the labelled fields arrive as JSON in the "map" extra
 * and are listed like ListShowValue, one row_list_value row per pair. Below the list sit the
 * status buttons that AllBusRecieveScreen offers for the bus's status (BUS_STATUS): 2 offers 3 or
 * 4, 3 offers 5 or 6, 4 offers 3 and 6 offers 5. Statuses 4 and 6 first ask for a note. A change
 * is sent with updateBusStatus for MAINFEST_ID; on success the alert closes this screen.
 */
package app.belrirel.new_app.ui.execuation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.AlertMessage
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_list_show_value_bus_details.*

class ListShowValueBusDetails : BaseActivity() {

    companion object {
        const val BUS_STATUS = "bus_status"
        const val MAINFEST_ID = "mainfest_id"
    }

    private var valueList: LinkedHashMap<String, String> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_show_value_bus_details)
        setUp()

        val type = object : TypeToken<LinkedHashMap<String, String>>() {}.type
        valueList = Gson().fromJson(intent.getStringExtra("map"), type)
        findViewById<ListView>(android.R.id.list).adapter = ValueAdapter()

        // The same moves AllBusRecieveScreen offers per status; any other status shows no button.
        when (intent.getStringExtra(BUS_STATUS)) {
            "2" -> { btn3.visibility = View.VISIBLE; btn4.visibility = View.VISIBLE }
            "3" -> { btn5.visibility = View.VISIBLE; btn6.visibility = View.VISIBLE }
            "4" -> btn3.visibility = View.VISIBLE
            "6" -> btn5.visibility = View.VISIBLE
        }
        btn3.setOnClickListener { changeStatus("3") }
        btn4.setOnClickListener { changeStatus("4") }
        btn5.setOnClickListener { changeStatus("5") }
        btn6.setOnClickListener { changeStatus("6") }
    }

    override fun setUp() {
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("title")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun changeStatus(status: String) {
        // Statuses 4 and 6 first ask for a note, which may be left empty.
        if (status == "4" || status == "6") {
            MaterialDialog(this).input(hint = "ملاحضة", allowEmpty = true, callback = { _, text ->
                send(status, text.toString())
            }).positiveButton(R.string.send).show()
        } else {
            send(status)
        }
    }

    private fun send(status: String, note: String = "") {
        showLoading()
        compositeDisposable.add(
                dataAccManager.updateBusStatus(intent.getStringExtra(MAINFEST_ID)!!, status, note)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe { newBusModel ->
                            if (newBusModel.responseCode.equals("0")) {
                                // The shown record is now stale, so OK goes back to the search.
                                AlertMessage.showAlertDialog(this,
                                        getString(R.string.bus_change_status_success), true)
                            } else {
                                showMessage(ErrorHandling(newBusModel.responseCode!!))
                            }
                            hideLoading()
                        })
    }

    inner class ValueAdapter : BaseAdapter() {

        override fun getCount(): Int = valueList.size

        override fun getItem(position: Int): String = valueList.keys.toTypedArray()[position]

        override fun getItemId(position: Int): Long = 0

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.row_list_value, parent, false)
            val txtView = view.findViewById<TextInputLayout>(R.id.txtViewValue)
            txtView.hint = getItem(position)
            txtView.editText!!.setText(valueList[getItem(position)])
            return view
        }
    }
}
