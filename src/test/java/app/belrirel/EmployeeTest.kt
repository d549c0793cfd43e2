/*
 * Exercises the employee section as a signed-in user reaches it from the dashboard. employeeMenu
 * opens EMPMainScreen and waits for the record, and row taps the menu by position: 0 record, 1
 * violations, 2 leave form, 3 certificate, 4 approvals. The leave and certificate forms are filled
 * through pickers and judged by the latest alert's message. The approval test seeds leaves with
 * post before the manager's menu opens, and feeds each details screen's result back to the list by
 * hand. The last test takes the server down and checks that each screen shows the system error and
 * opens no picker.
 */
package app.belrirel

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.ListShowValue
import app.belrirel.new_app.ui.emp.EMPLeaveRequestDetails
import app.belrirel.new_app.ui.emp.EMPLeaveRequestsActivity
import app.belrirel.new_app.ui.emp.EMPMainScreen
import app.belrirel.new_app.ui.emp.EMPVacation
import app.belrirel.new_app.ui.emp.EMPVioation
import app.belrirel.new_app.ui.emp.GenerateEMPCertificate
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The employee menu, violations, leave requests and their approval, certificates. */
class EmployeeTest : AppTest() {

    private val employee = "966500000003"   // seed user "employee": permissions 1,2,10,11; manager is admin
    private val manager = "966500000001"    // seed user "admin": all permissions, LEAVE_REQUESTS among them

    /** Signs in as [mobile], taps the dashboard's employee tile and waits for the employee's record. */
    private fun employeeMenu(mobile: String, permissions: String): EMPMainScreen {
        // Always signs in with "2" as the first argument; only the permission list differs between
        // callers, and it decides whether row 4 opens the approvals.
        signedIn("2", permissions, mobile)
        val dashboard = launch(AppDashboard::class.java)
        click(dashboard, R.id.imgEmp)
        val menu = next(dashboard, EMPMainScreen::class.java)
        // The name is filled by a lookup after the screen is created, so the menu is returned only
        // once that lookup has landed.
        waitUntil("the employee's name") { menu.findViewById<TextView>(R.id.txtViewEmpName).text.isNotEmpty() }
        return menu
    }

