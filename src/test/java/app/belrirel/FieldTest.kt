/*
 * Tests the execution section for a group supervisor of group 101 with a group limit of 250.
 * execution() signs in and opens ExecuationMain from the dashboard's KPI tile, and busMenu() goes
 * one row further into bus reception. The bus tests find a bus by number and by scanned QR, change
 * its status and check the details buttons and list panels that follow from the new status. The
 * evacuation tests pick a stage through ListSelectValue, handing its result back by hand, and read
 * the four figures the screen loads for it. The last test takes the server down and checks that
 * each screen ends in the system error.
 */
package app.belrirel

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.evacuation.EvacuationMain
import app.belrirel.new_app.ui.evacuation.EvacuationMainActivity
import app.belrirel.new_app.ui.execuation.AllBusRecieveScreen
import app.belrirel.new_app.ui.execuation.BusReceiveMain
import app.belrirel.new_app.ui.execuation.BusRecieveScreen
import app.belrirel.new_app.ui.execuation.ExecuationMain
import app.belrirel.new_app.ui.execuation.ListShowValueBusDetails
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui_new.activity.ListSelectValue
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The execution menus, bus reception by search and by list, and evacuation. */
class FieldTest : AppTest() {

    /** A group supervisor of group 101 (limit 250) signed in, on the dashboard's execution tile. */
    private fun execution(): ExecuationMain {
        // Every permission is granted here, so the KPI tile that DashboardTest finds refused opens
        // the execution menu; the group limit saved next is the 250 the evacuation screens show.
        signedIn("2", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15", "966500000001", "admin", "101")
        prefs().saveFlag("P_GROUP_LIMIT", "250")
        val dashboard = launch(AppDashboard::class.java)
        click(dashboard, R.id.imgKPI)
        return next(dashboard, ExecuationMain::class.java)
    }

    private fun clickRow(activity: Activity, listId: Int, position: Int) {
        val list = activity.findViewById<ListView>(listId)
        // Passes the child view at that position, which is null when the list has no laid-out
        // child there.
        list.performItemClick(list.getChildAt(position), position, 0)
    }

    private fun busMenu(): BusReceiveMain {
        val execution = execution()
        clickRow(execution, R.id.list_view, 0)
        return next(execution, BusReceiveMain::class.java)
    }

    /**
     * Searches every shown dialog rather than just the latest, because a confirmation can sit
     * under a later dialog; only dialogs still showing count.
     */
    private fun alertShown(message: String): Boolean = ShadowDialog.getShownDialogs()
            .any { it is AlertDialog && it.isShowing && shadowOf(it).message == message }

    private fun waitForAnswer(activity: Activity) =
            waitUntil("the server's answer on ${activity.javaClass.simpleName}") { !ShadowDialog.getLatestDialog().isShowing }

    @Test
    fun executionMenuOpensBusReceptionAndEvacuation() {
        val execution = execution()
        // visibleTexts must equal these three labels exactly, in this order.
        assertEquals(listOf(R.string.practice, R.string.receive_bus, R.string.evacuation).map { app.getString(it) },
                visibleTexts(execution))
        clickRow(execution, R.id.list_view, 0)
        next(execution, BusReceiveMain::class.java)
        clickRow(execution, R.id.list_view, 1)
        next(execution, EvacuationMainActivity::class.java)
    }

    @Test
    fun busMenuOpensTheSearchAndTheList() {
        val menu = busMenu()
        clickRow(menu, R.id.list_view, 0)
        next(menu, BusRecieveScreen::class.java)
        clickRow(menu, R.id.list_view, 1)
        next(menu, AllBusRecieveScreen::class.java)
    }

    /** The bus record's values, row by row as the user scrolls the details list. */
    private fun values(details: Activity): List<String> {
        val list = details.findViewById<ListView>(android.R.id.list)
        // Builds each row's view from the adapter instead of reading laid-out children, so rows
        // off screen are read as well.
        return (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextInputLayout>(R.id.txtViewValue).editText!!.text.toString()
        }
    }

    @Test
    fun busFoundByNumberIsMarkedNotReceivedAndThenFoundByQrWithItsNewStatus() {
        val menu = busMenu()
        clickRow(menu, R.id.list_view, 0)
        val search = next(menu, BusRecieveScreen::class.java)
        shadowOf(search).nextStartedActivity // Dexter's camera permission screen

        search.findViewById<TextInputLayout>(R.id.txtViewBusNumber).editText!!.setText("0000")
        click(search, R.id.btnSearch)
        // Bus number 0000 is not known to the server, so the screen shows the text ErrorHandling
        // gives for "3" instead of opening the details.
        waitUntil("the unknown number's message") { ErrorHandling("3") in visibleTexts(search) }

        search.findViewById<TextInputLayout>(R.id.txtViewBusNumber).editText!!.setText("7481")
        click(search, R.id.btnSearch)
        // Peeks without removing, so that next() below still finds the start.
        waitUntil("the bus details") { shadowOf(search).peekNextStartedActivity() != null }
        val details = next(search, ListShowValueBusDetails::class.java)
        assertEquals(listOf("7481", "880101", "45", "شركة الرواحل للنقل", "07-12-1445", "في الطريق إلى المجموعة"), values(details))
        // For a bus that is on its way, only btn3 and btn4 show.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
                listOf(R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6).map { details.findViewById<View>(it).visibility })
        // not received: the note it asks for is left empty
        click(details, R.id.btn4)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming the note dialog with its input left empty still sends the change, as the
        // success alert shows.
        waitUntil("the change's confirmation") { alertShown(app.getString(R.string.bus_change_status_success)) }

        // the same bus by its manifest number through the scanner now shows it not received
        scanQr(search, "880101")
        waitUntil("the scanned bus's details") { shadowOf(search).peekNextStartedActivity() != null }
        val again = next(search, ListShowValueBusDetails::class.java)
        assertEquals("لم يتم الاستلام", values(again).last())
        // Once a bus is marked not received, only btn3 remains.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE),
                listOf(R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6).map { again.findViewById<View>(it).visibility })
    }

    @Test
    fun groupBusesShowTheirMovesAndANotedChangeShowsOnReload() {
        val menu = busMenu()
        clickRow(menu, R.id.list_view, 1)
        val screen = next(menu, AllBusRecieveScreen::class.java)
        val list = screen.findViewById<ListView>(R.id.mList)
        // The adapter is set only once the group's buses arrive.
        waitUntil("the group's buses") { list.adapter != null }
        // row builds a row's view from the adapter, and panels reports which of the four button
        // layouts that row shows.
        fun row(position: Int) = list.adapter.getView(position, null, list)
        fun panels(row: View) = listOf(R.id.layout3, R.id.layout3_4, R.id.layout5, R.id.layout5_6)
                .map { row.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(3, list.adapter.count)
        // Each status shows its own layout: row 0 shows layout3_4, row 1 layout5_6 and row 2
        // layout3.
        assertEquals(listOf(false, true, false, false), panels(row(0)))
        assertEquals(listOf(false, false, false, true), panels(row(1)))
        assertEquals(listOf(true, false, false, false), panels(row(2)))

        // bus 7482 (received) is marked received with notes, which asks for the note first
        val loaded = list.adapter
        row(1).findViewById<View>(R.id.btn6).performClick()
        val note = ShadowDialog.getLatestDialog() as MaterialDialog
        note.getInputField().setText("باب الحافلة لا يغلق")
        note.getActionButton(WhichButton.POSITIVE).performClick()
        // Compared by identity, because the new adapter has the same count as the old one.
        waitUntil("the reload") { list.adapter !== loaded }
        assertTrue(alertShown(app.getString(R.string.bus_change_status_success)))
        assertEquals("تم الاستلام مع ملاحظات", row(1).findViewById<TextInputLayout>(R.id.txtViewstatus).editText!!.text.toString())
        // With its new status, row 1 moves from layout5_6 to layout5.
        assertEquals(listOf(false, false, true, false), panels(row(1)))
    }

    private fun pickStage(evacuation: EvacuationMainActivity, position: Int) {
        click(evacuation, R.id.txtMash3ar)
        val picker = next(evacuation, ListSelectValue::class.java)
        clickRow(picker, android.R.id.list, position)
        // ListSelectValue is started for a result; handing that result back by hand is what makes
        // the screen load the stage's figures.
        shadowOf(evacuation).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitForAnswer(evacuation)
    }

    /**
     * Reads the limit, the required count, the evacuated count and the remaining count as strings,
     * in that order.
     */
    private fun figures(evacuation: Activity) = listOf(R.id.txtViewLimit, R.id.txtViewCountRequired,
            R.id.txtViewEvacuationHajj, R.id.txtViewEvacuationHarestCount).map { evacuation.findViewById<TextView>(it).text.toString() }

    @Test
    fun stageEvacuationUpdatesTheTotalsAndRefusesCountsPastTheLimit() {
        val execution = execution()
        clickRow(execution, R.id.list_view, 1)
        val evacuation = next(execution, EvacuationMainActivity::class.java)
        waitForAnswer(evacuation)

        click(evacuation, R.id.btnEvacuation)
        // Evacuating before a stage is picked shows the fill-fields message.
        assertTrue(app.getString(R.string.please_fill_fields) in visibleTexts(evacuation))

        pickStage(evacuation, 0)
        assertEquals("يوم التروية", evacuation.findViewById<TextView>(R.id.txtMash3ar).text.toString())
        assertEquals(listOf("250", "250", "0", "250"), figures(evacuation))
        type(evacuation, R.id.txtViewHajCount, "100")
        type(evacuation, R.id.txtViewBusCount, "3")
        click(evacuation, R.id.btnEvacuation)
        waitUntil("the evacuation's confirmation") { alertShown("تم الإخلاء بنجاح") }
        // A successful evacuation clears all four figures until a stage is picked again.
        assertEquals(listOf("", "", "", ""), figures(evacuation))
        pickStage(evacuation, 0)
        // Picking the same stage again reloads it: 100 of the 250 are now evacuated, and 250 - 100
        // = 150 remain.
        assertEquals(listOf("250", "250", "100", "150"), figures(evacuation))

        pickStage(evacuation, 1)
        // 300 is above the group limit of 250, so this evacuation is refused with the limit
        // message.
        type(evacuation, R.id.txtViewHajCount, "300")
        type(evacuation, R.id.txtViewBusCount, "6")
        click(evacuation, R.id.btnEvacuation)
        waitUntil("the limit's message") {
            "عدد الحجاج المدخل للإخلاء يتجاوز العدد المسموح به للمجموعة " in visibleTexts(evacuation)
        }
    }

    @Test
    fun olderScreenEvacuatesAStageOnceWithTheTypedCount() {
        signedIn("2", "8", "966500000001", "admin", "101")
        prefs().saveFlag("P_GROUP_LIMIT", "250")
        val evacuation = launch(EvacuationMain::class.java)
        // The limit shown comes from the P_GROUP_LIMIT value saved just above.
        assertTrue("الحد الأعلى للمجموعة: 250" in visibleTexts(evacuation))

        click(evacuation, R.id.btnNafra1)
        // A stage button pressed with its count field empty is refused.
        assertTrue(app.getString(R.string.please_fill_fields) in visibleTexts(evacuation))

        type(evacuation, R.id.edtTarwet, "120")
        click(evacuation, R.id.btnTarwet)
        waitUntil("the evacuation's confirmation") { alertShown("تم الإخلاء بنجاح") }
        // Evacuating the same stage a second time is refused with the repeat message.
        click(evacuation, R.id.btnTarwet)
        waitUntil("the repeat's message") { "تم عمل إخالء مسبقا, ال يمكن عمل إخالء مرة اخرى" in visibleTexts(evacuation) }
    }

    /** Waits for the request under way on [activity] to end, then for the system error it shows. */
    private fun failed(activity: Activity) {
        // The progress dialog is waited out first, so the error is looked for only after the
        // request has ended.
        waitForAnswer(activity)
        waitSystemError(activity)
    }

    @Test
    fun busAndEvacuationScreensShowTheSystemErrorWhenTheServerIsDown() {
        signedIn("2", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15", "966500000001", "admin", "101")
        // Both screens load their data before serverDown, so only the later actions fail.
        val buses = launch(AllBusRecieveScreen::class.java)
        val list = buses.findViewById<ListView>(R.id.mList)
        waitUntil("the group's buses") { list.adapter != null }
        val evacuation = launch(EvacuationMainActivity::class.java)
        waitForAnswer(evacuation)
        serverDown()

        // A button on the first loaded row, pressed after serverDown, must end in the system
        // error.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.btn33).performClick()
        failed(buses)
        // A fresh list screen fails on its own load.
        failed(launch(AllBusRecieveScreen::class.java))
        val search = launch(BusRecieveScreen::class.java)
        shadowOf(search).nextStartedActivity // Dexter's camera permission screen
        search.findViewById<TextInputLayout>(R.id.txtViewBusNumber).editText!!.setText("7481")
        click(search, R.id.btnSearch)
        failed(search)

        // Picking a stage now fails to load its figures.
        pickStage(evacuation, 0)
        waitSystemError(evacuation)
        type(evacuation, R.id.txtViewHajCount, "100")
        type(evacuation, R.id.txtViewBusCount, "3")
        // Counts are typed so that the evacuation request itself is sent and fails.
        click(evacuation, R.id.btnEvacuation)
        failed(evacuation)
        // with no stages loaded the stage picker does not open
        val unloaded = launch(EvacuationMainActivity::class.java)
        failed(unloaded)
        click(unloaded, R.id.txtMash3ar)
        assertNull(shadowOf(unloaded).nextStartedActivity)

        // The older screen is checked only on its stage button's request.
        val older = launch(EvacuationMain::class.java)
        type(older, R.id.edtTarwet, "120")
        click(older, R.id.btnTarwet)
        failed(older)
    }
}
