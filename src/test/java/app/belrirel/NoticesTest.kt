/*
 * Covers the bus-damage notice flow of a staff session: the notices menu opened from
 * HajeSystemScreen, creating a notice in ProvideNotifiaction, choosing its point in
 * SelectLocation, listing notices in SelectPayNotifiaction, and settling one in PayNotifiaction.
 * Each screen's lookups load behind a progress dialog, so the tests wait until the latest dialog
 * is gone, read alerts through alert() and dismiss them with ok(). Results are checked both on
 * screen and against the server's own store read back through GetAllNotices. The server-down tests
 * check that saving and lookups show the system error and that the pickers then open nothing.
 */
package app.belrirel

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import app.belrirel.new_app.ui.HajeSystemScreen
import app.belrirel.ui_new.activity.MainMenuNotifiaction
import app.belrirel.ui_new.activity.SelectLocation
import app.belrirel.ui_new.activity.SelectPayNotifiaction
import app.belrirel.ui_new.activity.notifications.PayNotifiaction
import app.belrirel.ui_new.activity.notifications.ProvideNotifiaction
import app.belrirel.util.HijriCalendarDate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.Locale

/** The bus-damage notices, from the staff's system menu. */
class NoticesTest : AppTest() {

    /**
     * JUnit runs this before each test, so every screen opens with this session and the two extra
     * flags.
     */
    @Before
    fun signIn() {
        // the seed's "staff" user, with NOTICE permission (12), as LoginUserName leaves the session
        signedIn("2", "4,6,12,13", "966500000002", "1002", "102")
        // Both flags are shown by the create form, in its group and desk fields, as the create
        // test checks.
        prefs().saveFlag("MANAGMENT_ID", "2")
        prefs().saveFlag("P_GROUP_Name", "مجموعة الخدمة الميدانية 102")
    }

    private fun noticesMenu(): MainMenuNotifiaction {
        val system = launch(HajeSystemScreen::class.java)
        // The system menu's adapter is set once its data arrives; row 1 opens the notices menu.
        waitUntil("the system menu") { system.findViewById<ListView>(R.id.list_view).adapter != null }
        openRow(system, R.id.list_view, 1)
        return next(system, MainMenuNotifiaction::class.java)
    }

    private fun openRow(activity: Activity, id: Int, row: Int) {
        val list = activity.findViewById<ListView>(id)
        // The row view is built from the adapter instead of taken from the laid-out children, so
        // the click works whether or not the list has laid out that row.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
    }

    /**
     * True once the latest dialog, the loading one, is no longer showing. It needs a dialog to
     * have been shown since the test began.
     */
    private fun loaded(): Boolean = !ShadowDialog.getLatestDialog().isShowing

