/*
 * Robolectric tests for the shareholder area: the menu opened from the dashboard tile, the
 * record's three tabs, the job application with its terms screen, and the agent's list of pending
 * requests. A holder and an agent differ here only by the mobile passed to signedIn. The server
 * keeps what is posted across the steps of a test, so an application made through the app or sent
 * with post is what the agent's screens then list. Loads are asynchronous, so assertions wait on
 * the menu's response code, the form's late-initialised lookups and agents, or an alert. Failures
 * are forced by serverDown, by a missing network, or by removing one handler from the replacement
 * server's map.
 */
package app.belrirel

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.RadioButton
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.job.JobRequest
import app.belrirel.new_app.ui.job.PendingJobRequest
import app.belrirel.new_app.ui.share_holders.ShareHoldersNew
import app.belrirel.new_app.ui.share_holders.ShareHoldersTabs
import app.belrirel.ui_new.activity.JobRequestConfirmation
import app.belrirel.ui_new.activity.ListSelectValue
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The shareholder menu, the record's tabs, a job application and the agent's reply. */
class ShareholdersTest : AppTest() {

    /**
     * The two seeded mobiles: the holder's record number is 2001 and the agent's is 2002, as the
     * forms below show.
     */
    private val holderMobile = "966500000005"
    private val agentMobile = "966500000004"

    /** The dashboard's shareholder tile, then the inquiry menu once GetShareHolderInfo has answered. */
    private fun openMenu(mobile: String, permissions: String = "1,5,7,10,11"): ShareHoldersNew {
        // The default permission list lets the job rows open; the refusal case passes a shorter
        // list to see them refused.
        signedIn("2", permissions, mobile)
        val dashboard = launch(AppDashboard::class.java)
        click(dashboard, R.id.imgPart)
        val menu = next(dashboard, ShareHoldersNew::class.java)
        // The menu opens before its record arrives; a response code of 0 in shareHolder marks a
        // successful answer, and rows are tapped only after it.
        waitUntil("the shareholder record") { menu.shareHolder.responseCode == "0" }
        return menu
    }

