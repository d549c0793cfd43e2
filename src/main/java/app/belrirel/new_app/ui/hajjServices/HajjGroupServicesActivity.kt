/*
 * Lists the service offices for the pilgrim's group, with contact details and map directions for
 * each row, and reuses the accommodation screen layout. onCreate sets up the toolbar, finds the
 * list, reads the stored hajj number and calls getHajjGroupServices, which requests the group
 * services. Its callback stores the servicesOfficeList data in valueList and then attaches the
 * adapter. The adapter binds the office number, address, president name and a tappable phone
 * number. Any response code other than "0" is shown through ErrorHandling.
 */
package app.belrirel.new_app.ui.hajjServices

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.GroupService
import app.belrirel.new_app.data.model.HajjGroupServicesResponse
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.SharedPref

import com.twotoasters.jazzylistview.JazzyListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class HajjGroupServicesActivity : BaseActivity() {
    private var listAdapterJazzy: ListAdapterJazzy? = null
    private var mList: JazzyListView? = null
    private var valueList: ArrayList<GroupService>? = null
    /**
     * The currently set transition effect
     */
    private val mCurrentTransitionEffect = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the same layout as the accommodation screen, so it must contain both
        // android.R.id.list and R.id.toolbar for the lookups below.
        setContentView(R.layout.activity_hajj_accomodation)
        setUp()
        mList = findViewById<JazzyListView>(android.R.id.list)
        mList!!.setTransitionEffect(mCurrentTransitionEffect)
        // The stored "HAJJ_NO" value must be a String; a null or any other type makes this cast
        // throw before the request starts.
        val hajjNumber = SharedPref.getInstance(this).getByParameter("HAJJ_NO") as String
        getHajjGroupServices(hajjNumber)
    }

    private fun getHajjGroupServices(hajjNumber: String) {
        showLoading()
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the list view is updated.
        compositeDisposable.add(dataAccManager.getHajjGroupServices(hajjNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HajjGroupServicesResponse ->
                    // "0" marks a successful response
                    if (response.responseCode == "0") {
                        // valueList has to be assigned before the adapter exists, because getCount
                        // and getItem dereference it with !!.
                        valueList = response.servicesOfficeList?.data as ArrayList<GroupService>?
                        listAdapterJazzy = ListAdapterJazzy()
                        mList!!.adapter = listAdapterJazzy
                    } else {
                        // On a non-"0" code, responseCode must be non-null for the message lookup.
                        showMessage(ErrorHandling(response.responseCode!!))
                    }
                    // The loading indicator is hidden whether the list was shown or an error
                    // message was shown.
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
        supportActionBar!!.setTitle(getString(R.string.service_office_info))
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

        override fun getItem(i: Int): GroupService {
            return valueList!![i]
        }

        override fun getItemId(i: Int): Long {
            return 0
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            // A recycled row is rebound in place, and a new row_group_services row is inflated
            // only when no view is passed in.
            val newView: View = view
                    ?: layoutInflater.inflate(R.layout.row_group_services, viewGroup, false)
            val txtGroupNo = newView.findViewById<TextView>(R.id.txtOfficeNo)
            val txtPresidentName = newView.findViewById<TextView>(R.id.txtPresidentName)
            val txtPresidentMobile = newView.findViewById<TextView>(R.id.txtPresidentMobile)
            val txtAddress = newView.findViewById<TextView>(R.id.txtAddress)
            val txtDirections = newView.findViewById<TextView>(R.id.txtDirections)
            // groupNo is converted to text with toString before it is set.
            txtGroupNo.text = getItem(i).groupNo.toString()
            txtAddress.text = getItem(i).address
            // The listener is replaced on each bind, so it always uses the row's current position
            // i rather than the position it first had.
            txtDirections.setOnClickListener {
                // The coordinates become the destination; for example, lat 21.42 and long 39.82
                // give ...maps?daddr=21.42,39.82, and any app that handles ACTION_VIEW can open
                // it.
                val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + getItem(i).locationLat + "," + getItem(i).locationLong)
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                startActivity(mapIntent)
            }
            txtPresidentName.text = getItem(i).presidentName
            txtPresidentMobile.text = getItem(i).presidentMobile
            // Linkify runs after the text is set; it scans that text and turns phone-number
            // patterns into tappable tel: links.
            Linkify.addLinks(txtPresidentMobile, Linkify.PHONE_NUMBERS)
            return newView
        }
    }
}
