/*
 * Shows one shareholder's record in a single animated list whose contents change with the selected
 * tab: experiences, courses, or personal details. onCreate reads the record from the launching
 * intent into shareHolderInfo, registers the tab listener and then selects tab 2, so the details
 * tab fills the list first. Each tab handler replaces the list's adapter with one of the three
 * inner adapters, which all read from the shared shareHolderInfo. The three adapters inflate or
 * reuse a row layout and write each field into a TextInputLayout, showing "-" for null fields.
 */
package app.belrirel.new_app.ui.share_holders

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.ShareHolderInfo
import app.belrirel.new_app.util.ext.removeNull

import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.twotoasters.jazzylistview.JazzyListView

class ShareHoldersTabs : BaseActivity() {

    /**
     * The single list shared by all tabs; only its adapter is swapped when the tab changes.
     */
    private var mList: JazzyListView? = null
    private lateinit var shareHolderInfo: ShareHolderInfo
    private val mCurrentTransitionEffect = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_holders_tab)
        setUp()
        this.mList = this.findViewById(android.R.id.list)
        mList!!.setTransitionEffect(mCurrentTransitionEffect)
        try {
         // The launching intent must carry a ShareHolderInfo under "object"; every invalidate
         // method reads this lateinit field, and reading it uninitialised throws.
         shareHolderInfo = this.intent.getParcelableExtra("object")

        }  catch (e: Exception) {
            e.message
        }

        //TabChooser
        findViewById<TabLayout>(R.id.tabBar).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Sets the toolbar title first, then rebuilds the list for positions 0, 1 and 2; any
            // other position leaves the list as it is.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab!!.position) {
                    0 -> {
                        this@ShareHoldersTabs.supportActionBar!!.title = getString(R.string.experiences)

                        //Create Expe
                        invalidateExpe()

                    }
                    1 -> {
                        this@ShareHoldersTabs.supportActionBar!!.title = getString(R.string.courses)

                        //Create Course
                        invalidateCourse()

                    }
                    2 -> {
                        this@ShareHoldersTabs.supportActionBar!!.title = getString(R.string.shareholder_information)

                        //Create ShareHolder Info
                        invalidateShareInfo()
                    }
                    else -> {

                    }
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // This runs after the listener is attached, so selecting tab 2 fires onTabSelected and
        // fills the list with shareholder details; selecting before attaching would leave the list
        // empty.
        val tab2: TabLayout.Tab = findViewById<TabLayout>(R.id.tabBar).getTabAt(2)!!
        tab2.select()

        setCustomFont()
    }
    /**
     * Walks the TabLayout's first child, the row of tab views, then each tab's children, and gives
     * every TextView the asset font; it must run after the tabs are inflated.
     */
    fun setCustomFont() {
        val vg: ViewGroup = findViewById<TabLayout>(R.id.tabBar).getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    //Font is loaded from the assets folder
                    tabViewChild.typeface= Typeface.createFromAsset(this.assets, "hacen_maghreb_lt.ttf")
                }
            }
        }
    }
    /**
     * Builds label-to-value rows in a LinkedHashMap, so rows appear in insertion order; two labels
     * resolving to the same string would collapse into one row. Each field is force-unwrapped, so
     * a null field throws here.
     */
    fun invalidateShareInfo(){
        val list= LinkedHashMap<String, String>()
        list[getString(R.string.shareholder_number)] = shareHolderInfo.p_HolderNo!!
        list[getString(R.string.shareholder_name)] = shareHolderInfo.P_HolderName!!
        list[getString(R.string.date_birth)]= shareHolderInfo.P_BirthDate!!
        list[getString(R.string.shareholder_id)]= shareHolderInfo.P_IdNo!!
        list[getString(R.string.shareholder_number_shares)]= shareHolderInfo.P_NumberOfShares!!.removeNull()
        list[getString(R.string.shareholder_advanteg)]= shareHolderInfo.P_AdvantageLevel!!.removeNull()
        // A new adapter each time makes the list redraw with these six rows, replacing whichever
        // tab's rows were shown.
        mList!!.adapter = ListAdapterJazzy(list)
    }
    fun invalidateExpe(){
        // Requires tables and its experiences list to be non-null; ExpAdapter dereferences the
        // list again in getCount.
        mList!!.adapter = ExpAdapter(shareHolderInfo.tables!!.Experiences)
    }
    fun invalidateCourse(){

        mList!!.adapter = CourseAdapter(shareHolderInfo.tables!!.Courses)
    }

    /**
     * Sets the toolbar as the action bar with an up button.
     */
    override fun setUp() {
        // setUp runs before any tab is selected, because the tab handlers set the title through
        // supportActionBar.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * `Up Button` is pressed inside `Action Bar`: goes back.
     */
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
     * Maps each experience entry to one row_list_experience row; a null list throws on getCount,
     * and a null entry throws in getView.
     */
    inner class ExpAdapter( var valueList: List<ShareHolderInfo.Table.ExperienceList?>?) : BaseAdapter() {

        override fun getCount(): Int {
            return valueList!!.size
        }

        override fun getItem(position: Int): ShareHolderInfo.Table.ExperienceList? {
            return valueList!![position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup):  View {
            // Reuses the recycled row when one is given, so all six fields are overwritten every
            // time to clear values left by the previous item.
            val vi: View = convertView ?: layoutInflater.inflate(R.layout.row_list_experience, parent, false)
            val currItem = getItem(position)!!
            vi.findViewById<TextInputLayout>(R.id.txtView1).editText!!.setText(currItem.SEASON?:"-")
            vi.findViewById<TextInputLayout>(R.id.txtView2).editText!!.setText(currItem.JOB_TITLE?:"-")
            vi.findViewById<TextInputLayout>(R.id.txtView3).editText!!.setText(currItem.GROUP_NO?:"-")
            vi.findViewById<TextInputLayout>(R.id.txtView4).editText!!.setText(currItem.MINISTRY_EVALUATE?:"-")
            vi.findViewById<TextInputLayout>(R.id.txtView5).editText!!.setText(currItem.ORGANIZATION_EVALUATE?:"-")
            vi.findViewById<TextInputLayout>(R.id.txtView6).editText!!.setText(currItem.AGENT_NO?:"-")
            return vi
        }

        override fun getItemId(position: Int): Long {
            return 0
        }
    }

    /**
     * Renders each map entry as one row, with the label as the field's hint and the value as its
     * text.
     */
    inner class ListAdapterJazzy(var valueList: LinkedHashMap<String, String>) : BaseAdapter() {

        override fun getCount(): Int {
            return valueList.size
        }

        override fun getItem(position: Int): String {
            // Position maps to the nth inserted key; for example, position 1 gives the
            // shareholder_name label in invalidateShareInfo's order.
            val key = valueList.keys.toTypedArray()[position]
            return key
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup):  View {
            val vi: View = convertView ?: layoutInflater.inflate(R.layout.row_list_value, parent, false)
            val txtViewValue = vi.findViewById<TextInputLayout>(R.id.txtViewValue)
            // Copies the keys into an array on every call to find the key for this position, then
            // looks up its value, showing "-" if the lookup gives null.
            val key = valueList.keys.toTypedArray()[position]
            var value = valueList[key] ?: "-"
            txtViewValue.editText!!.setText(value)
            txtViewValue.hint =key
            return vi
        }

        override fun getItemId(position: Int): Long {
            return 0
        }
    }
    /**
     * Same pattern as ExpAdapter, using row_list_course with three fields per course entry.
     */
    inner class CourseAdapter( var valueList: List<ShareHolderInfo.Table.CoursesList?>?) : BaseAdapter() {

        override fun getCount(): Int {
            return valueList!!.size
        }

        override fun getItem(position: Int): ShareHolderInfo.Table.CoursesList? {
            return valueList!![position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup):  View {
            val vi: View = convertView ?: layoutInflater.inflate(R.layout.row_list_course, parent, false)
            val currItem = getItem(position)!!
            // Each field falls back to "-" when null, so a reused row never keeps text from an
            // earlier course.
            vi.findViewById<TextInputLayout>(R.id.txtView1).editText!!.setText(currItem.COURSE_NO?:"-")
            vi.findViewById<TextInputLayout>(R.id.txtView2).editText!!.setText(currItem.COURSE?:"-")
            vi.findViewById<TextInputLayout>(R.id.txtView3).editText!!.setText(currItem.SEASON?:"-")
            return vi
        }

        override fun getItemId(position: Int): Long {
            return 0
        }
    }
}
