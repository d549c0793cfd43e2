/*
 * Shows a two-row menu whose first row opens BusRecieveScreen and whose second row opens
 * AllBusRecieveScreen. onCreate inflates the layout and then calls setUp, which fills title and
 * configures the toolbar. Only after that does it build ListAdapterJazzy and attach it to
 * list_view. The order matters because title is lateinit and the inner adapter reads it on every
 * getCount and getView call, so attaching the adapter before setUp would throw on first layout.
 * The click listener maps list positions to screens by the same order in which setUp adds the
 * labels.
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

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_list_view.*

class BusReceiveMain : BaseActivity() {

    lateinit var title: ArrayList<String>

    var isForm = false

    // define the adapter
    var adaptetList: ListAdapterJazzy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated before setUp, because setUp looks up toolbar through the
        // synthetic view accessor, which needs the view tree to exist.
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

                // The position follows the order of title. Index 0 opens BusRecieveScreen and
                // index 1 opens AllBusRecieveScreen; any other position does nothing, so adding a
                // label needs a matching branch here.
                when (position) {
                    0 -> {
                        startActivity(Intent(this@BusReceiveMain, BusRecieveScreen::class.java))
                    }
                    1 -> {
                        startActivity(Intent(this@BusReceiveMain, AllBusRecieveScreen::class.java))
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
        // The two labels are fixed literals rather than resources. Their order alone decides which
        // screen each row opens in the click handler.
        title = arrayListOf(
            "\u0627\u0644\u0628\u062d\u062b \u0628\u0631\u0642\u0645 \u0627\u0644\u062d\u0627\u0641\u0644\u0629 \u0623\u0648 \u0627\u0644\u0645\u0646\u0641\u0633\u062a"
            , "\u0639\u0631\u0636 \u062c\u0645\u064a\u0639 \u0627\u0644\u062d\u0627\u0641\u0644\u0627\u062a"
        )

        // Set the toolbar
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar; calling these
        // lines before it would throw a NullPointerException.
        supportActionBar!!.setTitle(R.string.receive_bus)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    // over-ride the back button to handel on back button
    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow is routed to the same back handling, so it finishes this screen
        // instead of following a parent-activity declaration. Returning true marks the event as
        // handled.
        onBackPressed()
        return true
    }

    inner class ListAdapterJazzy : BaseAdapter() {
        override fun getCount(): Int {
            // The row count always equals the number of labels, which is two here.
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

            // Indexing title directly is within range because getCount reports title.size, so the
            // list never asks for a position beyond the last label.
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
