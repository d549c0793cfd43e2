/*
 * Walks the incident screens the way a staff user does, from the hajj-system menu through the
 * pilgrim search, the type picker, and the general and death forms. Helpers chain these steps:
 * incidentMain opens the incident menu, found searches a pilgrim, and selectType or incidents go
 * on to the add or edit path. Each helper waits on a visible sign that the server answered before
 * it returns. Results are checked both on screen and through the stub server's GetALLIncidents
 * reply, so a test can prove what was stored as well as what was shown. The last test stops the
 * server and checks that every incident screen reports the system error.
 */
package app.belrirel

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.belrirel.new_app.ui.HajAnalytic
import app.belrirel.new_app.ui.HajeSystemScreen
import app.belrirel.new_app.ui.ListShowValue
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.ui_new.activity.incident.AddDeathIncident
import app.belrirel.ui_new.activity.incident.AddGeneralIncident
import app.belrirel.ui_new.activity.incident.IncidentList
import app.belrirel.ui_new.activity.incident.IncidentMain
import app.belrirel.ui_new.activity.incident.IncidentSearch
import app.belrirel.ui_new.activity.incident.SelectIncidentType
import app.belrirel.ui_new.enum_.IncidentType
import app.belrirel.util.progress_wheel.ProgressCircle
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Incidents, from the Hajj-system menu of a staff user with the incident permission. */
class IncidentsTest : AppTest() {

    /**
     * Runs the tasks queued on the main looper, so clicks and dialog buttons take effect before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun list(activity: Activity, id: Int) = activity.findViewById<ListView>(id)

    private fun tapRow(activity: Activity, id: Int, position: Int) {
        val list = list(activity, id)
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        idle()
    }

    private fun field(activity: Activity, id: Int): EditText = activity.findViewById<TextInputLayout>(id).editText!!

    /**
     * Reads the latest alert dialog, which can still be an earlier one; waits therefore compare
     * against the exact text expected.
     */
    private fun alert() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /** Waits until the screen's loading dialog is gone, i.e. the server has answered. */
    private fun waitLoaded() = waitUntil("the server's answer") { !ShadowDialog.getLatestDialog().isShowing }

    /** "staff" in the seed: incident, notice, statistics and lookup permissions. */
    private fun systemScreen(): HajeSystemScreen {
        signedIn("2", "4,6,12,13", "966500000002", "staff", "102")
        val system = launch(HajeSystemScreen::class.java)
        // At least six rows, since the menu's row count can differ by whether the forms have
        // loaded.
        waitUntil("the menu") { (list(system, R.id.list_view).adapter?.count ?: 0) >= 6 }
        return system
    }

    private fun incidentMain(): IncidentMain {
        val system = systemScreen()
        tapRow(system, R.id.list_view, 0)
        return next(system, IncidentMain::class.java)
    }

    /** IncidentMain row 0 (add) or 1 (edit), then the pilgrim found by [number]; returns the search screen. */
    private fun found(row: Int, number: String): IncidentSearch {
        val main = incidentMain()
        tapRow(main, R.id.listView, row)
        val search = next(main, IncidentSearch::class.java)
        field(search, R.id.txtViewHajjNumber).setText(number)
        click(search, R.id.btnSearch)
        // The pilgrim's info block becomes visible only after a successful search, so this marks
        // the server's reply.
        waitUntil("the pilgrim") { search.findViewById<View>(R.id.layoutHajjInfo).visibility == View.VISIBLE }
        return search
    }

    private fun selectType(number: String): SelectIncidentType {
        val search = found(0, number)
        click(search, R.id.next)
        val select = next(search, SelectIncidentType::class.java)
        waitLoaded()
        return select
    }

    /** The edit path's list of the pilgrim found by [number], once its one incident has loaded. */
    private fun incidents(number: String): IncidentList {
        val search = found(1, number)
        click(search, R.id.next)
        val list = next(search, IncidentList::class.java)
        // Waits for exactly one row, so it suits only pilgrims who have one incident at that
        // point.
        waitUntil("the incidents") { (list(list, R.id.incident_list).adapter?.count ?: 0) == 1 }
        return list
    }