    private fun row(menu: Activity, position: Int) {
        // Clicks by position with a null view, then idles the main looper so that any start or
        // message the listener posts has happened before the caller checks.
        menu.findViewById<ListView>(R.id.list_view).performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The form fields are TextInputLayouts, and the inner EditText is what takes text and clicks.
     */
    private fun field(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).editText!!

    private fun press(button: Int) {
        // Acts on the most recently created AlertDialog, so callers press only right after the
        // dialog they expect has appeared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun alert(): String = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun employeeSeesHerRecordAndViolationsButNotTheApprovals() {
        val menu = employeeMenu(employee, "1,2,10,11")
        assertEquals("سارة محمد الغامدي", menu.findViewById<TextView>(R.id.txtViewEmpName).text.toString())
        assertTrue(menu.findViewById<ImageView>(R.id.imageView4).drawable is BitmapDrawable)

        row(menu, 0)
        val record = visibleTexts(next(menu, ListShowValue::class.java))
        // containsAll keeps the check free of the order of the record's rows and of any other
        // values shown.
        assertTrue(record.toString(), record.containsAll(listOf("5003", "966500000003", "1990/11/21", "s.ghamdi@example.com")))

        row(menu, 1)
        val violations = next(menu, EMPVioation::class.java)
        waitUntil("the violations") { visibleTexts(violations).contains("تأخر عن الدوام") }
        assertTrue(!visibleTexts(violations).contains("غياب بدون عذر"))

        // the approvals need LEAVE_REQUESTS, which this employee lacks
        row(menu, 4)
        assertNull(shadowOf(menu).nextStartedActivity)
        assertTrue(visibleTexts(menu).contains(menu.getString(R.string.no_permission_to_access_service)))
    }

    @Test
    fun employeeRequestsLeaveWithAReplacementColleague() {
        val menu = employeeMenu(employee, "1,2,10,11")
        row(menu, 2)
        val form = next(menu, EMPVacation::class.java)
        // The colleagues load behind a progress dialog, and its dismissal marks the end of the
        // lookup.
        waitUntil("the colleagues") { ShadowDialog.getLatestDialog()?.isShowing == false }

        // Only the number of days is filled, so saving must stop at the fill-fields alert.
        field(form, R.id.txtNumberDay).setText("3")
        click(form, R.id.notification_save)
        assertEquals(form.getString(R.string.please_fill_fields), alert())

        field(form, R.id.txtStartDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months are zero-based: 11 is December, so the start date sent is
            // 2026-12-20, which the manager's list below shows as 2026-12-20T00:00:00.
            updateDate(2026, 11, 20)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        field(form, R.id.txtVactionType).performClick()
        pickFromList(form, "اضطرارية")
        field(form, R.id.txtEMPInstead).performClick()
        pickFromList(form, "ماجد فيصل الشهري")
        click(form, R.id.notification_save)
        waitUntil("the request's answer") { alert() == form.getString(R.string.job_request_success) }

        // The new request is read back through the manager's waiting list on the server, not
        // through any screen.
        val waiting = post("GetEmployeeLeaveRequest", """{"MobileNo":"$manager"}""")
        assertTrue(waiting, waiting.contains("\"START_DATE\":\"2026-12-20T00:00:00\"") && waiting.contains("اضطرارية"))
    }

    @Test
    fun employeeGetsACertificateImageForTheChosenAddressee() {
        val menu = employeeMenu(employee, "1,2,10,11")
        row(menu, 3)
        val form = next(menu, GenerateEMPCertificate::class.java)
        waitUntil("the addressees") { ShadowDialog.getLatestDialog()?.isShowing == false }
        // Generating before any addressee is chosen is refused with the fill-fields alert.
        click(form, R.id.btnCertGenerate)
        assertEquals(form.getString(R.string.please_fill_fields), alert())

        click(form, R.id.layoutSelectOrgnization)
        pickFromList(form, "البنك الأهلي")
        assertEquals("البنك الأهلي", form.findViewById<TextView>(R.id.row_text).text.toString())
        form.findViewById<RadioButton>(R.id.rdButtonwithSalary).isChecked = true
        click(form, R.id.btnCertGenerate)
        waitUntil("the certificate") { alert() == form.getString(R.string.success) }
        // The success dialog's neutral button opens the generated image with an ACTION_VIEW intent
        // whose data is the file path, so it can be decoded and read straight from disk.
        press(DialogInterface.BUTTON_NEUTRAL)

        val view = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/*", view.type)
        val image = BitmapFactory.decodeFile(view.data.toString())
        assertEquals(900, image.width)
        val first = File(view.data.toString()).readBytes()

        // a later certificate, to another addressee without the salary, shows its own image
        row(menu, 3)
        val other = next(menu, GenerateEMPCertificate::class.java)
        waitUntil("the addressees") { ShadowDialog.getLatestDialog()?.isShowing == false }
        click(other, R.id.layoutSelectOrgnization)
        pickFromList(other, "إلى من يهمه الأمر")
        click(other, R.id.btnCertGenerate)
        waitUntil("the certificate") { alert() == other.getString(R.string.success) }
        press(DialogInterface.BUTTON_NEUTRAL)
        // Another addressee without the salary must give different bytes, so the second view
        // cannot show the first certificate's content.
        assertFalse(first.contentEquals(File(shadowOf(other).nextStartedActivity.data.toString()).readBytes()))
    }

    @Test
    fun managerApprovesOneLeaveAndDeclinesAnotherAndTheListEmpties() {
        // Seeds two waiting leaves straight on the server: type 1 starting 2026/12/21 and type 3
        // starting 2026/12/23, each for two days with replacement 5002.
        for (type in listOf("1", "3")) {
            post("Requestleave", """{"MobileNumber":"$employee","StartDate":"2026/12/2$type","NoOfDays":"2","RepEmpID":"5002","LeaveType":"$type"}""")
        }
        // Unlike the employee's list, this one lets row 4 open the approvals.
        val menu = employeeMenu(manager, "1,2,9")
        row(menu, 4)
        val approvals = next(menu, EMPLeaveRequestsActivity::class.java)
        val list = approvals.findViewById<ListView>(android.R.id.list)
        // The adapter is set only once the waiting leaves arrive, hence the null-safe count.
        waitUntil("the waiting leaves") { list.adapter?.count == 2 }

        // each answered leave leaves the list: the first is approved, then the second declined
        val answers = listOf(Triple(R.id.btnApprove, R.string.leave_request_approved, listOf("2026/12/21", "2026/12/22")),
            Triple(R.id.btnDecline, R.string.leave_request_rejected, listOf("2026/12/23", "2026/12/24")))
        for ((i, answer) in answers.withIndex()) {
            // Always opens the top row, because an answered leave drops off and the second pass
            // finds the other leave at position 0.
            list.adapter.getView(0, null, list).performClick()
            val request = shadowOf(approvals).nextStartedActivityForResult
            // The approvals start the details for a result, and the test launches that intent
            // itself since Robolectric starts no activity on its own.
            val details = launch(EMPLeaveRequestDetails::class.java, request.intent)
            // Two-day leaves starting on the 21st and the 23rd end on the 22nd and the 24th, which
            // are the from and to dates expected on each pass.
            assertEquals(listOf("سارة محمد الغامدي") + answer.third, listOf(R.id.txtEmployeeName, R.id.txtFromDate, R.id.txtToDate)
                .map { details.findViewById<TextView>(it).text.toString() })
            click(details, answer.first)
            waitUntil("the answer") { alert() == details.getString(answer.second) }
            press(DialogInterface.BUTTON_POSITIVE)
            assertTrue(details.isFinishing)
            // Handing the result back makes the list reload; the expected count 1 - i is 1 after
            // the approval and 0 after the decline.
            shadowOf(approvals).receiveResult(request.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
            waitUntil("the list without it") { list.adapter.count == 1 - i }
        }
    }

    @Test
    fun employeeScreensShowTheSystemErrorAndOpenNoPickerWhenTheServerIsDown() {
        post("Requestleave", """{"MobileNumber":"$employee","StartDate":"2026/12/21","NoOfDays":"2","RepEmpID":"5002","LeaveType":"1"}""")
        val menu = employeeMenu(manager, "1,2,9")
        row(menu, 4)
        val approvals = next(menu, EMPLeaveRequestsActivity::class.java)
        val list = approvals.findViewById<ListView>(android.R.id.list)
        waitUntil("the waiting leave") { list.adapter?.count == 1 }
        list.adapter.getView(0, null, list).performClick()
        // The details screen is opened while the server is still up, so only its answer fails.
        val details = launch(EMPLeaveRequestDetails::class.java, shadowOf(approvals).nextStartedActivityForResult.intent)
        // Drains the leftover start so that the null checks further down see only new starts.
        shadowOf(approvals).nextStartedActivity
        serverDown()

        click(details, R.id.btnApprove)
        waitSystemError(details)
        row(menu, 1)
        waitSystemError(next(menu, EMPVioation::class.java))
        row(menu, 4)
        waitSystemError(next(menu, EMPLeaveRequestsActivity::class.java))
        row(menu, 2)
        val form = next(menu, EMPVacation::class.java)
        waitSystemError(form)
        field(form, R.id.txtEMPInstead).performClick()
        // With no colleagues loaded, the replacement field starts nothing.
        assertNull(shadowOf(form).nextStartedActivity)
        row(menu, 3)
        val certificate = next(menu, GenerateEMPCertificate::class.java)
        waitSystemError(certificate)
        click(certificate, R.id.layoutSelectOrgnization)
        assertNull(shadowOf(certificate).nextStartedActivity)

        // a menu whose record did not load opens nothing that shows the record
        val again = launch(EMPMainScreen::class.java)
        waitSystemError(again)
        // Rows 0, 1 and 3 rely on the loaded record, and each must start nothing.
        for (position in listOf(0, 1, 3)) {
            row(again, position)
            assertNull(shadowOf(again).nextStartedActivity)
        }
    }
}
