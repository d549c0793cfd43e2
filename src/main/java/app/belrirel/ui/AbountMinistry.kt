/*
 * Shows an about screen with a toolbar that has up navigation, a four-row menu list, and six
 * social icons. Each icon opens a fixed web page through ACTION_VIEW. The list rows come from the
 * parallel title and img arrays. A tap is routed by row position: row 0 opens ActivityShow with
 * extras, rows 1 and 2 start ContactUs and RelatedNumber, and row 3 opens a share chooser. setUp
 * must run after setContentView because it looks up the toolbar in the inflated layout.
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

class AbountMinistry : BaseActivity() {
    private var sharedPref: SharedPref? = null
    private var listView: ListView? = null
    /**
     * BaseActivity hook, called explicitly from onCreate; the !! calls assume setSupportActionBar
     * has just installed the toolbar.
     */
    override fun setUp() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.about_mins)

    }

    /**
     * Treats the toolbar's up arrow as Back; returning true tells the framework the navigation was
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Sends plain text through ACTION_SEND; createChooser shows the picker every time, even if the
     * user has set a default app.
     */
    private fun shareApp() {
        val shareTo = Intent()
        shareTo.action = Intent.ACTION_SEND
        shareTo.putExtra(
            Intent.EXTRA_TEXT,
            "لتحميل تطبيق مطوفي العرب يرجى الضغط على الرابط https://bit.ly/example "
        )
        shareTo.type = "text/plain"
        startActivity(Intent.createChooser(shareTo, "مشاركة"))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_view_2)

        // Must follow setContentView, because setUp calls findViewById on the toolbar.
        setUp()

        sharedPref = SharedPref.getInstance(this)
        listView = findViewById(R.id.listView)

        listView!!.adapter = ListAdapterJazzy()
        listView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only row 0 fills this variable; rows 1 and 2 start their activities directly and
                // row 3 shares, so the null check below starts at most one activity.
                var intent: Intent? = null

                // Positions follow the order of the title and img arrays; a new row needs an entry
                // in both arrays and a branch here, or a tap on it does nothing.
                when (position) {
                    0 -> {
                        intent = Intent(this@AbountMinistry, ActivityShow::class.java)

                        intent.putExtra("text", getString(R.string.about_ministry))
                        // The type is passed as the String "0", so the receiver has to read it
                        // with getStringExtra.
                        intent.putExtra("type", "0")

                    }
                    1 -> {
                        //contact us
                        startActivity(Intent(this@AbountMinistry, ContactUs::class.java))
                    }
                    2 -> {
                        //related numbers
                        startActivity(Intent(this@AbountMinistry, RelatedNumber::class.java))
                    }
                    3 -> {
                        shareApp()
                    }

                }

                if (intent != null)
                    startActivity(intent)

            }
        }

        // Each social icon fires ACTION_VIEW on a fixed page; startActivity throws
        // ActivityNotFoundException if no browser or app can handle the link.
        val facebook = findViewById<ImageView>(R.id.facebook)

        facebook.setOnClickListener {
            val browser = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/exampleorg/?fref=ts")
            )
            startActivity(browser)
        }


        val twitter = findViewById<ImageView>(R.id.twitter)
        twitter.setOnClickListener {
            val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleorg"))
            startActivity(browser)
        }

        val youtube = findViewById<ImageView>(R.id.youtube)
        youtube.setOnClickListener {
            val browser = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/user/exampleorg")
            )
            startActivity(browser)
        }


        val instagram = findViewById<ImageView>(R.id.instagram)
        instagram.setOnClickListener {
            val browser = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.instagram.com/exampleorg/")
            )
            startActivity(browser)
        }


        val snapchat = findViewById<ImageView>(R.id.snapchat)
        snapchat.setOnClickListener {
            val browser = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.snapchat.com/add/exampleorg")
            )
            startActivity(browser)
        }

        val telegram = findViewById<ImageView>(R.id.telegra)

        telegram.setOnClickListener {
            val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/exampleorg"))
            startActivity(browser)
        }

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Parallel to img: index i gives the label and icon of row i, and the when in onItemClick
     * relies on the same order.
     */
    private val title =
        intArrayOf(
            R.string.about_mins,
            R.string.contact_us,
            R.string.related_num ,
            R.string.share
      )

    private val img = intArrayOf(
        R.drawable.about_green,
        R.drawable.call_us,
        R.drawable.related_numbers,
        R.drawable.share
    )

    /**
     * Row count comes from title, so img must be at least as long, or getView goes out of bounds.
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

        // Reuses convertView when the ListView supplies one and inflates a new row only when it is
        // null.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null)
                // Inflating with a null parent drops the layout params set on the row's root view.
                convertView = layoutInflater.inflate(R.layout.row_list_view_decore, null)
            val mText = convertView!!.findViewById<TextView>(R.id.tv_title)
            val mImage = convertView.findViewById<ImageView>(R.id.row_img)
            mText.text = getString(title[position])
            mImage.setImageResource(img[position])

            return convertView
        }

    }
}
