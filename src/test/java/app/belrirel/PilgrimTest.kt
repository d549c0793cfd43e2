/*
 * Robolectric tests drive a signed-in pilgrim from the dashboard into three screens: the personal
 * record with its contact update, the housing list, and the group service office. Each test builds
 * the dashboard through pilgrimDashboard, taps a tile and takes the started activity with next. It
 * then waits on visible text, because the screens fill in only after their requests answer. The
 * update test checks the new contacts in three places: the stored preferences, a fresh
 * AuthenticateHajj reply from the server, and the screen opened again. The last test stops the
 * server and expects the system error from every request the panel makes.
 */
package app.belrirel

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.hajjServices.HajjAccommodationActivity
import app.belrirel.new_app.ui.hajjServices.HajjGroupServicesActivity
import app.belrirel.new_app.ui.hajjServices.HajjInfoActivity
import app.belrirel.new_app.ui.hajjServices.UpdateHajjInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The pilgrim's panel: the record and contact update, the housing, the group's service office. */
class PilgrimTest : AppTest() {

    /** The dashboard a pilgrim sign-in (LoginAsHajj) leaves: pilgrim 100001 of the seed. */
    private fun pilgrimDashboard(): AppDashboard {
        // Seeds the preferences before the dashboard launches, so each screen opened from it finds
        // the pilgrim's number, name, email and mobile.
        signedIn("3", "1,10,11", "0551234567")
        prefs().saveFlag("EMAIL", "ahmed@example.com")
        prefs().saveFlag("HAJJ_NO", "100001")
        prefs().saveFlag("USER_NAME", "أحمد محمد علي")
        return launch(AppDashboard::class.java)
    }

    /**
     * Polls rather than checks once, since the text appears only after the screen's request has
     * answered.
     */
    private fun shows(activity: Activity, text: String) = waitUntil(text) { text in visibleTexts(activity) }

    /** Taps the directions of the list's first row; the map intent started. */
    private fun directions(activity: Activity): Intent {
        // Only rows laid out on screen are children of the list, so index 0 is the first row
        // shown.
        val row = activity.findViewById<ListView>(android.R.id.list).getChildAt(0)
        row.findViewById<TextView>(R.id.txtDirections).performClick()
        // Robolectric records started activities instead of running them; this takes the next
        // recorded intent, which here is the one the directions tap produced.
        return shadowOf(activity).nextStartedActivity
    }

    // a tall screen shows the six rows of the record above the contact fields
    @Test @Config(qualifiers = "h1000dp")
    fun pilgrimSeesHisRecordAndUpdatesHisContacts() {
        val dashboard = pilgrimDashboard()
        click(dashboard, R.id.imgHajInfo)
        val info = next(dashboard, HajjInfoActivity::class.java)
        shows(info, "أحمد محمد علي")
        assertTrue(visibleTexts(info).toString(), visibleTexts(info).containsAll(listOf("100001", "مصر", "A1234567", "مجموعة الخدمة الميدانية 101",
                "0551234567", "ahmed@example.com")))

        // An address with no domain is refused with the email message. The second attempt fixes
        // the email but gives a nine-digit mobile without its leading 0, which is refused with the
        // mobile message.
        type(info, R.id.textInputEmail, "ahmed@")
        click(info, R.id.btnUpdateHajjInfo)
        shows(info, info.getString(R.string.email_not_valid))
        type(info, R.id.textInputEmail, "ahmed.new@example.com")
        type(info, R.id.textInputMobileNo, "551112222")
        click(info, R.id.btnUpdateHajjInfo)
        shows(info, info.getString(R.string.mobile_number_not_valid))

        // With both fields valid the update succeeds, and the new values are stored in the
        // preferences as MOB_NUM and EMAIL.
        type(info, R.id.textInputMobileNo, "0551112222")
        click(info, R.id.btnUpdateHajjInfo)
        shows(info, "تم تحديث البيانات بنجاح")
        assertEquals("0551112222", prefs().getByParameter("MOB_NUM"))
        assertEquals("ahmed.new@example.com", prefs().getByParameter("EMAIL"))
        // the server keeps them: the next sign-in returns them
        val reply = post("AuthenticateHajj", """{"PassportNo":"A1234567","Nationality":"1"}""")
        assertTrue(reply, reply.contains("\"MOBILE_NO\":\"0551112222\"") && reply.contains("ahmed.new@example.com"))

        // the screen opened again shows the new values with the record
        val again = launch(HajjInfoActivity::class.java)
        shows(again, "أحمد محمد علي")
        assertTrue(visibleTexts(again).containsAll(listOf("0551112222", "ahmed.new@example.com")))
    }