    private fun row(activity: Activity, position: Int) {
        // The item click listener needs no view, so null is passed; idling the main looper runs
        // what the click posted.
        activity.findViewById<ListView>(R.id.list_view).performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the loading indicator is an AlertDialog too
    private fun alertShown() = ShadowAlertDialog.getLatestAlertDialog().let { it != null && it.isShowing && it !is ProgressDialog }

    /** The message of the alert on screen, which the user then dismisses. */
    private fun alert(): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        val message = shadowOf(dialog).message.toString()
        // The alert is dismissed through its positive button, and the looper is idled so that
        // whatever the dismissal triggers, such as finishing the screen, has already run when the
        // message is returned.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    /** The replacement server's handlers by path, so that one request alone can be made to fail. */
    @Suppress("UNCHECKED_CAST")
    private val apis get() = StubServer::class.java.getDeclaredField("apis").apply { isAccessible = true }.get(server) as MutableMap<String, Any>

    /** Taps the picker fields and checks that none opened a list. */
    private fun tapsOpenNothing(form: Activity, vararg ids: Int) {
        // Each tap would start ListSelectValue if that picker's list had loaded, so no started
        // activity after all the taps means every picker stayed closed.
        for (id in ids) form.findViewById<TextInputLayout>(id).editText!!.performClick()
        assertEquals(null, shadowOf(form).nextStartedActivity)
    }

    private fun field(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).editText!!.text.toString()

    /** Taps a picker field, chooses [name] in ListSelectValue and hands the choice back. */
    private fun pick(form: Activity, id: Int, name: String) {
        // pickFromList completes the choice in the list screen, and the field must then show the
        // chosen name.
        form.findViewById<TextInputLayout>(id).editText!!.performClick()
        pickFromList(form, name)
        assertEquals(name, field(form, id))
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun menuShowsTheRecordInThreeTabsAndGatesTheJobRows() {
        val menu = openMenu(holderMobile)
        // Row 0 opens the record tabs, titled with the shareholder information.
        row(menu, 0)
        val tabs = next(menu, ShareHoldersTabs::class.java)
        assertEquals(app.getString(R.string.shareholder_information), tabs.supportActionBar!!.title)
        val list = tabs.findViewById<ListView>(android.R.id.list)
        // Each row is a TextInputLayout whose hint names the field, so the hint-to-value map lets
        // the assertions look values up by label; the tall screen keeps every row laid out as a
        // child.
        val details = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextInputLayout>(R.id.txtViewValue) }.associate { it.hint.toString() to it.editText!!.text.toString() }
        assertEquals("2001", details[app.getString(R.string.shareholder_number)])
        assertEquals("فهد ناصر القحطاني", details[app.getString(R.string.shareholder_name)])
        assertEquals("12", details[app.getString(R.string.shareholder_number_shares)])
        assertEquals("ب", details[app.getString(R.string.shareholder_advanteg)])

        val tabBar = tabs.findViewById<TabLayout>(R.id.tabBar)
        // Selecting a tab refills the same list view and retitles the bar; idling lets the
        // selection listener run before the checks.
        tabBar.getTabAt(0)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.experiences), tabs.supportActionBar!!.title)
        // Two experience rows are expected, one for each of the two years checked next.
        assertEquals(2, list.childCount)
        assertTrue(visibleTexts(tabs).containsAll(listOf("1443", "1444", "عضو مجموعة")))
        tabBar.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.courses), tabs.supportActionBar!!.title)
        assertTrue(visibleTexts(tabs).contains("الإسعافات الأولية"))

        // without JOB_PERMISSION the job rows refuse
        val refused = openMenu(holderMobile, "1,5")
        // Rows 1 and 2 are the job rows. Without the permission, each tap shows the session
        // message on the menu and starts nothing.
        row(refused, 1)
        row(refused, 2)
        assertTrue(visibleTexts(refused).contains(app.getString(R.string.service_finsih_sesson)))
        assertEquals(null, shadowOf(refused).nextStartedActivity)
    }

    @Test
    fun holderAppliesThroughAnAgentOnceOnly() {
        val menu = openMenu(holderMobile)
        row(menu, 1)
        val form = next(menu, JobRequest::class.java)
        waitUntil("the lookups and agents") {
            // lookup and agentModel are late-initialised, so reading one before its request
            // answers throws; that exception counts as not ready yet.
            try { form.lookup; form.agentModel; field(form, R.id.holder_name).isNotEmpty() } catch (e: UninitializedPropertyAccessException) { false }
        }
        // The form fills the holder's number, request number and mobile from the record.
        assertEquals("2001", field(form, R.id.holder_number))
        assertEquals("1023456789", field(form, R.id.request_number))
        assertEquals(holderMobile, field(form, R.id.phone_number))
        // Going on with the choices empty is refused with an alert before anything is sent.
        click(form, R.id.next)
        assertEquals(app.getString(R.string.please_fill_fields), alert())

        pick(form, R.id.desire_work, "عضو مجموعة")
        pick(form, R.id.work_type, "عن طريق وكيل")
        // Choosing work through an agent reveals the agent name field, and picking an agent fills
        // in that agent's mobile.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.layoutAgentName).visibility)
        pick(form, R.id.agent_name, "سعيد عمر باوزير")
        assertEquals(agentMobile, field(form, R.id.agent_number))
        // Availability is answered no, and the agent's pending list checked below must not carry
        // the availability marker.
        form.findViewById<RadioButton>(R.id.available_no).performClick()
        click(form, R.id.next)
        val terms = next(form, JobRequestConfirmation::class.java)
        // Moving on to the terms finishes the form, and the terms screen shows the document date.
        assertTrue(form.isFinishing)
        assertTrue(visibleTexts(terms).any { it.contains("15-10-1446") })

        // Applying before the terms box is ticked is refused with the accept_term message.
        click(terms, R.id.job_request)
        assertEquals(app.getString(R.string.accept_term), alert())
        terms.findViewById<CheckBox>(R.id.terms_checkbook).performClick()
        click(terms, R.id.job_request)
        waitUntil("ApplyForJob") { alertShown() }
        // The success alert names the chosen agent, and dismissing it finishes the terms screen.
        assertTrue(alert().contains("بانتظار رد الوكيل سعيد عمر باوزير"))
        assertTrue(terms.isFinishing)
        // The application reaches the agent: his pending list holds the holder's name.
        val pending = post("GetPendingRequests", """{"MobileNumber":"$agentMobile"}""")
        assertTrue(pending, pending.contains("فهد ناصر القحطاني") && !pending.contains("متفرغ"))

        // a second application is refused with the server's reasons
        row(menu, 1)
        // Opening the job row again runs CanApplyForJob, whose refusal starts with the server's
        // reason; dismissing it closes the form.
        val again = next(menu, JobRequest::class.java)
        waitUntil("CanApplyForJob") { alertShown() }
        assertTrue(alert().startsWith("لديك طلب سابق"))
        assertTrue(again.isFinishing)
    }

    @Test
    fun agentAcceptsTheRequestNamingHimAndIsLockedToMemberJob() {
        // Sends an application naming agent 2002 straight to the server, so the agent has one
        // pending request without going through the holder's screens.
        post("ApplyForJob", """{"Gender":"1","HolderNumber":"2001","IsAgent":"0","RequestType":"2","RequestJob":"3","AgentNo":"2002",
            "IsAvailable":true,"DocumentDate":"15-10-1446","Notes":"","IsTermsAccepted":true}""")
        val menu = openMenu(agentMobile)
        row(menu, 1)
        val form = next(menu, JobRequest::class.java)
        // For the agent, the work choice is preset to member and both work pickers are disabled.
        waitUntil("the lookups") { field(form, R.id.desire_work) == "عضو مجموعة" }
        assertFalse(form.findViewById<TextInputLayout>(R.id.desire_work).editText!!.isEnabled)
        assertFalse(form.findViewById<TextInputLayout>(R.id.work_type).editText!!.isEnabled)

        row(menu, 2)
        val pending = next(menu, PendingJobRequest::class.java)
        assertEquals(app.getString(R.string.reply_request_form), pending.supportActionBar!!.title)
        val list = pending.findViewById<ListView>(android.R.id.list)
        // Exactly one pending row is expected, the application posted above.
        waitUntil("GetPendingRequests") { list.childCount == 1 }
        assertTrue(visibleTexts(pending).any { it.contains("فهد ناصر القحطاني") })
        list.getChildAt(0).findViewById<View>(R.id.btnAccept).performClick()
        waitUntil("ReplyForRequest") { alertShown() }
        assertEquals(app.getString(R.string.success), alert())
        // Accepting shows success, and dismissing it finishes the list screen.
        assertTrue(pending.isFinishing)

        // the reply took the request off the agent's list
        val after = launch(PendingJobRequest::class.java)
        // The adapter is set only once GetPendingRequests has answered, so its presence marks the
        // reload; a count of 0 shows the reply removed the request.
        waitUntil("GetPendingRequests") { after.findViewById<ListView>(android.R.id.list).adapter != null }
        assertEquals(0, after.findViewById<ListView>(android.R.id.list).count)
    }

    @Test
    fun failedRequestsShowTheSystemError() {
        post("ApplyForJob", """{"Gender":"1","HolderNumber":"2001","IsAgent":"0","RequestType":"2","RequestJob":"3","AgentNo":"2002",
            "IsAvailable":true,"DocumentDate":"15-10-1446","Notes":"","IsTermsAccepted":true}""")
        signedIn("2", "1,5,7,10,11", agentMobile)
        val pending = launch(PendingJobRequest::class.java)
        val list = pending.findViewById<ListView>(android.R.id.list)
        waitUntil("GetPendingRequests") { list.childCount == 1 }
        // The server stops only after the list has loaded, so the accept tap is the request that
        // fails; the list opened next fails at its own load.
        serverDown()
        list.getChildAt(0).findViewById<View>(R.id.btnAccept).performClick()
        waitSystemError(pending)
        waitSystemError(launch(PendingJobRequest::class.java))

        val menu = launch(ShareHoldersNew::class.java)
        waitSystemError(menu)
        // With its record failed, the menu still opens the form from row 1, but the form's loads
        // fail too and its pickers have nothing to open.
        row(menu, 1)
        val form = next(menu, JobRequest::class.java)
        waitSystemError(form)
        tapsOpenNothing(form, R.id.desire_work, R.id.work_type)

        // The terms screen reads the request as JSON from the obj extra, so it can be launched
        // without going through the form.
        val terms = launch(JobRequestConfirmation::class.java, Intent(app, JobRequestConfirmation::class.java)
            .putExtra("obj", """{"RequestType":"1","DocumentDate":"15-10-1446"}"""))
        terms.findViewById<CheckBox>(R.id.terms_checkbook).performClick()
        click(terms, R.id.job_request)
        waitSystemError(terms)
        // with no connection nothing is sent, and the user is told so
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(terms, R.id.job_request)
        waitUntil("the no-connection message") { snackbar(terms) == app.getString(R.string.no_internet) }
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun jobFormWaitsForTheListsItsPickersShow() {
        // the agents answer but the lookups fail: the agent's form is filled all the same
        val lookups = apis.remove("GetLookUps/")!!
        val agentForm = next(openMenu(agentMobile).also { row(it, 1) }, JobRequest::class.java)
        waitSystemError(agentForm)
        // The agents arrive even though the lookups failed, and the agent's holder number is still
        // filled in.
        waitUntil("the agents") { try { agentForm.agentModel; true } catch (e: UninitializedPropertyAccessException) { false } }
        assertEquals("2002", field(agentForm, R.id.holder_number))
        tapsOpenNothing(agentForm, R.id.desire_work, R.id.work_type)

        // the lookups answer but the agents fail: a holder who picks work through an agent can't open the agent list
        apis["GetLookUps/"] = lookups
        apis.remove("GetAllAgents")
        val form = next(openMenu(holderMobile).also { row(it, 1) }, JobRequest::class.java)
        waitSystemError(form)
        waitUntil("the lookups") { try { form.lookup; true } catch (e: UninitializedPropertyAccessException) { false } }
        pick(form, R.id.desire_work, "عضو مجموعة")
        pick(form, R.id.work_type, "عن طريق وكيل")
        tapsOpenNothing(form, R.id.agent_name)
    }
}
