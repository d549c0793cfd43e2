/*
 * Drives the About screen reached from the dashboard's bottom bar, and the contact and
 * related-number screens it opens, under Robolectric. Each test starts from about(), which stores
 * a signed-in session and selects the about item. Rows are then tapped with tap() when the test
 * goes on into the screen that follows through next(), or with tapRow() when only the started
 * intent is checked. Started intents are read from the shadow's queue, so each tap's intent is
 * read before the next tap.
 */
package app.belrirel

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.ui.AbountMinistry
import app.belrirel.ui.ActivityShow
import app.belrirel.ui.ContactUs
import app.belrirel.ui.RelatedNumber
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** About the organisation (its rows, share, social links), contact us, related numbers. */
class InfoScreensTest : AppTest() {

    /**
     * Selecting the bottom navigation item makes the dashboard start the about screen; next() then
     * takes that started activity as an AbountMinistry.
     */
    private fun about(): AbountMinistry {
        signedIn("2", "1,10,11", "966500000003")
        val dashboard = launch(AppDashboard::class.java)
        dashboard.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_about
        return next(dashboard, AbountMinistry::class.java)
    }

    private fun tap(activity: Activity, id: Int, position: Int) {
        val list = activity.findViewById<ListView>(id)
        // getChildAt counts laid-out children, so position means the adapter position only while
        // the list shows its first row at the top, as it does right after launch.
        list.performItemClick(list.getChildAt(position), position, 0)
    }

    /** Taps row [position] of the list [id]; the intent it started. */
    private fun tapRow(activity: Activity, id: Int, position: Int): Intent {
        tap(activity, id, position)
        // nextStartedActivity takes the intent off the shadow's queue, so a later call returns the
        // following one; each tap is read before the next tap.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aboutRowsShowTheTextShareTheAppAndSocialLinksOpen() {
        val about = about()
        assertTrue(visibleTexts(about).containsAll(listOf(R.string.about_mins, R.string.contact_us, R.string.related_num,
                R.string.share).map { about.getString(it) }))

        // Row 0 opens ActivityShow, whose text view must show exactly the about_ministry string.
        tap(about, R.id.listView, 0)
        val show = next(about, ActivityShow::class.java)
        assertEquals(about.getString(R.string.about_ministry), show.findViewById<TextView>(R.id.txtShowText).text.toString())

        // Row 3 shares: a chooser with the fixed Arabic title wraps an ACTION_SEND whose text must
        // contain the app link.
        val chooser = tapRow(about, R.id.listView, 3)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("مشاركة", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://bit.ly/example"))

        val links = mapOf(R.id.facebook to "www.facebook.com", R.id.twitter to "twitter.com", R.id.youtube to "www.youtube.com",
                R.id.instagram to "www.instagram.com", R.id.snapchat to "www.snapchat.com", R.id.telegra to "telegram.me")
        for ((id, host) in links) {
            click(about, id)
            val link = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertEquals(host, link.data!!.host)
        }
    }

    @Test
    fun contactUsRowsCallMailAndOpenTheSite() {
        val about = about()
        tap(about, R.id.listView, 1)
        val contact = next(about, ContactUs::class.java)
        // the served Maps SDK: under the host the fragment never delivers a map
        assertTrue(contact.supportFragmentManager.findFragmentById(R.id.map) is SupportMapFragment)
        assertTrue(visibleTexts(contact).containsAll(listOf(R.string.call_mange, R.string.send_email, R.string.go_website)
                .map { contact.getString(it) }))

        // The contact rows in order are dial, mail and web; dial and web compare the whole URI
        // string, while mail checks only the scheme.
        val call = tapRow(contact, R.id.listView, 0)
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+966100000000", call.dataString)
        val mail = tapRow(contact, R.id.listView, 1)
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        val web = tapRow(contact, R.id.listView, 2)
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("http://www.exampleorg.example/", web.dataString)
    }

    @Test
    fun relatedNumbersEachDialTheirNumber() {
        val about = about()
        tap(about, R.id.listView, 2)
        val related = next(about, RelatedNumber::class.java)
        assertTrue(visibleTexts(related).containsAll(listOf("وزارة الحج", "00966126477551", "وزارة الخارجية السعودية")))
        // withIndex pairs each expected URI with the row at the same index, so row 0 must dial the
        // first number; the third keeps its spaces, so its URI must be built from the number as
        // written.
        val numbers = listOf("tel:00966126477551", "tel:00966126684000", "tel:9200 3333 4")
        for ((row, number) in numbers.withIndex()) {
            val dial = tapRow(related, R.id.activity_listview, row)
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals(number, dial.dataString)
        }
    }
}
