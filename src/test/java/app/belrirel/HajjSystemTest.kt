/*
 * Drives the hajj-system screens end to end against the stub server, through the menu, pilgrim
 * search, statistics, the record screen and the list picker. Small helpers read a list's rows and
 * the record screen's label-value pairs through each adapter's getView, the way the list draws
 * them. Other helpers tap rows and pick up the activity each tap starts. Each test first writes
 * the signed-in session and flags into prefs, because the screens read them when they start. Some
 * tests then stop the server or replace its data to reach the error and empty-data branches.
 */
package app.belrirel

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.HajAnalytic
import app.belrirel.new_app.ui.HajeInforSearch
import app.belrirel.new_app.ui.HajeSystemScreen
import app.belrirel.new_app.ui.ListShowValue
import app.belrirel.new_app.ui.violation.AddViolationActivity
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.ListSelectValue
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import java.io.File

/** The hajj-system menu, pilgrim lookup, statistics, and the shared record and picker screens. */
class HajjSystemTest : AppTest() {

    /** The seed user admin's session as LoginUserName leaves it (every permission, management 1). */
    private fun admin() {
        // Permission list 1 to 15 gives every menu row its permission, so taps reach their screens
        // instead of the refusal message.
        signedIn("2", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15", "966500000001", "admin", "101")
        prefs().saveFlag("ROW_USER_ID", "1001")
        prefs().saveFlag("MANAGMENT_ID", "1")
    }

    /** The texts of a list's rows, read through its adapter as the list draws them. */
    private fun rows(a: Activity, id: Int = R.id.list_view): List<String> {
        val list = a.findViewById<ListView>(id)
        // A list whose adapter is not set yet counts as zero rows, so waitUntil loops can poll
        // rows(...).size before the server answers.
        return (0 until (list.adapter?.count ?: 0)).map { i ->
            val row = list.adapter.getView(i, null, list)
            // Joins whichever of the three text views the row layout has; absent views drop out
            // through mapNotNull, so a menu row with only a title yields just that title.
            listOf(R.id.title, R.id.text, R.id.country_desc).mapNotNull { row.findViewById<TextView>(it)?.text }
                .joinToString("")
        }
    }

    private fun tap(a: Activity, position: Int, id: Int = R.id.list_view) {
        val list = a.findViewById<ListView>(id)
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        // The condition is already true, so this wait ends on its first check; the tap's effects
        // are then read by the caller.
        waitUntil("tap") { true }
    }

    /** The record ListShowValue shows: each row's label (hint) and value. */
    private fun record(a: ListShowValue): Map<String, String> {
        val list = a.findViewById<ListView>(android.R.id.list)
        return (0 until list.adapter.count).associate { i ->
            val row = list.adapter.getView(i, null, list).findViewById<TextInputLayout>(R.id.txtViewValue)
            // Keys are the TextInputLayout hints, so two rows sharing a hint would collapse into
            // one map entry.
            row.hint.toString() to row.editText!!.text.toString()
        }
    }

    private fun shown(a: Activity, cls: Class<out Activity>, what: String): Activity {
        // peekNextStartedActivity leaves the intent queued, so next() can still read the activity
        // it started.
        waitUntil(what) { shadowOf(a).peekNextStartedActivity() != null }
        return next(a, cls)
    }

    private fun menu(): HajeSystemScreen {
        val screen = launch(HajeSystemScreen::class.java)
        // An admin's online menu has seven rows; the wait ends once the forms reply has filled the
        // list.
        waitUntil("the menu") { rows(screen).size == 7 }
        return screen
    }

    private fun title(a: Activity) = (a as AppCompatActivity).supportActionBar!!.title.toString()

    @Test
    fun menuShowsTheManagementsRowAndKeepsEachRowBehindItsPermission() {
        // the staff user: search, incident, notice and statistics permissions, management 2
        signedIn("2", "4,6,12,13", "966500000002", "staff", "102")
        prefs().saveFlag("MANAGMENT_ID", "2")
        val dashboard = launch(AppDashboard::class.java)
        click(dashboard, R.id.imgAlhajSystem)
        val screen = next(dashboard, HajeSystemScreen::class.java)
        waitUntil("the forms") { rows(screen).size == 7 }
        assertEquals(app.getString(R.string.alhaj_system), title(screen))
        assertEquals(listOf(app.getString(R.string.incident), app.getString(R.string.notification),
            app.getString(R.string.analytic), app.getString(R.string.alhaj_information), "إضافة محضر", "إضافة طلب",
            "إدارة العمليات"), rows(screen))

        // Row 2 is statistics, which the staff permissions allow.
        tap(screen, 2)
        next(screen, HajAnalytic::class.java)
        // no violation permissions, no evaluation permission
        for (row in listOf(4, 6)) {
            tap(screen, row)
            // next() above already took the statistics intent, so a null here means the refused
            // tap started nothing.
            assertNull(shadowOf(screen).nextStartedActivity)
            waitUntil("the refusal") { visibleTexts(screen).contains(app.getString(R.string.no_permission_to_access_service)) }
        }
        // the list did not switch to the forms
        assertEquals(7, rows(screen).size)
    }

    @Test
    fun queuedOfflineEvaluationIsResentOrDropped() {
        admin()
        // The queued form is one '#'-separated string; the assertions below read back its "2:نعم"
        // answer pair and its Nationality.
        val queued = "1001#5-9-1446#5-9-1446#101#1#1#2#0*0#1:ممتاز$2:نعم$3:لا"
        prefs().saveFlag("OFFLINE_FORM", queued)
        var screen = menu()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.offline_form), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button resends the queued form; success must also empty OFFLINE_FORM and
        // leave exactly one report on the server.
        waitUntil("the resend") { visibleTexts(screen).contains(app.getString(R.string.success)) }
        assertEquals("", prefs().getByParameter("OFFLINE_FORM"))
        val sent = server.reports().values.single()
        assertEquals("2", sent.get("Nationality").asString)
        assertEquals("نعم", sent.getAsJsonObject("Answers").get("2").asString)

        prefs().saveFlag("OFFLINE_FORM", queued)
        screen.finish()
        screen = menu()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The negative button drops the queue: OFFLINE_FORM is emptied while the server's report
        // count stays at one, so nothing was sent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil("the drop") { true }
        assertEquals("", prefs().getByParameter("OFFLINE_FORM"))
        assertEquals(1, server.reports().size)
    }

