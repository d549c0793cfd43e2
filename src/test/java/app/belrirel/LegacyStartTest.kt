/*
 * Covers the legacy SpalshScreen in three cases, plus the legacy Setting list. Without Play
 * services the splash shows two dialogs, stores no registration ID and finishes once the alert is
 * confirmed. Under the AvailablePlayServices shadow the check succeeds, a GCM registration ID is
 * stored and, after three seconds, the splash moves on to RegisterMobile. The settings test checks
 * sharing, and a log-out that clears the stored flags and restarts at LoginDashboard with the old
 * task cleared.
 */
package app.belrirel

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.LoginDashboard
import app.belrirel.ui.Setting
import app.belrirel.ui.SpalshScreen
import app.belrirel.ui.register.RegisterMobile
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The legacy splash with its GCM registration, and the legacy settings list. */
class LegacyStartTest : AppTest() {

    @Test
    fun legacySplashWithoutPlayServicesRefusesTheDeviceAndOnceRegisteredMovesOn() {
        // the host has no Google Play services: Google's dialog, then the app's own alert, whose OK closes the splash
        val splash = launch(SpalshScreen::class.java)
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("هذا الجهاز غير مدعوم", shadowOf(alert).message.toString())
        // The two dialogs are Play services' own error dialog and the app's alert.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        // No registration was attempted, so registration_id is still empty.
        assertEquals("", prefs().getByParameter("registration_id"))

        // registered before and signed in: the splash opens the dashboard after 3 s
        prefs().saveFlag("first_time", false)
        // With first_time false and first_time_register true the splash skips registration; idling
        // the main looper for three seconds runs its delayed start of the dashboard.
        prefs().saveFlag("first_time_register", true)
        val again = launch(SpalshScreen::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        next(again, AppDashboard::class.java)
    }

    @Test
    @Config(shadows = [AvailablePlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun legacySplashRegistersThroughGcmAndMovesOnToRegistration() {
        // The @Config above installs AvailablePlayServices and instruments the Play services
        // common package, so the shadow replaces the real check on that class.
        val splash = launch(SpalshScreen::class.java)
        // The registration finishes off the main thread, so the test polls until a non-empty ID is
        // stored; by then first_time must be false.
        waitUntil("the GCM registration") { prefs().getByParameter("registration_id") != "" }
        assertEquals(false, prefs().getByParameter("first_time"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        next(splash, RegisterMobile::class.java)
    }

    @Test
    fun settingsShareAndLogOut() {
        prefs().saveFlag("first_time_register", true)
        prefs().saveFlag("mobile_number", "966500000002")
        val setting = launch(Setting::class.java)
        val list = setting.findViewById<ListView>(R.id.activity_listview)
        // Only two rows: row 0 asks to change the number (the log-out) and row 1 shares.
        assertEquals(2, list.adapter.count)

        list.performItemClick(null, 1, 0)
        val chooser = shadowOf(setting).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share text is checked only for containing an https link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://"))

        list.performItemClick(null, 0, 0)
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.confirm_chng_number), shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming clears first_time_register and empties mobile_number before LoginDashboard is
        // started.
        assertEquals(false, prefs().getByParameter("first_time_register"))
        assertEquals("", prefs().getByParameter("mobile_number"))
        val restart = shadowOf(setting).nextStartedActivity
        assertEquals(LoginDashboard::class.java.name, restart.component!!.className)
        // assertEquals on the whole flags value means no flag other than NEW_TASK and CLEAR_TASK
        // may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
    }
}

/** Google Play services as a device that has them answers the availability check (the host has none). */
@Implements(GooglePlayServicesUtil::class)
class AvailablePlayServices {
    companion object {
        @JvmStatic
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context) = ConnectionResult.SUCCESS
    }
}
