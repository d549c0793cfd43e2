/*
 * Top menu of the execution section, listing two rows taken from string resources. Tapping
 * receive_bus opens BusReceiveMain, and tapping evacuation opens EvacuationMainActivity. As in
 * BusReceiveMain, setUp fills the lateinit title list and sets up the toolbar before the adapter
 * is created and attached. That order is required because the adapter reads title lazily for its
 * count and row text. The click handler depends on the label order set in setUp.
 */
package app.belrirel.new_app.ui.execuation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.ui.evacuation.EvacuationMainActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_list_view.*

/**
 * this Call : main for execuation
 */
class ExecuationMain : BaseActivity() {
    lateinit var title: ArrayList<String>

    var isForm = false

    // define the adapter
    var adaptetList: ListAdapterJazzy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout has to exist before setUp, since setUp reaches toolbar through the synthetic
        // accessor.
        setContentView(R.layout.layout_list_view)

        // set up configration code
        setUp()

        // create the adapter
        adaptetList = ListAdapterJazzy()

        // attach the adapter to the list view
        list_view.adapter = adaptetList

        // set item click for list
        list_view.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Position 0 matches the receive_bus label and position 1 matches evacuation,
                // following their order in setUp; other positions are ignored.
                when (position) {
                    0 -> {
                        startActivity(Intent(this@ExecuationMain , BusReceiveMain::class.java))
                    }

                    1 -> {
                        startActivity(Intent(this@ExecuationMain , EvacuationMainActivity::class.java))

                    }
                }
            }
        }

    }

    // over-ride the back button
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun setUp() {
        // Unlike BusReceiveMain, these labels come from resources, so they follow the device
        // locale while keeping the same order.
        title = arrayListOf(getString(R.string.receive_bus), getString(R.string.evacuation))

        // Set the toolbar
        setSupportActionBar(toolbar)
        // The !! calls are valid only because setSupportActionBar ran on the line above.
        supportActionBar!!.setTitle(R.string.practice)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    // over-ride the back button to handel on back button
    override fun onSupportNavigateUp(): Boolean {
        // The up arrow reuses the back handling, so it closes this menu and returns to the
        // previous screen.
        onBackPressed()
        return true
    }

    inner class ListAdapterJazzy : BaseAdapter() {
        override fun getCount(): Int {
            // With the two labels from setUp, the list always shows exactly two rows.
            return title.size
        }

        override fun getItem(position: Int): Any {
            return title.size
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {

            // if convertView is null mean inflater xml for first time
            // else get old xml and used it for fast load
            val row: View = convertView
                    ?: layoutInflater
                            .inflate(R.layout.row_list_view_new, null)
            val view = row
                    .findViewById<TextView>(R.id.row_list_view_txt_title)

            // The position is always below title.size because getCount returns that size, so this
            // lookup stays in range.
            view.text = title[position]

            // return the initialize row
            return row

        }

    }

    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }
}