    /**
     * Null unless the latest alert is still showing, so an alert that was already dismissed is not
     * read a second time.
     */
    private fun alert(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { shadowOf(it).message?.toString() }

    /**
     * Presses the positive button of the latest alert, then idles the looper so that the button's
     * handler, such as finishing the screen, runs.
     */
    private fun ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Form fields are TextInputLayouts; their inner EditText is the view that is clicked and
     * filled.
     */
    private fun field(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).editText!!

    /**
     * Row texts come from a view built by the adapter for each position, so rows that are not laid
     * out are still read.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map {
        (list.adapter.getView(it, null, list).findViewById<TextView>(R.id.item)).text.toString()
    }

    /** The notice store as the server keeps it. */
    private fun serverNotices(): List<JsonObject> {
        // Posts straight to the stub server with an empty JSON body; the reply holds the notices
        // under Table then Notices, in the server's order.
        val reply = JsonParser.parseString(post("GetAllNotices", "{}")).asJsonObject
        return reply.getAsJsonObject("Table").getAsJsonArray("Notices").map { it.asJsonObject }
    }

    @Test
    fun menuOpensBothNoticeScreensOnlineOnly() {
        val menu = noticesMenu()
        // drop(1) skips the first visible text, which comes before the two rows on the menu
        // screen.
        assertEquals(listOf(app.getString(R.string.provide_notification), app.getString(R.string.pay_notification)),
            visibleTexts(menu).drop(1))
        openRow(menu, R.id.listView, 0)
        next(menu, ProvideNotifiaction::class.java)
        openRow(menu, R.id.listView, 1)
        next(menu, SelectPayNotifiaction::class.java)

        // With no active network, row 0 shows no_internet and starts nothing.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        openRow(menu, R.id.listView, 0)
        assertEquals(app.getString(R.string.no_internet), alert())
        assertNull(shadowOf(menu).nextStartedActivity)
    }

    /** Fills the notice form as a user does, with the driver's [mobile]. */
    private fun fillNotice(provide: Activity, mobile: String) {
        field(provide, R.id.notification_name_company).performClick()
        // Each lookup field opens a list picker, and pickFromList chooses the row with the given
        // text.
        pickFromList(provide, "شركة الحافلات المتحدة")
        field(provide, R.id.notification_damage_type).performClick()
        pickFromList(provide, "كسر في الزجاج")
        // the point comes back as SelectLocation returns it (the map screen itself has its own test)
        field(provide, R.id.notification_damage_location).performClick()
        // receiveResult hands the started request back with result code 2, the code SelectLocation
        // finishes with, and the point as string extras.
        shadowOf(provide).receiveResult(shadowOf(provide).nextStartedActivityForResult.intent, 2,
            Intent().putExtra("lat", "21.4225").putExtra("long", "39.8262"))
        field(provide, R.id.notification_bus_number).setText("5120")
        field(provide, R.id.notification_driver_name).setText("سالم الحربي")
        field(provide, R.id.notification_driver_mobile).setText(mobile)
    }

    @Test
    fun createNoticeRefusesAShortMobileAndShowsTheNoticeInTheList() {
        val menu = noticesMenu()
        openRow(menu, R.id.listView, 0)
        val provide = next(menu, ProvideNotifiaction::class.java)
        waitUntil("the lookups") { loaded() }
        // The group field shows MANAGMENT_ID and the desk field shows P_GROUP_Name, both stored
        // before the test.
        assertEquals("2", field(provide, R.id.notification_group_service).text.toString())
        assertEquals("مجموعة الخدمة الميدانية 102", field(provide, R.id.notification_desktop_service).text.toString())

        fillNotice(provide, "05512")
        click(provide, R.id.notification_save)
        // A five-digit mobile number brings up the mobile_too_short alert; the ten-digit number
        // entered next is accepted.
        assertEquals(app.getString(R.string.mobile_too_short), alert())

        field(provide, R.id.notification_driver_mobile).setText("0551234567")
        click(provide, R.id.notification_save)
        // The wait ends when the success alert shows; pressing its OK finishes the form.
        waitUntil("the notice created") { alert() == app.getString(R.string.alert_notice_created) }
        ok()
        assertTrue(provide.isFinishing)

        openRow(menu, R.id.listView, 1)
        val select = next(menu, SelectPayNotifiaction::class.java)
        val list = select.findViewById<ListView>(R.id.notification_list)
        waitUntil("the notices") { list.adapter != null }
        // Only the part of today's Hijri date string before the first space is compared with the
        // row.
        val date = HijriCalendarDate.getSimpleDateHijriDash(Calendar.getInstance(Locale.US), 0).split(" ")[0]
        // The new notice is the last row and the last notice on the server, which must hold the
        // full mobile number.
        val row = rows(list).last()
        listOf(date, "شركة الحافلات المتحدة", "5120", "كسر في الزجاج").forEach { assertTrue(row, row.contains(it)) }
        assertEquals("0551234567", serverNotices().last().get("DriverMobileNo").asString)
    }

    @Test
    fun selectLocationAsksForLocationAndReturnsTheTappedPoint() {
        val provide = launch(ProvideNotifiaction::class.java)
        field(provide, R.id.notification_damage_location).performClick()
        val request = shadowOf(provide).nextStartedActivityForResult
        // SelectLocation is started with the form's own request intent, as the form would start
        // it.
        val select = launch(SelectLocation::class.java, request.intent)

        // Dexter asks through its own activity; the user grants both permissions there
        val dexter = launch(DexterActivity::class.java, shadowOf(select).nextStartedActivity)
        val asked = shadowOf(dexter).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            asked.requestedPermissions.toSet())
        // Granting on the app before delivering the result keeps later permission checks in step
        // with the answer.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        // without Google Play services on the host, the activity-bound location client shows Play
        // services' own error dialog beside the app's alert
        click(select, R.id.btnSelectLocation)
        // Pressing select before any point is chosen must show please_select_location; Play
        // services' error dialog may show too, so all shown dialogs are searched.
        assertTrue(ShadowDialog.getShownDialogs().any {
            it.isShowing && it is AlertDialog && shadowOf(it).message == app.getString(R.string.please_select_location)
        })

        // No map ever loads under the host, so the test plays the Maps SDK: it hands the activity a
        // GoogleMap (onMapReady, as getMapAsync would) and taps it through the OnMapClickListener
        // the activity registers there.
        var tap: Any? = null
        var tapType: Class<*>? = null
        // The UI settings proxy returns null for every call, which the activity's map setup
        // accepts.
        val ui = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUiSettingsDelegate::class.java)) { _, _, _ -> null }
        // The map delegate returns the UI settings proxy and keeps the click listener the activity
        // sets, with its declared type; every other call returns null.
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, m, args ->
            when (m.name) {
                "getUiSettings" -> ui
                "setOnMapClickListener" -> { tap = args[0]; tapType = m.parameterTypes[0]; null }
                else -> null
            }
        } as IGoogleMapDelegate
        select.onMapReady(GoogleMap(delegate))
        // onMapClick is looked up on the listener's declared interface and called with the tapped
        // point, as a tap on the map would deliver it.
        tapType!!.getMethod("onMapClick", LatLng::class.java).invoke(tap, LatLng(21.4225, 39.8262))

        click(select, R.id.btnSelectLocation)
        assertTrue(select.isFinishing)
        // SelectLocation finishes with code 2 and the point as lat and long strings; fed back to
        // the form, it sets the location field to location_selected_map.
        assertEquals(2, shadowOf(select).resultCode)
        val point = shadowOf(select).resultIntent
        assertEquals("21.4225", point.getStringExtra("lat"))
        assertEquals("39.8262", point.getStringExtra("long"))
        shadowOf(provide).receiveResult(request.intent, 2, point)
        assertEquals(app.getString(R.string.location_selected_map), field(provide, R.id.notification_damage_location).text.toString())
    }

    @Test
    fun listNoticesAndSettleOne() {
        val menu = noticesMenu()
        openRow(menu, R.id.listView, 1)
        val select = next(menu, SelectPayNotifiaction::class.java)
        val list = select.findViewById<ListView>(R.id.notification_list)
        waitUntil("the notices") { list.adapter != null }
        // The first seeded notice is row 0, and its Id, fixed Hijri date, company, bus number and
        // damage must all appear in the row text.
        val seeded = serverNotices()[0]
        val row = rows(list)[0]
        listOf(seeded.get("Id").asString, "01-12-1445", "شركة الرواحل للنقل", "7481", "تلف في المقاعد")
            .forEach { assertTrue(row, row.contains(it)) }

        openRow(select, R.id.notification_list, 0)
        val pay = next(select, PayNotifiaction::class.java)
        // The chosen notice's Id reaches the pay screen as the noticeID extra.
        assertEquals(seeded.get("Id").asString, pay.intent.getStringExtra("noticeID"))
        waitUntil("the lookups") { loaded() }
        click(pay, R.id.notification_save)
        // Saving with the fields empty shows please_fill_fields.
        assertEquals(app.getString(R.string.please_fill_fields), alert())

        field(pay, R.id.notification_pay_date).performClick()
        // The Hijri picker is a framework DialogFragment; executing pending transactions adds it
        // so that it can be found by its tag.
        pay.fragmentManager.executePendingTransactions()
        val picker = (pay.fragmentManager.findFragmentByTag("HijriDatePickerDialog") as DialogFragment).dialog as AlertDialog
        // The pickers are found by tag. The stored date is day-month-year, with the day
        // zero-padded and the month one more than its picker value, so month 2 is saved as 3.
        picker.findViewById<View>(android.R.id.content).findViewWithTag<NumberPicker>("year").value = 1446
        picker.findViewById<View>(android.R.id.content).findViewWithTag<NumberPicker>("month").value = 2
        picker.findViewById<View>(android.R.id.content).findViewWithTag<NumberPicker>("day").value = 7
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        field(pay, R.id.notification_pay_state).performClick()
        pickFromList(pay, "تم التنازل")
        field(pay, R.id.notification_reported).performClick()
        pickFromList(pay, "مؤسسة الطوافة")
        click(pay, R.id.notification_save)
        waitUntil("the notice settled") { alert() == app.getString(R.string.alert_notice_success_pay) }

        val settled = serverNotices()[0]
        // The server's first notice now holds the chosen status, reporting party and date.
        assertEquals("تم التنازل", settled.get("SubmitStatus").asString)
        assertEquals("مؤسسة الطوافة", settled.get("NoticeParties").asString)
        assertEquals("07-3-1446", settled.get("SubmitDateHijri").asString)
    }

    @Test
    fun createNoticeWithTheServerDownShowsTheSystemError() {
        val provide = launch(ProvideNotifiaction::class.java)
        waitUntil("the lookups") { loaded() }
        fillNotice(provide, "0551234567")
        // The form is filled while the server is up, so only the save meets the failure.
        serverDown()
        click(provide, R.id.notification_save)
        waitSystemError(provide)

        // the lookups fail: the pickers open nothing
        val again = launch(ProvideNotifiaction::class.java)
        // With the lookups failed, clicking either picker field starts no picker activity.
        waitSystemError(again)
        field(again, R.id.notification_name_company).performClick()
        field(again, R.id.notification_damage_type).performClick()
        assertNull(shadowOf(again).nextStartedActivityForResult)
    }

    @Test
    fun settleNoticeWithTheServerDownShowsTheSystemError() {
        val pay = launch(PayNotifiaction::class.java, Intent(app, PayNotifiaction::class.java).putExtra("noticeID", "1"))
        waitUntil("the lookups") { loaded() }
        // The date is typed in its stored format instead of picked.
        field(pay, R.id.notification_pay_date).setText("07-3-1446")
        field(pay, R.id.notification_pay_state).performClick()
        pickFromList(pay, "تم التنازل")
        field(pay, R.id.notification_reported).performClick()
        pickFromList(pay, "مؤسسة الطوافة")
        serverDown()
        click(pay, R.id.notification_save)
        waitSystemError(pay)

        // the lookups fail: the pickers open nothing
        val again = launch(PayNotifiaction::class.java, Intent(app, PayNotifiaction::class.java).putExtra("noticeID", "1"))
        waitSystemError(again)
        field(again, R.id.notification_pay_state).performClick()
        field(again, R.id.notification_reported).performClick()
        assertNull(shadowOf(again).nextStartedActivityForResult)

        // The notice list also shows the system error when its request fails.
        waitSystemError(launch(SelectPayNotifiaction::class.java))
    }

    @Test
    fun selectLocationAsksAgainAfterADenialAndTakesAFixBeforeTheMap() {
        // the user denied before, so Android wants the reason shown first
        val pm = shadowOf(app.packageManager)
        // With the rationale flags set, Dexter's path after an earlier denial must still end in a
        // permission request.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        val controller = Robolectric.buildActivity(SelectLocation::class.java).setup()
        val select = controller.get()
        val dexter = launch(DexterActivity::class.java, shadowOf(select).nextStartedActivity)
        val asked = shadowOf(dexter).lastRequestedPermission
        assertNotNull("no permission asked", asked)
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        // a fix arrives (as the location callback hands it on) before the map is ready
        select.cuurentLocation = Location("fused").apply { latitude = 21.4225; longitude = 39.8262 }
        select.moveMapCamera()
        // Pausing, stopping and destroying after the early fix run the activity's teardown
        // callbacks in order.
        controller.pause().stop().destroy()
    }
}
