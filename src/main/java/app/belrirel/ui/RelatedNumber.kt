/*
 * Shows a fixed list of three contacts, each with a name, a phone number and a website, and opens
 * the dialer for the tapped one. Three parallel arrays hold the data, and both the adapter's
 * getView and the click listener read entry i from them by list position.
 */
package app.belrirel.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.util.SharedPref

class RelatedNumber : BaseActivity() {
    private var listView: ListView? = null
    private var sharedPref: SharedPref? = null

    /**
     * title, mobNum and webSite are parallel, so index i of each describes the same row; getCount
     * uses title's size, so the other two arrays must have at least as many entries or a row
     * lookup goes out of range.
     */
    private val title = arrayOf<String>("وزارة الحج", "وزارة الداخلية السعودية", "وزارة الخارجية السعودية")
    /**
     * Numbers are stored as they are dialed, international ones with 00 and the local one as is; a
     * stored entry n is shown as n and dialed as tel:n.
     */
    private val mobNum = arrayOf<String>("00966126477551", "00966126684000", "9200 3333 4")
    private val webSite = arrayOf<String>("http://haj.gov.sa/", "https://www.moi.gov.sa", "http://www.mofa.gov.sa/")

    /**
     * Looks up R.id.toolbar, so onCreate calls it only after setContentView has inflated the
     * layout.
     */
    override fun setUp() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        supportActionBar!!.setTitle(getString(R.string.related_num))
    }

    /**
     * The up arrow acts like the back button and reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.related_number)

        setUp()



        sharedPref = SharedPref.getInstance(this)

        listView = findViewById(R.id.activity_listview)
        listView!!.setAdapter(ListAdapterJazzy())

        // Tapping an entry opens the dialer with its number
        listView!!.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only fills in the dialer; the user still places the call.
            intent.data = Uri.parse("tel:" + mobNum[position])
            startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

    }


    /**
     * Rows come only from the outer arrays, and getCount sets how many rows the list asks for.
     */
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


            // Reuses a recycled row when the list passes one and inflates row_related_number only
            // otherwise; the text views are looked up again on every call.
            val view: View = convertView
                    ?: getLayoutInflater().inflate(R.layout.row_related_number, null)

            val txtEntity = view.findViewById<TextView>(R.id.the_entity)
            val txtMobileNumber = view.findViewById<TextView>(R.id.moblie_number)
            val txtWebSite = view.findViewById<TextView>(R.id.web_site)

            txtEntity.setText(title[position])
            txtMobileNumber.setText(mobNum[position])
            txtWebSite.setText(webSite[position])

            return view
        }


    }

}