    @Test
    fun offlineMenuShowsItsServicesWithoutForms() {
        admin()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network the menu lists six rows against seven online, with or without a
        // cached forms reply.
        assertEquals(6, rows(launch(HajeSystemScreen::class.java)).size)
        // a cached reply that had no forms
        prefs().saveFlag("OFFLINE_FORM_OBJECT", "{\"ResponseCode\":\"0\",\"Table\":{\"EvaluationForms\":[]}}")
        assertEquals(6, rows(launch(HajeSystemScreen::class.java)).size)
    }

    @Test
    fun failedRequestsShowTheSystemError() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        admin()
        prefs().saveFlag("OFFLINE_FORM", "1001#5-9-1446#5-9-1446#101#1#1#2#0*0#1:ممتاز$2:نعم$3:لا")
        val screen = menu()
        // Every request after this point fails, so each screen below must show the system error.
        serverDown()
        // the queued form resent
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitSystemError(screen)
        // A failed resend keeps the queued form for a later try.
        assertTrue((prefs().getByParameter("OFFLINE_FORM") as String).isNotEmpty())
        // the forms
        waitSystemError(launch(HajeSystemScreen::class.java))
        val search = launch(HajeInforSearch::class.java)
        search.findViewById<TextInputLayout>(R.id.txtViewHajjNumber).editText!!.setText("100001")
        click(search, R.id.btnSearch)
        waitSystemError(search)
        // Both statistics rows, the figures and the incident counts, request from the server, so
        // each is checked separately.
        for (row in 0..1) {
            val analytic = launch(HajAnalytic::class.java)
            tap(analytic, row)
            waitSystemError(analytic)
        }
    }

    @Test
    fun pilgrimIsFoundByTypedNumberOrQrCode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        signedIn("2", "4,6,12,13", "966500000002", "staff", "102")
        val dashboard = launch(AppDashboard::class.java)
        click(dashboard, R.id.imgHaj)
        val search = next(dashboard, HajeInforSearch::class.java)

        search.findViewById<TextInputLayout>(R.id.txtViewHajjNumber).editText!!.setText("100001")
        click(search, R.id.btnSearch)
        val found = shown(search, ListShowValue::class.java, "the pilgrim") as ListShowValue
        assertEquals(app.getString(R.string.alhaj_information), title(found))
        val pilgrim = record(found)
        assertEquals("أحمد محمد علي", pilgrim[app.getString(R.string.hajj_name)])
        assertEquals("100001", pilgrim[app.getString(R.string.hajj_number)])
        assertEquals("مصر", pilgrim[app.getString(R.string.hajj_sex)])
        assertEquals("A1234567", pilgrim[app.getString(R.string.passport_number)])
        assertEquals("مجموعة الخدمة الميدانية 101", pilgrim[app.getString(R.string.group_name)])

        // The QR payload is JSON carrying HajjNo, and it opens the same record screen as a typed
        // number.
        scanQr(search, "{\"HajjNo\":\"100003\"}")
        val scanned = shown(search, ListShowValue::class.java, "the scanned pilgrim") as ListShowValue
        assertEquals("B5556667", record(scanned)[app.getString(R.string.passport_number)])

        search.findViewById<TextInputLayout>(R.id.txtViewHajjNumber).editText!!.setText("999999")
        click(search, R.id.btnSearch)
        // An unknown number shows the text ErrorHandling gives for code "3", and no record screen
        // opens.
        waitUntil("the error") { visibleTexts(search).contains(ErrorHandling("3")) }
        assertNull(shadowOf(search).nextStartedActivity)

        // the record screen opened with no record
        assertEquals(0, launch(ListShowValue::class.java).findViewById<ListView>(android.R.id.list).adapter.count)
    }

    @Test
    fun statisticsSumTheGroupsAndCountIncidentsByType() {
        admin()
        val screen = menu()
        tap(screen, 2)
        val analytic = next(screen, HajAnalytic::class.java)
        assertEquals(listOf(app.getString(R.string.haj_analytic), app.getString(R.string.incident_analytic)), rows(analytic))

        tap(analytic, 0)
        val sums = shown(analytic, ListShowValue::class.java, "the figures") as ListShowValue
        assertEquals(app.getString(R.string.haj_analytic), title(sums))
        val figures = record(sums)
        // Thirteen figures come back, each summed over the groups in the seed data.
        assertEquals(13, figures.size)
        assertEquals("400", figures["عدد القادمين من منافذ"])
        assertEquals("330", figures["عدد المستقبلين من الجو"])
        assertEquals("1", figures["عدد المتوفين"])

        // another user records a traffic accident
        post("AddIncident", "{\"HajID\":\"100002\",\"IncidentType\":\"حادث مروري\",\"RecordSource\":\"1\"}")
        tap(analytic, 1)
        val incidents = shown(analytic, ListShowValue::class.java, "the incidents") as ListShowValue
        // Counts come back as decimal strings, so one incident reads "1.0".
        assertEquals(mapOf("حالة مرضية" to "1.0", "حادث مروري" to "1.0"), record(incidents))

        // a server with no figures yet
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        // Emptying HajStatistics in a copy of the seed, then restarting the server from that copy,
        // sends the figures request down its no-data path.
        seed.add("HajStatistics", JsonArray())
        val empty = File.createTempFile("seed", ".json").apply { writeText(seed.toString()) }
        server.stop()
        server = StubServer.start(8085, empty.path)
        tap(analytic, 0)
        waitUntil("no data") { visibleTexts(analytic).contains(app.getString(R.string.no_data)) }
        assertNull(shadowOf(analytic).nextStartedActivity)
    }

    @Test
    fun pickerFiltersItsListAndAnswersUnderTheCallersTag() {
        admin()
        val violation = launch(AddViolationActivity::class.java)
        waitUntil("the lookups") { violation.supportActionBar?.title == "إضافة محضر" }

        click(violation, R.id.txtViewContractor)
        // The violation screen starts the picker for a result, so its request intent is launched
        // by hand as the picker's own intent.
        var request = shadowOf(violation).nextStartedActivityForResult
        var picker = launch(ListSelectValue::class.java, request.intent)
        assertEquals("المقاول", picker.findViewById<TextView>(R.id.titleScreen).text)
        assertEquals(3, rows(picker, android.R.id.list).size)
        picker.findViewById<EditText>(R.id.inputSearch).setText("النظافة")
        // Typing in the search box narrows the three contractors to the one whose name contains
        // the typed word.
        waitUntil("the filter") { rows(picker, android.R.id.list) == listOf("مؤسسة النظافة الحديثة") }
        click(picker, R.id.cancel_search)
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)

        click(violation, R.id.txtMash3ar)
        request = shadowOf(violation).nextStartedActivityForResult
        picker = launch(ListSelectValue::class.java, request.intent)
        assertEquals(listOf("منى", "عرفات", "مزدلفة", "مكة المكرمة"), rows(picker, android.R.id.list))
        // Tapping the second place row (index 1) answers with code "2" and finishes the picker.
        tap(picker, 1, android.R.id.list)
        assertTrue(picker.isFinishing)
        // the result code is the caller's tag (1 here), not RESULT_OK
        assertEquals(1, shadowOf(picker).resultCode)
        assertEquals("2", shadowOf(picker).resultIntent.getStringExtra("code"))
        // Passing the picker's result back by hand shows how the caller maps the returned code to
        // the place name in its field.
        shadowOf(violation).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("عرفات", violation.findViewById<TextView>(R.id.txtMash3ar).text)
    }
}
