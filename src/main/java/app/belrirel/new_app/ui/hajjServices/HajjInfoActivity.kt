/*
 * Shows the details of one pilgrim's record, fetched by the hajj number saved in SharedPref, as an
 * animated list, and lets the user update the stored mobile number and email. onCreate fills the
 * contact fields from SharedPref and then calls getHajjInfo, which fetches the record on the io
 * scheduler. Back on the main thread it builds an ordered label-to-value map and hands it to
 * ListAdapterJazzy. Pressing the update button runs onClick's checks and then updateHajjInfo. A
 * successful update writes the new contact values back to SharedPref, so the next onCreate
 * pre-fills them.
 */
package app.belrirel.new_app.ui.hajjServices

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.BaseResponse
import app.belrirel.new_app.data.model.HajInfo
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.SharedPref

import com.google.android.material.textfield.TextInputLayout
import com.twotoasters.jazzylistview.JazzyListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HajjInfoActivity : BaseActivity(), View.OnClickListener  {

    /**
     * Passed to JazzyListView.setTransitionEffect in onCreate to pick the list's scroll animation.
     */
    private val mCurrentTransitionEffect: Int = 2


    private lateinit var mList: JazzyListView

    private var listAdapterJazzy: ListAdapterJazzy? = null
    /**
     * Label-to-value pairs shown by the adapter, kept in insertion order. The adapter is created
     * only after this is assigned, so getCount and getView never read it uninitialised.
     */
    private lateinit var valueList: LinkedHashMap<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hajj_info)
        setUp()

        mList = findViewById(android.R.id.list)
        mList.setTransitionEffect(mCurrentTransitionEffect)
        // The same keys are read back in updateHajjInfo and written on a successful update.
        val hajjNo = SharedPref.getInstance(this).getByParameter("HAJJ_NO") as String
        val mobNum = SharedPref.getInstance(this).getByParameter("MOB_NUM") as String
        val email = SharedPref.getInstance(this).getByParameter("EMAIL") as String

        if (mobNum.isNotEmpty()) {
            findViewById<EditText>(R.id.textInputMobileNo).setText(mobNum)
        }

        if (email.isNotEmpty()) {
            findViewById<EditText>(R.id.textInputEmail).setText(email)
        }
        // Runs after the fields are pre-filled; the request completes asynchronously and is
        // tracked by compositeDisposable.
        getHajjInfo(hajjNo)
    }

    private fun getHajjInfo(hajjNumber: String) {
        showLoading()
        compositeDisposable.add(
            dataAccManager.searchHajNumber(hajjNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<HajInfo> { hajInfo ->
                    if (hajInfo.responseCode == "0") {

                        // linkedMapOf keeps this order, so rows appear top to bottom as listed,
                        // each labelled by a localized string resource.
                        valueList = linkedMapOf(
                            getString(R.string.hajj_name) to hajInfo.p_HajName,
                            getString(R.string.hajj_number) to hajInfo.p_HajNumber,
                            getString(R.string.hajj_sex) to hajInfo.p_Nationality,
                            getString(R.string.passport_number) to hajInfo.p_PassportNumber,
                            getString(R.string.group_number) to hajInfo.p_GroupNumber,
                            getString(R.string.group_name) to hajInfo.p_GroupName
                        )

                        listAdapterJazzy = ListAdapterJazzy()
                        mList.adapter = listAdapterJazzy
                    } else {
                        showMessage(hajInfo.responseCode!!.ErrorHandling())
                    }
                    // Runs in both branches, so the loading indicator is hidden whether or not the
                    // record came back.
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    override fun setUp() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.alhaj_information)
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

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btnUpdateHajjInfo -> {
                // The update is refused only when both fields are empty; a single filled field
                // moves on to the format checks.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.textInputMobileNo).text)
                    && TextUtils.isEmpty(findViewById<EditText>(R.id.textInputEmail).text)) {
                    showMessage(getString(R.string.insert_mobile_and_email))
                    return
                }
                // An empty email fails this pattern, so in practice both fields must be filled to
                // reach the update.
                if (!Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.textInputEmail).text).matches()) {
                    showMessage(getString(R.string.email_not_valid))
                    return
                } else if (!findViewById<EditText>(R.id.textInputMobileNo).text.startsWith("05") ||
                    findViewById<EditText>(R.id.textInputMobileNo).text.length != 10) {
                    showMessage(getString(R.string.mobile_number_not_valid))
                    return
                } else {
                    updateHajjInfo(
                        findViewById<EditText>(R.id.textInputMobileNo).text.toString(),
                        findViewById<EditText>(R.id.textInputEmail).text.toString()
                    )
                }
            }
        }
    }
    private fun updateHajjInfo(mobileNo: String, email: String) {
        // The hajj number is read from SharedPref again rather than kept from onCreate.
        val hajjNo = SharedPref.getInstance(this).getByParameter("HAJJ_NO") as String
        showLoading()
        compositeDisposable.add(

            dataAccManager.updateHajjInfo(hajjNo,mobileNo, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse> { baseResponse ->
                    if (baseResponse.responseCode == "0") {

                        showMessage("تم تحديث البيانات بنجاح")
                        // The new values are persisted only after the server returns code "0"; on
                        // failure SharedPref keeps the old ones.
                        SharedPref.getInstance(this).saveFlag("MOB_NUM", mobileNo)
                        SharedPref.getInstance(this).saveFlag("EMAIL", email)
                    } else {
                        try{
                            // Shows the server's message for non-zero codes; any exception thrown
                            // while showing it is swallowed.
                            showMessage(baseResponse.reponseMessage)
                        }catch(exp : Exception){}
                    }
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )


    }


    /**
     * Inner class so it can read valueList and the activity's layout inflater. Row position i maps
     * to the i-th key of the map.
     */
    inner class ListAdapterJazzy : BaseAdapter() {
        override fun getCount(): Int {
            return valueList.size
        }

        override fun getItem(position: Int): String {
            // Keys are copied to an array to index the map by position; the label is returned, not
            // the value.
            val key: String = valueList.keys.toTypedArray()[position]
            return key
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            // Inflates a row only when the list has no recycled view to reuse; recycled rows get
            // their hint and text overwritten below.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.row_list_value, parent, false)
            }
            val itemView = view!!.findViewById<TextInputLayout>(R.id.txtViewValue)
            val key: String = valueList.keys.toTypedArray()[position]
            val value: String? = valueList[key]
            // The row's TextInputLayout shows the value in its edit text and the label as its
            // hint.
            itemView.editText!!.setText(value)
            itemView.hint = key
            return view
        }

        override fun getItemId(position: Int): Long {
            return 0
        }
    }

}