    @Test
    fun pilgrimSeesHisHousingAndGetsDirections() {
        val dashboard = pilgrimDashboard()
        click(dashboard, R.id.imgAccommodation)
        val housing = next(dashboard, HajjAccommodationActivity::class.java)
        shows(housing, "سكن منى")
        assertTrue(visibleTexts(housing).containsAll(listOf(housing.getString(R.string.alhaj_accommodation),
                "سكن مكة المكرمة", "مكة المكرمة - العزيزية-عمارة النور", "منى - المنطقة 5-مخيم 5/112")))
        val map = directions(housing)
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The directions of the first housing row open a view intent whose destination is that
        // row's coordinates.
        assertEquals("http://maps.google.com/maps?daddr=21.4101,39.8755", map.dataString)
    }

    @Test
    fun pilgrimSeesHisServiceOfficeCallsItAndGetsDirections() {
        val dashboard = pilgrimDashboard()
        click(dashboard, R.id.imgServiceOffice)
        val offices = next(dashboard, HajjGroupServicesActivity::class.java)
        shows(offices, "خالد عبدالرحمن الحربي")
        assertTrue(visibleTexts(offices).containsAll(listOf(offices.getString(R.string.service_office_info),
                "مكة المكرمة - العزيزية - شارع عبدالله خياط", "0501112233")))
        val mobile = offices.findViewById<TextView>(R.id.txtPresidentMobile)
        // single() requires exactly one link span on the mobile text, and its tel scheme makes a
        // tap dial the office head.
        assertEquals("tel:0501112233", mobile.urls.single().url)
        val map = directions(offices)
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("http://maps.google.com/maps?daddr=21.4093,39.8741", map.dataString)
    }

    @Test
    fun pilgrimPanelRequestsFailWithTheSystemError() {
        val dashboard = pilgrimDashboard()
        // The server stops after the dashboard is built, so the signed-in state stays while every
        // later request fails.
        serverDown()
        click(dashboard, R.id.imgHajInfo)
        val info = next(dashboard, HajjInfoActivity::class.java)
        waitSystemError(info)
        type(info, R.id.textInputEmail, "ahmed.new@example.com")
        type(info, R.id.textInputMobileNo, "0551112222")
        click(info, R.id.btnUpdateHajjInfo)
        // The update's loading dialog must close before the error check, or the error left from
        // the first load could pass for the update's.
        waitUntil("the update") { ShadowDialog.getLatestDialog()?.isShowing != true }
        waitSystemError(info)

        click(dashboard, R.id.imgAccommodation)
        waitSystemError(next(dashboard, HajjAccommodationActivity::class.java))
        click(dashboard, R.id.imgServiceOffice)
        waitSystemError(next(dashboard, HajjGroupServicesActivity::class.java))

        // The separate update screen is launched directly so that its own failure path is checked
        // too.
        val update = launch(UpdateHajjInfoActivity::class.java)
        type(update, R.id.textInputEmail, "ahmed.new@example.com")
        type(update, R.id.textInputMobileNo, "0551112222")
        click(update, R.id.btnUpdateHajjInfo)
        waitSystemError(update)
    }
}