    /** Takes the date the Hijri picker shown under [tag] offers (today). */
    private fun pickDate(activity: Activity, tag: String) {
        idle()
        // The tag picks which date field's picker to answer; the forms here use "1" and "2" for
        // different date fields.
        val picker = activity.fragmentManager.findFragmentByTag(tag) as HijriDatePickerDialog
        (picker.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Waits until [from] has started [cls] (the server's answer comes first). */
    private fun waitStarted(from: Activity, cls: Class<*>) =
        waitUntil(cls.simpleName) { shadowOf(from).peekNextStartedActivity()?.component?.className == cls.name }

    /** The time of day the forms send with an incident. */
    private fun now() = SimpleDateFormat("HH:mm", Locale.US).format(Date())

    /** The server's GetALLIncidents rows for a pilgrim. */
    private fun storedIncidents(number: String): List<JsonObject> {
        val reply = JsonParser.parseString(post("GetALLIncidents", "{\"HajNum\":\"$number\"}")).asJsonObject
        // Reads Table.Incidents from the reply; the field names match the stored incident columns
        // the tests assert on.
        return reply["Table"].asJsonObject["Incidents"].asJsonArray.map { it.asJsonObject }
    }

    @Test
    fun menuOpensTheSearchToAddOrEditAndNeedsTheNetwork() {
        val main = incidentMain()
        tapRow(main, R.id.listView, 0)
        // Row 0 opens the search in Add mode and row 1 in Edit mode, passed as the "type" extra.
        assertEquals(IncidentType.Add, next(main, IncidentSearch::class.java).intent.getSerializableExtra("type"))
        tapRow(main, R.id.listView, 1)
        assertEquals(IncidentType.Edit, next(main, IncidentSearch::class.java).intent.getSerializableExtra("type"))

        // Dropping the network makes the menu refuse to start the search and show the no-internet
        // alert instead.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tapRow(main, R.id.listView, 0)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(app.getString(R.string.no_internet), alert())
    }

    @Test
    fun searchFindsThePilgrimByNumberOrQrAndRefusesAnEmptyNumber() {
        val main = incidentMain()
        tapRow(main, R.id.listView, 0)
        val add = next(main, IncidentSearch::class.java)
        click(add, R.id.btnSearch)
        // Searching an empty number shows a snackbar prompt instead of a request.
        assertTrue(snackbar(add)!!.startsWith("يرجى إدخال رقم الحاج"))

        // The incident search takes the bare pilgrim number as its QR payload.
        scanQr(add, "100003")
        waitUntil("the pilgrim") { add.findViewById<View>(R.id.layoutHajjInfo).visibility == View.VISIBLE }
        assertEquals("سيتي نور حليزة", field(add, R.id.txViewhajjName).text.toString())
        assertEquals("B5556667", field(add, R.id.txtViewHajjPassportNum).text.toString())
        click(add, R.id.next)
        // The found pilgrim's number goes forward as the "hajjID" extra to the type screen, or to
        // the incident list on the edit path.
        assertEquals("100003", next(add, SelectIncidentType::class.java).intent.getStringExtra("hajjID"))

        tapRow(main, R.id.listView, 1)
        val edit = next(main, IncidentSearch::class.java)
        scanQr(edit, "100001")
        waitUntil("the pilgrim") { edit.findViewById<View>(R.id.layoutHajjInfo).visibility == View.VISIBLE }
        assertEquals("أحمد محمد علي", field(edit, R.id.txViewhajjName).text.toString())
        click(edit, R.id.next)
        assertEquals("100001", next(edit, IncidentList::class.java).intent.getStringExtra("hajjID"))
    }

    @Test
    fun incidentTypeComesFromTheLookupsAndDeathOpensTheDeathForm() {
        val select = selectType("100002")
        click(select, R.id.next)
        // Next is refused with an alert until a type is picked.
        assertEquals(app.getString(R.string.alert_select_incident_type), alert())

        field(select, R.id.txtViewIncidentType).performClick()
        pickFromList(select, "حادث مروري")
        click(select, R.id.next)
        val general = next(select, AddGeneralIncident::class.java)
        assertEquals("حادث مروري", field(general, R.id.txtViewIncidentType).text.toString())
        assertEquals("100002", general.intent.getStringExtra("hajjID"))

        // The same type screen is reused: picking death replaces the earlier type and Next opens
        // the death form instead.
        field(select, R.id.txtViewIncidentType).performClick()
        pickFromList(select, "وفاة")
        click(select, R.id.next)
        next(select, AddDeathIncident::class.java)
    }

    /** Fills the general form's dates, source, reason and place as a user does. */
    private fun fillGeneralForm(form: Activity) {
        field(form, R.id.txtViewRecordDate).performClick()
        // Record date uses picker tag "2" and incident date tag "1".
        pickDate(form, "2")
        field(form, R.id.txtViewRecordSource).performClick()
        pickFromList(form, "الشرطة")
        field(form, R.id.txtViewIncidentDate).performClick()
        pickDate(form, "1")
        field(form, R.id.txtViewIncidentReason).setText("انفصل عن مجموعته")
        field(form, R.id.txtViewIncidentLocation).setText("عرفات")
    }

    @Test
    fun generalIncidentIsAddedOnceWhileThePilgrimHasAnOpenOne() {
        val select = selectType("100002")
        field(select, R.id.txtViewIncidentType).performClick()
        pickFromList(select, "فقدان")
        click(select, R.id.next)
        // The one intent is launched twice below, as if the user opened the form again for the
        // same pilgrim.
        val intent = shadowOf(select).nextStartedActivity
        val before = now()
        for (attempt in 1..2) {
            val form = launch(AddGeneralIncident::class.java, intent)
            waitLoaded()
            field(form, R.id.txtViewRecordNumber).setText("77$attempt")
            click(form, R.id.btnProvide)
            // An empty submit with only the record number filled is refused with the fill-fields
            // alert.
            assertEquals(app.getString(R.string.please_fill_fields), alert())
            fillGeneralForm(form)
            click(form, R.id.btnProvide)
            if (attempt == 1) {
                waitUntil("the success dialog") { alert() == app.getString(R.string.success_add_incident) }
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                idle()
                // Accepting the success dialog returns to the hajj-system menu.
                next(form, HajeSystemScreen::class.java)
            } else {
                // The second attempt is refused because the pilgrim already has an open incident,
                // so its record number "772" is never stored.
                waitUntil("the refusal") { snackbar(form) == app.getString(R.string.already_have_incident) }
            }
        }
        // single() fails if the refused attempt had stored a second row.
        val stored = storedIncidents("100002").single()
        assertEquals("فقدان", stored["INCIDENTTYPE"].asString)
        assertEquals("771", stored["RECORDNO"].asString)
        assertEquals("الشرطة", stored["RECORDSOURCE"].asString)
        // The stored time must fall between the minutes taken before the first submit and after
        // the check, as sent from the form's clock.
        assertTrue(stored["INCIDENTTIME"].asString in before..now())
    }

    @Test
    fun listOpensTheGeneralFormFilledToUpdateAndSubmit() {
        val list = incidents("100001")
        val row = visibleTexts(list).single { it.contains("حالة مرضية") }
        // The seed's illness case for 100001 shows with its status text in the same row.
        assertTrue(row, row.contains("مسددة"))

        tapRow(list, R.id.incident_list, 0)
        val form = next(list, AddGeneralIncident::class.java)
        waitLoaded()
        // The edit form opens prefilled from the stored incident.
        assertEquals("4521", field(form, R.id.txtViewRecordNumber).text.toString())
        assertEquals("02-12-1445", field(form, R.id.txtViewRecordDate).text.toString())
        assertEquals("إجهاد حراري", field(form, R.id.txtViewIncidentReason).text.toString())
        field(form, R.id.txtViewNote).setText("غادر المستشفى")
        click(form, R.id.btnProvide)
        waitUntil("the update") { alert() == app.getString(R.string.success_edit_incident) }
        assertEquals("غادر المستشفى", storedIncidents("100001").single()["INCIDENTNOTES"].asString)
        // The record source stays as stored, since the update only changes the note.
        assertEquals("المستشفى", storedIncidents("100001").single()["RECORDSOURCE"].asString)

        click(form, R.id.btnSubmit)
        waitUntil("the submission") { alert() == app.getString(R.string.success) }
        // Submitting stamps a Hijri submit date on the stored incident.
        assertTrue(storedIncidents("100001").single()["SubmitDateHijri"].asString.isNotEmpty())
    }

    @Test
    fun deathIncidentGoesToTheCrApiAndShowsInTheListAndStatistics() {
        val select = selectType("100003")
        field(select, R.id.txtViewIncidentType).performClick()
        pickFromList(select, "وفاة")
        click(select, R.id.next)
        val form = next(select, AddDeathIncident::class.java)
        // The death form reuses the location-date field for the reason, labelled with the
        // incident-reason hint, while its own reason field stays hidden.
        assertEquals(app.getString(R.string.lbl_incident_reason), form.findViewById<TextView>(R.id.txtViewLocationDateDeath).hint)
        assertEquals(View.GONE, form.findViewById<View>(R.id.txtViewDeathReason).visibility)
        click(form, R.id.provide)
        assertEquals(app.getString(R.string.please_fill_fields), alert())

        type(form, R.id.txtViewRecordNumber, "9001")
        click(form, R.id.txtViewPaperDateDeath)
        pickDate(form, "2")
        click(form, R.id.txtViewDateDeath)
        pickDate(form, "1")
        click(form, R.id.txtViewAlertDeath)
        // The notifier field opens the list picker only after the server's lookup answer, hence
        // the wait before picking.
        waitStarted(form, ListSelectValue::class.java)
        pickFromList(form, "المستشفى")
        type(form, R.id.txtViewLocationDateDeath, "سكتة قلبية")
        type(form, R.id.txtViewDeathLocation, "منى")
        type(form, R.id.txtViewNote, "أبلغت البعثة")
        click(form, R.id.provide)
        waitUntil("the CR answer") { alert() == app.getString(R.string.success_add_incident) }

        // The new death is the pilgrim's one incident, so the edit list shows exactly one row.
        val list = incidents("100003")
        assertTrue(visibleTexts(list).any { it.contains("وفاة") })
        tapRow(list, R.id.incident_list, 0)
        val edit = next(list, AddDeathIncident::class.java)
        assertEquals("9001", edit.findViewById<TextView>(R.id.txtViewRecordNumber).text.toString())
        assertEquals("سكتة قلبية", edit.findViewById<TextView>(R.id.txtViewLocationDateDeath).text.toString())
        assertEquals("منى", edit.findViewById<TextView>(R.id.txtViewDeathLocation).text.toString())
        assertEquals("أبلغت البعثة", edit.findViewById<TextView>(R.id.txtViewNote).text.toString())
        click(edit, R.id.provide)
        waitUntil("the CR answer") { alert() == app.getString(R.string.success_edit_incident) }
        // last() takes the newest stored row, the death just edited.
        assertEquals("المستشفى", storedIncidents("100003").last()["RECORDSOURCE"].asString)

        val system = systemScreen()
        tapRow(system, R.id.list_view, 2)
        val analytic = next(system, HajAnalytic::class.java)
        tapRow(analytic, R.id.list_view, 1)
        waitStarted(analytic, ListShowValue::class.java)
        val statistics = next(analytic, ListShowValue::class.java)
        // Incident statistics travel to the record screen as the "map" extra, which now includes
        // the death type.
        assertTrue(statistics.intent.getStringExtra("map")!!.contains("وفاة"))
    }

    @Test
    fun eachIncidentScreenShowsTheSystemErrorWhenTheServerIsDown() {
        val list = incidents("100001")
        tapRow(list, R.id.incident_list, 0)
        // The edit form loads its data while the server is still up, so the failures below come
        // only from the submit calls.
        val edit = next(list, AddGeneralIncident::class.java)
        waitLoaded()
        // Launches the add form directly; "incdentType" and "incdentCode" are the extra keys the
        // form reads.
        val addIntent = Intent(app, AddGeneralIncident::class.java).putExtra("incdentType", "فقدان")
            .putExtra("incdentCode", "فقدان").putExtra("hajjID", "100002")
        val add = launch(AddGeneralIncident::class.java, addIntent)
        waitLoaded()
        field(add, R.id.txtViewRecordNumber).setText("772")
        // Filling the form first means the add failure below is the server's, not a validation
        // refusal.
        fillGeneralForm(add)

        serverDown()
        click(add, R.id.btnProvide)
        waitSystemError(add)
        click(edit, R.id.btnProvide)
        waitSystemError(edit)
        click(edit, R.id.btnSubmit)
        waitSystemError(edit)
        val again = launch(IncidentSearch::class.java, Intent(app, IncidentSearch::class.java).putExtra("type", IncidentType.Edit))
        field(again, R.id.txtViewHajjNumber).setText("100001")
        click(again, R.id.btnSearch)
        waitSystemError(again)
        waitSystemError(launch(IncidentList::class.java, Intent(app, IncidentList::class.java).putExtra("hajjID", "100001")))
        val select = launch(SelectIncidentType::class.java, Intent(app, SelectIncidentType::class.java).putExtra("type", IncidentType.Add))
        waitSystemError(select)
        field(select, R.id.txtViewIncidentType).performClick()
        // With its lookups failed, tapping the type field opens no picker.
        assertNull(shadowOf(select).nextStartedActivity)
        val form = launch(AddGeneralIncident::class.java, addIntent)
        waitSystemError(form)
        field(form, R.id.txtViewRecordSource).performClick()
        assertNull(shadowOf(form).nextStartedActivity)

        val death = launch(AddDeathIncident::class.java, Intent(app, AddDeathIncident::class.java).putExtra("hajjID", "100003"))
        click(death, R.id.txtViewAlertDeath)
        waitUntil("the system error") { alert() == app.getString(R.string.system_error) }
        // After the failure no progress circle may be left showing over the death form.
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressCircle && it.isShowing })
    }
}
