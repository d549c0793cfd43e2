/*
 * Shows the notices fetched from the data manager as a list and opens PayNotifiaction for the one
 * tapped. Each time the screen resumes, getNotices loads the list on an IO thread, stores it,
 * starts a lookups request and installs a fresh ListAdapterJazzy that renders each notice as
 * labelled text lines. Results are handled on the main thread. A loading indicator covers each
 * call, and a non-"0" response code or a failed request shows an error message.
 */
package app.belrirel.ui_new.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.data.model.Notice
import app.belrirel.new_app.data.model.NoticeList
import app.belrirel.new_app.data.model.TransComp
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.notifications.PayNotifiaction
import app.belrirel.ui_new.presenter.impl.SelectPayNotificationPresenterImpl
import app.belrirel.util.progress_wheel.ProgressCircle
import app.belrirel.webservice.beans.LockupTables

import butterknife.ButterKnife

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SelectPayNotifiaction : BaseActivity() {


    private var pDialog: ProgressCircle? = null
    private var selectPayNotificationPresenter: SelectPayNotificationPresenterImpl? = null
    private var compSelected: TransComp? = null
    private var transportCompany: LockupTables.TableType? = null
    /**
     * Filled only by a successful getNotices. The adapter and click handler read it, and rows can
     * only be tapped once that adapter exists.
     */
    private lateinit var notices: List<Notice>
    /**
     * Transport-company lookup table, taken from getLookups when the response code is "0".
     */
    private lateinit var companyList: Map<String, String>




    /**
     * Called from onCreate after setContentView, since the toolbar is looked up in that layout. It
     * shows an up arrow and the notification title.
     */
    override fun setUp() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.notification)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pay_notifiaction)
        ButterKnife.bind(this)
        val lvNoticeList = findViewById<ListView>(R.id.notification_list)
        // Puts the tapped notice's Id in the "noticeID" extra. The position indexes notices
        // directly because the adapter renders the list in the same order.
        lvNoticeList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val i = Intent(this@SelectPayNotifiaction, PayNotifiaction::class.java)
                i.putExtra("noticeID", notices[position].Id)
                startActivity(i)
            }
        }
        setUp()

    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Closes the screen with finish(), so the back key and the toolbar up arrow both end it.
     */
    override fun onBackPressed() {
        finish()
    }


    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so coming back from PayNotifiaction shows the list as the
        // server now has it.
        getNotices()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Scans transportCompany's values in order and returns the name of the first entry whose code
     * equals the argument. For example, if an entry has code "7", getCompanyName("7") gives that
     * entry's name.
     */
    internal fun getCompanyName(code: String): String? {

        for (value in transportCompany!!.values) {
            if (value.code == code) {
                return value.name
            }
        }
        // No matching company: show the code itself
        return code
    }


    fun getLookups() {
        showLoading()
        // The subscription is kept in compositeDisposable. The request runs on an IO thread and
        // the callbacks run on the main thread, where UI calls are allowed.
        compositeDisposable.add(
            dataAccManager.getLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Lookups> {
                    // Only "0" counts as success. Any other code is turned into a message by
                    // ErrorHandling, and companyList keeps its previous value.
                    if (it.responseCode == "0") {
                        this.companyList = it.tables.transCompLookups
                    } else showMessage(ErrorHandling(it.responseCode!!))
                    hideLoading()
                }, Consumer {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })

        )
    }


    fun getNotices() {
        showLoading()

        compositeDisposable.add(dataAccManager.getNoticeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<NoticeList> {
                // On "0" the list is replaced and a new adapter is set, which rebuilds every row.
                // On any other code the previous list and adapter stay.
                if (it.responseCode == "0") {
                    this.notices = it.table.Notices
                    // Runs only after the notices loaded successfully, and shows its own loading
                    // indicator while it works.
                    getLookups()
                    val lvNoticeList = findViewById<ListView>(R.id.notification_list)
                    lvNoticeList.adapter = ListAdapterJazzy()
                } else showMessage(ErrorHandling(it.responseCode!!))
                hideLoading()
            }, Consumer {

                showMessage(getString(R.string.system_error))
                hideLoading()
            })
        )
    }

    /**
     * Renders notices in list order. getCount follows the list size, so an empty list shows no
     * rows.
     */
    internal inner class ListAdapterJazzy : BaseAdapter() {


        override fun getCount(): Int {
            return notices.size
        }

        override fun getItem(position: Int): Any {
            return notices.size
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // Reuses a recycled row when the ListView offers one and inflates the row layout only
            // when none is given.
            var row = convertView
            if (row == null) {
                row = layoutInflater.inflate(R.layout.row_select_notice_list_view, null)
            }

            val item = row!!.findViewById<TextView>(R.id.item)
            val notice = notices[position]
            // Builds one label and value pair per line, each ending in a newline, so the text
            // always ends with an empty line. A null field is appended as the text "null".
            item.text = getString(R.string.notification_number) + ": " + notice.Id +
                    "\n" + getString(R.string.notification_date_created) + ": " + notice.SubmitDateHijri +
                    "\n" + getString(R.string.notification_name_copying) + ": " + notice.TransportCompany +
                    "\n" + getString(R.string.notification_bus_number) + ": " + notice.BusNo +
                    "\n" + getString(R.string.notification_damage_type) + ": " + notice.DamageType +
                    "\n"
            return row
        }

    }
}
