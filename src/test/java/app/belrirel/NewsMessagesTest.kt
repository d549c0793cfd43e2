/*
 * Covers the NewsActivity pager and its dot indicator, the Messages inbox, and
 * MyFirebaseMessagingService. Screens are reached through fromDashboard, which signs in staff with
 * every permission and picks a bottom-bar item. Data comes from the stub server, while stored
 * messages are written straight into the app database through storeMessages. The inbox shows
 * server messages first and stored ones after them, newest stored first, and offline it shows only
 * the stored ones. The push tests call the service's callbacks directly and read the posted
 * notification from the shadow NotificationManager.
 */
package app.belrirel

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.belrirel.new_app.data.db.entity.MessageEntity
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.util.service.MyFirebaseMessagingService
import app.belrirel.ui.Messages
import app.belrirel.ui.NewsActivity
import app.belrirel.util.app_session.AppController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.viewpagerindicator.CirclePageIndicator
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The news pager, the inbox (server and stored messages), push notifications. */
class NewsMessagesTest : AppTest() {

    /**
     * The message texts the inbox must show from the stub server; they also filter message rows
     * out of all the visible texts.
     */
    private val welcome = "مرحبا بكم في موسم الحج، نسأل الله لكم حجا مبرورا."
    private val meeting = "اجتماع رؤساء المجموعات غدا الساعة العاشرة صباحا."

