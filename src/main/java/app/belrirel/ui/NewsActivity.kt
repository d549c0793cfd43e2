/*
 * Shows news as swipeable pages in a ViewPager, with a circle page indicator and previous/next
 * buttons. onCreate sets up the toolbar, starts getNews, then binds the pager and the buttons. The
 * news response is handled on the main thread after onCreate returns, so the pager is already
 * found when the adapter is attached. position follows the current page through both button clicks
 * and swipes, and totalImage bounds it.
 */
package app.belrirel.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.util.FragmentPagerAdapter
import com.viewpagerindicator.CirclePageIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsActivity : BaseActivity(), View.OnClickListener,
    ViewPager.OnPageChangeListener {
    private var itemData: ArrayList<Int>? = null
    private var btnImagePrevious: ImageView? = null
    private var btnImageNext: ImageView? = null
    private var viewPage: ViewPager? = null
    /**
     * Holds the page count from the last successful response. It stays 0 until news loads, so the
     * next button cannot move forward before then.
     */
    private var totalImage = 0
    /**
     * Updated by onClick and by onPageSelected, so button moves and swipes start from the same
     * page.
     */
    private var position = 0
    private var adapter: FragmentPagerAdapter? = null
    override fun setUp() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        supportActionBar!!.title = getString(R.string.news_menu)

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.news)
        setUp()
        // getNews is called before viewPage is looked up. This works because its handler runs
        // later on the main thread, once onCreate has finished.
        getNews()
        viewPage = findViewById(R.id.viewPager)
        btnImagePrevious = findViewById(R.id.btn_back)
        btnImageNext = findViewById(R.id.btn_next)
        btnImagePrevious!!.setOnClickListener(this)
        btnImageNext!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v === btnImagePrevious) {
            // On page 0, previous keeps position at 0 and just sets the same item again.
            if (position > 0) position--
            viewPage!!.currentItem = position

        } else if (v === btnImageNext) {
            // With totalImage 3, next stops at position 2, the last index.
            if (position < totalImage - 1) position++
            viewPage!!.currentItem = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        this.position = position
    }

    override fun onBackPressed() {
        // Back closes this screen straight away with finish().
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    fun getNews() {
        showLoading()
        compositeDisposable.add(dataAccManager.getNews().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it.responseCode == 0) {
                    // The count is set before the adapter is attached, so clicks are bounded by
                    // the new number of pages.
                    totalImage = it.News.size
                    adapter = FragmentPagerAdapter(supportFragmentManager, it.News)

                    viewPage!!.adapter = adapter

                    // Registers this activity so onPageSelected keeps position in step with
                    // swipes.
                    viewPage!!.addOnPageChangeListener(this)
                    val indicator = findViewById<CirclePageIndicator>(R.id.indicator)
                    // The indicator is bound only after the adapter is set, so it has pages to
                    // show.
                    indicator.setViewPager(viewPage)
                    indicator.fillColor = ContextCompat.getColor(this, R.color.btn_color)
                    indicator.isSnap = true
                } else
                    showMessage(getString(R.string.no_data))

                // Runs for both a success and a failure code, so loading always ends once a
                // response arrives.
                hideLoading()

            }, {

                showMessage(getString(R.string.system_error))
                hideLoading()
            }
            ))


    }
}
