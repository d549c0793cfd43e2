/*
 * Shows a two-row menu in which each row takes its text and icon from the same index of two
 * parallel resource arrays. Tapping a row first checks connectivity through DataCache. When
 * online, it opens one of two notification screens chosen by row position. When offline, it shows
 * a no-internet alert instead. setUp installs the toolbar as the action bar with an up arrow, and
 * the up arrow is routed through onBackPressed.
 */
package app.belrirel.ui_new.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.ui_new.activity.notifications.ProvideNotifiaction
import app.belrirel.util.AlertMessage
import app.belrirel.util.DataCache
import app.belrirel.util.SharedPref

class MainMenuNotifiaction : BaseActivity() {
  private lateinit var listView: ListView
  /**
   * title and img are read by the same index for each row, and getCount uses title.size, so both
   * arrays must keep the same length and the same order as the click positions handled below.
   */
  private val title = intArrayOf(R.string.provide_notification, R.string.pay_notification)
  private val img = intArrayOf(R.drawable.provide_notification, R.drawable.pay_notification)
  private var sharedPref: SharedPref? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.list_view)
    sharedPref = SharedPref.getInstance(this@MainMenuNotifiaction)
    listView = findViewById(R.id.listView)
    listView.adapter = ListAdapterJazzy()
    listView.onItemClickListener =
      AdapterView.OnItemClickListener { _, _, position, _ ->
        if (DataCache.getInstance().isIntenetConnected(this@MainMenuNotifiaction)) {
          // Position 0 opens ProvideNotifiaction and position 1 opens SelectPayNotifiaction, which
          // matches the order of title; any other position does nothing.
          when (position) {
            0 -> startActivity(
              Intent(
                this@MainMenuNotifiaction,
                ProvideNotifiaction::class.java
              )
            )
            1 -> startActivity(
              Intent(
                this@MainMenuNotifiaction,
                SelectPayNotifiaction::class.java
              )
            )
          }
        } else {
          AlertMessage.showAlertDialog(
            this@MainMenuNotifiaction,
            getString(R.string.no_internet),
            false
          )
        }
      }

    // setUp runs after setContentView because it looks up the toolbar in the inflated layout.
    setUp()
  }

  override fun setUp() {
    setSupportActionBar(findViewById(R.id.toolbar))
    // The !! calls rely on setSupportActionBar having just installed the toolbar found in
    // list_view.
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.setDisplayShowHomeEnabled(true)
    supportActionBar!!.setTitle(R.string.notification)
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
      var view = convertView
      // A recycled row is reused as it is and only a missing one is inflated; on both paths the
      // text and image are rebound below, so a recycled row never keeps stale content.
      if (view == null) view = layoutInflater.inflate(R.layout.row_list_view, null)
      val textView = view!!.findViewById<TextView>(R.id.row_text_view)
      val imageView = view.findViewById<ImageView>(R.id.row_img)
      textView.text = getString(title[position])
      imageView.setImageResource(img[position])
      return view
    }
  }
}