    /** The dashboard of staff member "admin" (all permissions), opening [item] of its bottom bar. */
    private fun fromDashboard(item: Int): AppDashboard {
        signedIn("2", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15", "966500000001")
        val dashboard = launch(AppDashboard::class.java)
        dashboard.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = item
        return dashboard
    }

    /** The index of the indicator's filled dot, as it draws itself. */
    private fun filledDot(indicator: CirclePageIndicator): Int {
        // The indicator is drawn onto a small bitmap, and the shadow canvas records each circle in
        // drawing order together with its paint.
        val canvas = Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888))
        indicator.draw(canvas)
        val dots = (0 until shadowOf(canvas).circlePaintHistoryCount).map { shadowOf(canvas).getDrawnCircle(it).paint.color }
        // The result is the position, in drawing order, of the first circle painted in the fill
        // colour, or -1 if there is none; the tests expect it to equal the pager's current item.
        return dots.indexOf(indicator.fillColor)
    }

    /** The message texts [inbox] shows, once it shows [first]. */
    private fun inbox(inbox: Messages, first: String, all: List<String>): List<String> {
        // The list fills after the reply, so the wait ends once first shows; the result keeps only
        // texts found in all, in the order visibleTexts returns them.
        waitUntil(first) { first in visibleTexts(inbox) }
        return visibleTexts(inbox).filter { it in all }
    }

    private fun storeMessages(vararg contents: String) = Thread {
        // The inserts run on their own thread, and join() makes them finish before the test goes
        // on, so the rows exist before the inbox opens.
        contents.forEach { AppController.database!!.messageDAO().insert(MessageEntity(0, it, "2024-06-03 10:00")) }
    }.run { start(); join() }

    @Test
    fun newsPagesMoveWithTheArrowsAndNoNewsShowsNoData() {
        val dashboard = fromDashboard(R.id.navigation_news)
        val news = next(dashboard, NewsActivity::class.java)
        waitUntil("the news") { "بدء استقبال ضيوف الرحمن" in visibleTexts(news) }
        val pager = news.findViewById<ViewPager>(R.id.viewPager)
        val indicator = news.findViewById<CirclePageIndicator>(R.id.indicator)
        // The seed has two news items, and the indicator must fill with the app's button colour.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(app.getColor(R.color.btn_color), indicator.fillColor)
        // the first item's image URL fails: the placeholder shows
        val image = pager.getChildAt(0).findViewById<ImageView>(R.id.ivImageView)
        waitUntil("the placeholder") { image.drawable != null }
        assertEquals(R.drawable.ef_image_placeholder, shadowOf(image.drawable).createdFromResId)

        // After two taps on next the pager is still on page 1, so next stops at the last page;
        // back returns to page 0, and the filled dot follows each time.
        click(news, R.id.btn_next)
        click(news, R.id.btn_next)
        assertEquals(1, pager.currentItem)
        assertEquals(1, filledDot(indicator))
        click(news, R.id.btn_back)
        assertEquals(0, pager.currentItem)
        assertEquals(0, filledDot(indicator))

        // the same server with no news
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        seed.remove("News")
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        server.stop()
        server = StubServer.start(8085, file.path)
        val empty = launch(NewsActivity::class.java)
        // With no news the screen shows the no_data string.
        waitUntil("no_data") { empty.getString(R.string.no_data) in visibleTexts(empty) }
    }

    @Test
    fun newsPagesComeBackAfterARotation() {
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup()
        waitUntil("the news") { "بدء استقبال ضيوف الرحمن" in visibleTexts(news.get()) }
        // recreate() destroys and rebuilds the activity as a rotation does, and the new instance
        // must load the news again.
        news.recreate()
        waitUntil("the news again") { "بدء استقبال ضيوف الرحمن" in visibleTexts(news.get()) }
    }

    @Test
    fun newsAndInboxShowTheSystemErrorWhenTheServerIsDown() {
        signedIn("2", "1,10,11", "966500000001")
        // The server is down before either screen opens, so both of their first requests fail;
        // waitSystemError waits for each screen's error display.
        serverDown()
        waitSystemError(launch(NewsActivity::class.java))
        waitSystemError(launch(Messages::class.java))
    }

    /**
     * The taller screen gives the list room to lay out all four message rows, so that visibleTexts
     * sees every one of them.
     */
    @Test @Config(qualifiers = "h1000dp")
    fun inboxShowsServerMessagesThenStoredOnesAndOnlyStoredOnesOffline() {
        storeMessages("رسالة محفوظة أولى", "رسالة محفوظة ثانية")
        val all = listOf(welcome, meeting, "رسالة محفوظة أولى", "رسالة محفوظة ثانية")
        val dashboard = fromDashboard(R.id.navigation_messages)
        val messages = next(dashboard, Messages::class.java)
        // Two server messages in server order, then the stored ones with the later insert first.
        assertEquals(listOf(welcome, meeting, "رسالة محفوظة ثانية", "رسالة محفوظة أولى"), inbox(messages, welcome, all))

        // An empty MOB_NUM makes the inbox show its no-mobile notice, matched here only by its
        // opening words.
        prefs().saveFlag("MOB_NUM", "")
        val noMobile = launch(Messages::class.java)
        waitUntil("the no-mobile message") { visibleTexts(noMobile).any { it.startsWith("رقم جوالك غير معرف في النظام") } }

        prefs().saveFlag("MOB_NUM", "966500000001")
        // A null active network makes the app see no connection, so the inbox shows only the
        // stored messages.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = launch(Messages::class.java)
        assertEquals(listOf("رسالة محفوظة ثانية", "رسالة محفوظة أولى"), inbox(offline, "رسالة محفوظة ثانية", all))
    }

    @Test
    fun pushTokenIsStoredAndAMessageNotifiesAndOpensTheInbox() {
        signedIn("2", "1,10,11", "966500000001")
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // onNewToken stores the token twice: under "token" in the app's prefs and under regId in
        // the ah_firebase shared preferences.
        service.onNewToken("fcm-token-1")
        // where the sign-in calls (AuthenticateUser, AddUpdateMobileClient) read it
        assertEquals("fcm-token-1", prefs().getByParameter("token"))
        assertEquals("fcm-token-1", app.getSharedPreferences("ah_firebase", 0).getString("regId", null))

        val text = "تمت الموافقة على طلب الإجازة"
        // The message is put on the server first, so the inbox opened from the notification can
        // load it.
        server.addMessage("966500000001", text)
        // The body comes as a data field of the bundle; the notification is posted with id 0, its
        // text taken from the body, on the "Notification" channel.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "1234"); putString("body", text) }))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Notification", notification.channelId)

        // The content intent holds a back stack of AppDashboard then Messages; launching with its
        // last intent opens the screen that a tap opens.
        val stack = shadowOf(notification.contentIntent).savedIntents
        assertEquals(listOf(AppDashboard::class.java.name, Messages::class.java.name), stack.map { it.component!!.className })
        val tap = stack.last()
        val messages = launch(Messages::class.java, tap)
        waitUntil(text) { text in visibleTexts(messages) }
    }

    @Test
    fun pushWithoutABodyStillNotifies() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)
        // a notification payload with only a title, then a data payload with no "body"
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "1234"); putString("gcm.n.e", "1"); putString("gcm.n.title", "تنبيه") }))
        // The title-only notification payload still posts one notification; cancelAll clears it,
        // so the second count covers only the data payload.
        assertEquals(1, notifications.size())
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "1234"); putString("title", "تنبيه") }))
        assertEquals(1, notifications.size())
    }
}
