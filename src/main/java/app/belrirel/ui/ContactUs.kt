/*
 * Shows a contact screen with a toolbar, a three-row action list (dial, email, website) built from
 * parallel arrays, and a map fragment with one marker. getMapAsync delivers the map later, on the
 * main thread. googleMap is assigned only in that callback, so reading it earlier throws
 * UninitializedPropertyAccessException. The toolbar is set up inline in onCreate, which is why
 * setUp is empty.
 */
package app.belrirel.ui

import android.content.Intent
import android.net.Uri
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
import app.belrirel.util.SharedPref

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class ContactUs : BaseActivity() {
    private var sharedPref: SharedPref? = null
    private var listView: ListView? = null
    /**
     * lateinit: it is only valid after the getMapAsync callback has run.
     */
    internal lateinit var googleMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_us)
        sharedPref = SharedPref.getInstance(this)

        listView = findViewById(R.id.listView)
        listView!!.adapter = ListAdapterJazzy()

        // The cast throws if R.id.map in contact_us is missing or is not a SupportMapFragment.
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync { map ->
            googleMap = map
            val options = MarkerOptions()
            // Fixed coordinates; the snippet text appears in the marker's info window.
            options.position(LatLng(21.4388, 39.7712))
            options.snippet("مكة المكرمة")
            map.addMarker(options)
            // Zoom 12.0 shows roughly city scale; animateCamera moves there smoothly from the
            // default camera position.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(options.position, 12.0f))
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.contact_us)


        listView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                when (position) {
                    0 -> {
                        //call us
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:+966100000000")
                        startActivity(intent)
                    }

                   1 -> {
                       val intent = Intent(Intent.ACTION_VIEW)
                       // A mailto URI with empty subject and body opens a blank draft to that
                       // address.
                       intent.data = Uri
                           .parse("mailto:info@exampleorg.example?subject=&body=")
                       startActivity(intent)

                    }

                   2 -> {
                       val intent = Intent(Intent.ACTION_VIEW)
                       intent.data = Uri
                           .parse("http://www.exampleorg.example/")
                       startActivity(intent)

                    }


                }


            }
        }

    }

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
     * BaseActivity hook, empty here because onCreate sets up the toolbar itself.
     */
    override fun setUp() {

    }



    /**
     * Parallel to img; positions 0–2 match the when branches in onItemClick, so the three must
     * change together.
     */
    private val title =
            intArrayOf(
                R.string.call_mange,
                R.string.send_email,
                R.string.go_website
            )


    private val img = intArrayOf( R.drawable.call_us,
        R.drawable.email,
        R.drawable.web)

    /**
     * The row count comes from title, and each row shows the string and icon at its own index.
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

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.row_list_view_decore, null)
            val mText = convertView!!.findViewById<TextView>(R.id.tv_title)
            val mImage = convertView.findViewById<ImageView>(R.id.row_img)
            mText.text = getString(title[position])
            mImage.setImageResource(img[position])

            return convertView
        }

    }

}
