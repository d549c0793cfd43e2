/*
 * Presents a searchable list of entries from the "map" intent extra and returns the chosen one as
 * the activity result. valueList holds the full map and valueListFilter holds the entries now
 * shown. Each search text goes to ValueFilter, which builds a subset from valueList and replaces
 * valueListFilter. The adapter and the item click handler both turn a position into a key by
 * indexing valueListFilter's key array. Positions therefore match rows only while both read the
 * same map.
 */
package app.belrirel.ui_new.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity

import com.jakewharton.rxbinding2.widget.RxTextView
import com.twotoasters.jazzylistview.JazzyListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver

import java.util.HashMap
import java.util.concurrent.TimeUnit

class ListSelectValue : BaseActivity() {


    private var listAdapterJazzy: ListAdapterJazzy? = null

    private var mList: JazzyListView? = null
    private var valueList: Map<String, String>? = null
    private var valueListFilter: Map<String, String>? = null
    private var titleScreen: TextView? = null
    private val mCurrentTransitionEffect = 2

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.search_view)


        titleScreen = findViewById<TextView>(R.id.titleScreen)

        mList = findViewById<JazzyListView>(android.R.id.list)
        listAdapterJazzy = ListAdapterJazzy()
        mList!!.transitionEffect = mCurrentTransitionEffect

        try {
            // Both fields start from the same extra: valueList stays the unfiltered source for
            // searches, and valueListFilter is replaced by every filter result.
            valueList = intent.getSerializableExtra("map") as Map<String, String>
            valueListFilter = intent.getSerializableExtra("map") as Map<String, String>
            titleScreen!!.text = intent.getStringExtra("title")
        } catch (e: Exception) {
            e.message
        }

        mList!!.adapter = listAdapterJazzy


        // The code is the key at this position in valueListFilter. The name is looked up with
        // getItemAtPosition, which returns that same key, so it is the key's value. The result
        // code comes from the "tag" extra, defaulting to 0.
        mList!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val result = Intent()
            result.putExtra("code", valueListFilter!!.keys.toTypedArray()[position])
            result.putExtra("name", valueListFilter!![parent.getItemAtPosition(position).toString()])
            setResult(intent.getIntExtra("tag", 0), result)
            finish()
        }

        findViewById<View>(R.id.cancel_search).setOnClickListener { finish() }
        // subscribe to the results


        compositeDisposable.add(RxTextView.textChangeEvents(findViewById<EditText>(R.id.inputSearch))
            .skipInitialValue()
             .map { it.text().toString() }
                .debounce(100, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(searchCountry())
        )

    }

    override fun setUp() {

    }



    /**
     * Receives search text after the initial value is skipped, bursts are debounced by 100 ms and
     * repeated text is dropped. Each string is handed to the adapter's filter. Errors and
     * completion are ignored, so a failed stream simply stops filtering.
     */
    private fun searchCountry(): DisposableObserver<String> {
        return object : DisposableObserver<String>() {
            override fun onNext(searchText: String) {
                listAdapterJazzy!!.getFilter().filter(searchText)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
    }




    /**
     * Reads valueListFilter for the row count, items and views. getItemId always returns 0.
     */
    inner class ListAdapterJazzy : BaseAdapter(), Filterable {
        private var valueFilter: ValueFilter? = null

        /**
         * Creates the ValueFilter up front, so later getFilter calls return the same instance.
         */
        init {
            getFilter()
        }



        override fun getCount(): Int {
            return valueListFilter!!.size
        }

        override fun getItem(position: Int): String {
            // A row's position is mapped to a key through the map's own key iteration order. It is
            // not sorted.
            return valueListFilter!!.keys.toTypedArray()[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }


        /**
         * Only the value text is set on a row, and recycled row views are reused when available.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView

            if (row == null) {
                row = layoutInflater.inflate(R.layout.row_list_country, null)
            }
            val key = row!!.findViewById<TextView>(R.id.country_key)
            val desc = row.findViewById<TextView>(R.id.country_desc)
            desc.setText(valueListFilter!![valueListFilter!!.keys.toTypedArray()[position]])
            return row
        }


        override fun getFilter(): Filter {
            if (valueFilter == null) {
                valueFilter = ValueFilter()
            }
            return valueFilter!!
        }


        private inner class ValueFilter : Filter() {
            /**
             * Matching is a case-insensitive substring test on both key and value. For example,
             * the text "y" keeps an entry with key "AB" and value "Xyz" through its value. A null
             * or empty constraint returns the whole valueList.
             */
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val results = Filter.FilterResults()
                //constraint is the result from text you want to filter against.
                if (constraint != null && constraint.isNotEmpty()) {
                    val filterList: MutableMap<String, String> = HashMap()
                    for ((key, value) in valueList!!) {
                        if (key.toLowerCase().contains(constraint.toString().toLowerCase())
                            || value.toLowerCase().contains(constraint.toString().toLowerCase())
                        ) {
                            filterList[key] = value
                        }
                    }

                    results.count = filterList.size
                    results.values = filterList
                } else {
                    results.count = valueList!!.size
                    results.values = valueList
                }
                return results
            }

            /**
             * When the filter returns values, they replace valueListFilter and the list is
             * redrawn. Results with null values leave the current list as it is.
             */
            override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
                if (results.values != null) {
                    valueListFilter = results.values as HashMap<String, String>
                    notifyDataSetChanged()
                }
            }
        }


    }
}
