/*
 * Shows an employee's number and mobile number from the EMPINFO passed in the launching intent,
 * then fetches that employee's violations and lists them in a JazzyListView. onCreate inflates the
 * layout and sets the list's transition effect before setUp fills the header fields and starts
 * getEMPViolation. The request runs on the io scheduler and delivers on the main thread. A
 * response code of "0" stores the violations, and only then is ListAdapterJazzy attached, so its
 * rows read from that stored array.
 */
package app.belrirel.new_app.ui.emp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.EMPINFO
import app.belrirel.new_app.data.model.EMPViolation
import app.belrirel.new_app.data.model.Violation
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.SharedPref
import com.google.android.material.textfield.TextInputLayout
import com.twotoasters.jazzylistview.JazzyListView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class EMPVioation : BaseActivity() {

    private val mCurrentTransitionEffect = 2
    private lateinit var empinfo : EMPINFO
    private var mList: JazzyListView? = null
    private var listAdapterJazzy: ListAdapterJazzy? = null
    /**
     * Assigned only in the success branch of getEMPViolation, and the adapter that reads it is
     * created immediately after, so it is never read before being set.
     */
    private lateinit var violationArray : ArrayList<Violation>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.emp_violation)
        mList = findViewById<JazzyListView>(android.R.id.list)
        mList!!.setTransitionEffect(mCurrentTransitionEffect)
        setUp()
    }

    override fun setUp() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.emp_violation)
        // The "object" extra must hold an EMPINFO. empinfo is lateinit and the two text fields
        // below read from it, so this assignment has to come first.
        empinfo = intent.getParcelableExtra("object")
        findViewById<TextInputLayout>(R.id.txtEMPNumber).editText!!.setText(empinfo.p_EmployeeNumber)
        findViewById<TextInputLayout>(R.id.txtEMPPhoneNumber).editText!!.setText(empinfo.P_MOBILE_NO)
        getEMPViolation()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun getEMPViolation() {
        showLoading()
        // The request is keyed by the "MOB_NUM" value stored in SharedPref, not by empinfo. The
        // subscription is held in the shared compositeDisposable.
        compositeDisposable.add(
            dataAccManager.getEMPViolation(SharedPref.getInstance(this).getByParameter("MOB_NUM") as String)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EMPViolation>() {
                    if (it.responseCode.equals("0")) {
                        violationArray = it.table.Violation
                        listAdapterJazzy = ListAdapterJazzy()
                        mList!!.adapter = listAdapterJazzy
                    } else  showMessage(it.responseCode!!.ErrorHandling())
                    hideLoading()
                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }


    inner class ListAdapterJazzy: BaseAdapter(){

        override fun getCount(): Int {
            return violationArray.size
        }

        override fun getItem(position: Int): Violation {
            return violationArray.get(position)
        }

        /**
         * Every row reports id 0, so ids never distinguish items.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView : View? , parent : ViewGroup ) : View{
            var rowView =  convertView
            // Recycled rows are reused as given and only missing ones are inflated. All three
            // fields are overwritten below, so no text from a previous position remains.
            if (rowView == null)
                rowView = this@EMPVioation.layoutInflater.inflate(R.layout.row_list_value_violation,parent,false)
            var txtVioNumber = rowView!!.findViewById<TextInputLayout>(R.id.txtVioNumber)
            var txVioType = rowView.findViewById<TextInputLayout>(R.id.txVioType)
            var txtVioDesc = rowView.findViewById<TextInputLayout>(R.id.txtVioDesc)
            txtVioNumber.editText!!.setText(getItem(position).VIOLATION_NO.toString())
            txVioType.editText!!.setText(getItem(position).VIOLATION_TYPE_NO.toString())
            txtVioDesc.editText!!.setText(getItem(position).VIOLATION_TYPE_DESC)
            return rowView
        }
    }





}
