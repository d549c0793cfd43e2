/*
 * Shows a titled list of key/value pairs that arrive as a JSON object in the "map" intent extra.
 * setUp puts the "title" extra on the toolbar, and Gson then parses the JSON into valueList. The
 * inner adapter reads valueList by position, so the adapter is attached only after parsing. Each
 * row is a TextInputLayout that uses the key as its hint and the value as its text.
 */
package app.belrirel.new_app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.twotoasters.jazzylistview.JazzyListView

class ListShowValue : BaseActivity() {

    private var mList: JazzyListView? = null
    private var listAdapterJazzy: ListAdapterJazzy? = null
    private var valueList: LinkedHashMap<String, String>? = null
    private val mCurrentTransitionEffect = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_show_value)

        setUp();
        mList = findViewById<JazzyListView>(android.R.id.list)
        listAdapterJazzy = ListAdapterJazzy();
        mList!!.setTransitionEffect(mCurrentTransitionEffect)

        try {
            val gson = Gson()
            val type = object : TypeToken<LinkedHashMap<String, String>>() {

            }.type
            // A LinkedHashMap keeps the JSON key order, so the rows appear in the same order as
            // the keys in the extra. If parsing throws, the exception is caught and valueList
            // keeps its previous value.
            valueList = gson.fromJson<LinkedHashMap<String, String>>(intent.getStringExtra("map"), type)

        } catch (ex: Exception) {
            ex.message
        }
        mList!!.setAdapter(listAdapterJazzy)


    }

    override fun setUp() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("title")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * BASE ADAPTER
     */
    inner class ListAdapterJazzy : BaseAdapter() {

        override fun getCount(): Int {
            return valueList?.size ?: 0
        }

        override fun getItem(position: Int): String {
            // Turns the key set into an array on every call, then takes the key at this position
            // in insertion order. Only the key is returned.
            val key = valueList!!.keys.toTypedArray()[position]
            return key
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, cvConvertView: View?, parent: ViewGroup): View {
            var convertView = cvConvertView
            // Inflates a row only when the list has no recycled view to reuse.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.row_list_value, parent, false)
            val txtView = convertView!!.findViewById<TextInputLayout>(R.id.txtViewValue)
            // Finds the key with the same index order as getItem, so each row matches the item at
            // its position.
            val key = valueList!!.keys.toTypedArray()[position]
            val value = valueList!![key]
            txtView.editText!!.setText(value)
            txtView.hint = key
            return convertView
        }

    }
}
