/*
 * Shows the pilgrim's accommodation entries in an animated list, and each row can open map
 * directions. onCreate sets up the toolbar, finds the JazzyListView, reads the stored hajj number
 * and starts the request. The response callback fills valueList and only then creates the inner
 * adapter, which reads valueList on every getCount and getView call. A response code other than
 * "0" is shown as a message and no list is attached.
 */
package app.belrirel.new_app.ui.hajjServices

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.Accomodation
import app.belrirel.new_app.data.model.HajjAccomodationResponse
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.SharedPref

import com.twotoasters.jazzylistview.JazzyListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class HajjAccommodationActivity : BaseActivity() {
    private var listAdapterJazzy: ListAdapterJazzy? = null
    private var mList: JazzyListView? = null
    private var valueList: ArrayList<Accomodation>? = null
    /**
     * The currently set transition effect
     */
    private val mCurrentTransitionEffect = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hajj_accomodation)
        setUp()
        mList = findViewById<JazzyListView>(android.R.id.list)
        mList!!.setTransitionEffect(mCurrentTransitionEffect)
        // The stored "HAJJ_NO" value must be a String; a null or any other type makes this cast
        // throw before the request starts.
        val hajjNumber = SharedPref.getInstance(this).getByParameter("HAJJ_NO") as String
        getHajjAccommodations(hajjNumber)
    }

    private fun getHajjAccommodations(hajjNumber: String) {
        showLoading()
        // The request runs on the io scheduler and its result arrives on the main thread, because
        // the callback touches the list view; the subscription is kept in compositeDisposable from
        // BaseActivity.
        compositeDisposable.add(dataAccManager.getHajjAccommodations(hajjNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HajjAccomodationResponse ->
                    // "0" marks a successful response
                    if (response.responseCode == "0") {
                        // valueList must be set before the adapter is attached, because getCount
                        // and getItem dereference it with !!.
                        valueList = response.accomodationList?.data as ArrayList<Accomodation>?
                        listAdapterJazzy = ListAdapterJazzy()
                        mList!!.adapter = listAdapterJazzy
                    } else {
                        // Every code other than "0" goes to ErrorHandling, so responseCode must be
                        // non-null on this branch.
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    // The loading indicator is hidden on both the success and the error branch.
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))
    }


    override fun setUp() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        //for Back/Up button in actionbar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        //set toolbar title
        supportActionBar!!.setTitle(getString(R.string.alhaj_accommodation))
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
    //---------------------------JAZZY ListView Adapter
    inner class ListAdapterJazzy : BaseAdapter() {
        override fun getCount(): Int {
            return valueList!!.size
        }

        override fun getItem(i: Int): Accomodation {
            return valueList!![i]
        }

        override fun getItemId(i: Int): Long {
            return 0
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            // A recycled row is reused as it is, and only its texts and listener are bound again;
            // a new row is inflated only when none is passed in.
            val newView: View = view ?: layoutInflater.inflate(R.layout.row_list_accommodation, viewGroup, false)
            val txtTitle = newView.findViewById<TextView>(R.id.txtViewTitle)
            val txtAccommodationDetails = newView.findViewById<TextView>(R.id.txtAccommodationDetails)
            val txtDirections = newView.findViewById<TextView>(R.id.txtDirections)
            // The title is a fixed Arabic prefix followed by the zone, and the details line joins
            // address and house name with "-".
            txtTitle.text = "سكن " + getItem(i).zone
            txtAccommodationDetails.text = getItem(i).address + "-" + getItem(i).houseName
            // The listener is replaced on every bind, so a reused row opens directions for its
            // current position i.
            txtDirections.setOnClickListener {
                // The coordinates become the destination; for example, lat 21.42 and long 39.82
                // give ...maps?daddr=21.42,39.82, which opens in whichever app handles the
                // ACTION_VIEW intent.
                val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + getItem(i).locationLat + "," + getItem(i).locationLong)
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                startActivity(mapIntent)
            }
            return newView
        }
    }
}
