/*
 * Checks the home dashboard under Robolectric through the AppTest helpers: each test seeds a
 * session with signedIn and preferences, launches AppDashboard, taps tiles and reads which
 * activity would start next. A staff session shows the user panel and refuses a tile outside its
 * permission list with a snackbar. A pilgrim session shows the Hajj panel, and logging out through
 * the bottom navigation asks for confirmation, finishes the dashboard and restarts at the login
 * screen.
 */
package app.belrirel

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.HajeInforSearch
import app.belrirel.new_app.ui.LoginDashboard
import app.belrirel.new_app.ui.SplashScreen_N
import app.belrirel.new_app.ui.hajjServices.HajjInfoActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The home dashboard's two panels, its permission gate, and logging out. */
class DashboardTest : AppTest() {

    @Test
    fun staffPanelOpensOnlyThePermittedTiles() {
        // With "2" as the first argument the user panel shows, while the pilgrim test's "3" shows
        // the Hajj panel; the second argument is the comma-separated permission list the tiles are
        // checked against.
        signedIn("2", "4,6,12,13", "966500000002")
        prefs().saveFlag("USER_NAME", "ماجد فيصل الشهري")
        val dashboard = launch(AppDashboard::class.java)
        assertEquals("اهلا وسهلا ماجد فيصل الشهري", dashboard.findViewById<TextView>(R.id.txtGreating).text.toString())
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.user_dashboard).visibility)
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.hajj_dashboard).visibility)

        // imgKPI is not allowed by this permission list, so the tap only shows the no-permission
        // snackbar and starts nothing.
        click(dashboard, R.id.imgKPI)
        assertEquals(app.getString(R.string.no_permission_to_access_service), snackbar(dashboard))
        assertNull(shadowOf(dashboard).nextStartedActivity)
        click(dashboard, R.id.txtHaj)
        assertEquals(HajeInforSearch::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun pilgrimPanelAndLogout() {
        signedIn("3", "1,10,11", "966551234567")
        prefs().saveFlag("FIRST_TIME_OPEN_VERSION_2_6", false)
        val dashboard = launch(AppDashboard::class.java)
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.user_dashboard).visibility)
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.hajj_dashboard).visibility)
        click(dashboard, R.id.imgHajInfo)
        assertEquals(HajjInfoActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)

        dashboard.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_logout
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.confirm_chng_number), shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button's work is posted to the main looper, and idling runs it before the
        // finishing state and the restart intent are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dashboard.isFinishing)
        val restart = shadowOf(dashboard).nextStartedActivity
        assertEquals(LoginDashboard::class.java.name, restart.component!!.className)
        // NEW_TASK together with CLEAR_TASK empties the back stack, so going back from the login
        // screen cannot return to the dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        // the next launch asks for a sign-in again
        next(Robolectric.buildActivity(SplashScreen_N::class.java).create().get(), LoginDashboard::class.java)
    }
}
