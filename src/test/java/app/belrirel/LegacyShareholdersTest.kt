/*
 * Drives the legacy Shareholders menu under a mobile sign-in. Row 1 is refused with a
 * no-permission alert and starts nothing, row 2 loads the downloads from the stub server before
 * opening ListViewGlobal, and row 0 opens the command list and then one command's details. Rows
 * are clicked by position with a null view, then the main looper is idled so that posted work and
 * dialogs have run before the checks.
 */
package app.belrirel

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.ListView
import app.belrirel.ui.ListViewGlobal
import app.belrirel.ui.Shareholders
import app.belrirel.ui.command.Command
import app.belrirel.ui.command.CommandDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The legacy shareholder menu (started by an explicit intent) and its command list. */
class LegacyShareholdersTest : AppTest() {

    /** The mobile sign-in's session, which keeps "mobile_number" too. */
    private fun openMenu(): Shareholders {
        signedIn("1", "1,5,7,10,11", "966500000005")
        // The mobile number key is saved beside the session that signedIn stores.
        prefs().saveFlag("mobile_number", "966500000005")
        return launch(Shareholders::class.java)
    }

    private fun row(activity: Activity, position: Int) {
        activity.findViewById<ListView>(R.id.list_view).performItemClick(null, position, 0)
        // Idling runs what the click posted, such as showing the alert, before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rowsRefuseTheJobRequestAndOpenTheDownloads() {
        val menu = openMenu()
        row(menu, 1)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.no_permission_to_access_service), shadowOf(dialog).message)
        // The refusal starts no activity, so the queue of started activities is empty.
        assertNull(shadowOf(menu).nextStartedActivity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        row(menu, 2)
        // Row 2 starts its screen only after the GetDownloads reply, so the test polls for a
        // queued intent; peek leaves it in the queue for next() to take.
        waitUntil("GetDownloads") { shadowOf(menu).peekNextStartedActivity() != null }
        val downloads = next(menu, ListViewGlobal::class.java)
        assertTrue(visibleTexts(downloads).containsAll(listOf(app.getString(R.string.download), "دليل الحاج")))
    }

    @Test
    fun commandListOpensTheChosenCommand() {
        val menu = openMenu()
        row(menu, 0)
        val commands = next(menu, Command::class.java)
        val list = commands.findViewById<ListView>(R.id.list_view)
        // The list is filled from the GetCommandList reply; one child means the reply has arrived
        // and its single command row is laid out.
        waitUntil("GetCommandList") { list.childCount == 1 }
        assertTrue(visibleTexts(commands).contains("الاستعلام عن معلومات المجموعة"))
        list.performItemClick(null, 0, 0)
        val details = next(commands, CommandDetails::class.java)
        assertTrue(visibleTexts(details).containsAll(listOf("معلومات", "رقم الحاج")))
    }
}
