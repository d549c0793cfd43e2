/*
 * Runs the field forms end to end against the test server. admin() seeds the admin session and an
 * internet-capable network, menuRow opens HajeSystemScreen once its seven rows load, and pick,
 * answer and attachPhotos fill a form through ListSelectValue, the question list and the image
 * picker. A save sends a report that server.reports() records under a key, and the attached photos
 * then go up through WorkManager, which uploaded checks against server.uploads(). Other tests
 * cover queueing the evaluation in OFFLINE_FORM with no network, the system error with the server
 * down, pickers that stay shut before their lists load, upload retries and location updates that
 * stop with the screen.
 */
package app.belrirel

import android.app.Activity
import android.app.ProgressDialog
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.belrirel.new_app.ui.FormDetails
import app.belrirel.new_app.ui.HajeSystemScreen
import app.belrirel.new_app.ui.SendRequestActivity
import app.belrirel.new_app.ui.adapter.QuestionAdapter
import app.belrirel.new_app.ui.violation.AddViolationActivity
import app.belrirel.ui_new.activity.ListSelectValue
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.esafirm.imagepicker.features.ImagePickerActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/** An evaluation form (online and offline), a violation report, a request, and their photos' uploads. */
class FormsTest : AppTest() {

    /** The seed user admin's session as LoginUserName leaves it (every permission, management 1). */
    private fun admin() {
        signedIn("2", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15", "966500000001", "admin", "101")
        // ROW_USER_ID 1001 reappears as UserId in the sent violation and request, and at the head
        // of the queued offline form.
        prefs().saveFlag("ROW_USER_ID", "1001")
        prefs().saveFlag("MANAGMENT_ID", "1")
        // as on a phone, the network the device is on reaches the internet (the uploads wait for it)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    private fun tap(list: ListView, position: Int) =
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

    /** HajeSystemScreen once its forms have loaded, with menu row [row] tapped. */
    private fun menuRow(row: Int): HajeSystemScreen {
        val screen = launch(HajeSystemScreen::class.java)
        val list = screen.findViewById<ListView>(R.id.list_view)
        // Seven rows is the full menu; row 6 switches the list to two evaluation forms, and back
        // brings the seven rows back.
        waitUntil("the menu") { list.adapter?.count == 7 }
        tap(list, row)
        return screen
    }

    /** Taps [field] (once its list has loaded), picks [name] in ListSelectValue and hands the answer back. */
    private fun pick(a: Activity, field: Int, name: String) {
        waitUntil("the list behind $field") {
            // While the list is loading the click can throw or start nothing, so runCatching
            // swallows the failure and the click is retried until ListSelectValue is requested.
            runCatching { click(a, field) }
            shadowOf(a).peekNextStartedActivityForResult()?.intent?.component?.className == ListSelectValue::class.java.name
        }
        pickFromList(a, name)
        assertEquals(name, a.findViewById<TextView>(field).text)
    }

    /** Two photos in the picker's folder, attached through "اختيار صور". */
    private fun attachPhotos(a: Activity) {
        // A fresh temp folder on each call, so each attach sees exactly these two files.
        val folder = Files.createTempDirectory("photos").toFile()
        for (name in listOf("a.png", "b.jpg")) {
            // Two 8x6 images, one PNG and one JPEG, each written in the format named by its file
            // extension.
            ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), name.substringAfter('.'), File(folder, name))
        }
        System.setProperty("imagepicker.dir", folder.path)
        click(a, R.id.layoutSelectPic)
        val choice = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // Position 1 of the source dialog starts ImagePickerActivity for a result.
        choice.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        // Also drains the same start from the plain queue, so later null checks see only new
        // starts.
        shadowOf(a).nextStartedActivity
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, request.intent).create().get()
        // The picker is created from the request intent and its result handed back by hand, since
        // nothing runs it on its own.
        shadowOf(a).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun answer(form: FormDetails, question: Int, option: Int) {
        val list = form.findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView binds only rows near the viewport, so the question is scrolled to and
        // waited for before its radio button is clicked.
        list.scrollToPosition(question)
        waitUntil("question $question") { list.findViewHolderForAdapterPosition(question) != null }
        val row = list.findViewHolderForAdapterPosition(question)!!.itemView
        (row.findViewById<RadioGroup>(R.id.radioGroupAnswers).getChildAt(option) as RadioButton).performClick()
    }

    private fun shows(a: Activity, text: String) = waitUntil(text) { visibleTexts(a).contains(text) }

    private fun succeeded() = waitUntil("the success dialog") {
        // Only a success dialog that is still showing counts, so an earlier dismissed one cannot
        // end the wait.
        ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).message == app.getString(R.string.success) } == true
    }

    /** FormDetails for the first form of the menu's evaluation row, with its questions shown. */
    private fun openForm(): FormDetails {
        val screen = menuRow(6)
        tap(screen.findViewById(R.id.list_view), 0)
        val form = next(screen, FormDetails::class.java) as FormDetails
        waitUntil("the questions") { form.findViewById<RecyclerView>(R.id.recyclerView).adapter is QuestionAdapter }
        return form
    }

    /** The worker's uploads reached the report's row: [count] compressed copies, one cache file each (<time>_<work>_sent). */
    private fun uploaded(key: String, count: Int) {
        waitUntil("$count photos under $key") { server.uploads()[key]?.size == count }
        val files = server.uploads()[key]!!
        // Every uploaded name must end in _sent with content, and the set size proves the names
        // are distinct.
        assertTrue(files.all { it.get("fileName").asString.endsWith("_sent") && it.get("bytes").asInt > 0 })
        assertEquals(count, files.map { it.get("fileName").asString }.toSet().size)
    }

    @Test
    fun evaluationIsAnsweredQueuedOfflineAndSentWithItsPhotos() {
        admin()
        val screen = menuRow(6)
        val list = screen.findViewById<ListView>(R.id.list_view)
        // After row 6 the list shows two forms, the second being the transport evaluation.
        assertEquals(2, list.adapter.count)
        assertEquals("تقييم النقل", list.adapter.getItem(1))
        tap(list, 0)
        val form = next(screen, FormDetails::class.java) as FormDetails
        // Going back on the menu restores its seven rows while the form stays open.
        screen.onBackPressed()
        assertEquals(7, list.adapter.count)

        val questions = form.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the questions") { questions.adapter is QuestionAdapter }
        assertEquals("تقييم مخيمات منى", form.findViewById<TextView>(R.id.txtFormName).text)
        assertEquals("إدارة المتابعة والتقييم", form.supportActionBar!!.title)
        assertEquals(3, questions.adapter!!.itemCount)
        pick(form, R.id.txtSelectSex, "باكستان")
        pick(form, R.id.txtDeskTopNum, "مجموعة الخدمة الميدانية 101")
        answer(form, 0, 0)
        answer(form, 1, 0)
        shadowOf(form).clickMenuItem(R.id.action_save)
        // With the third question unanswered, saving is refused.
        shows(form, app.getString(R.string.please_fill_fields))

        // the third question answered, saved with no network: it waits in OFFLINE_FORM
        answer(form, 2, 1)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // A null active network is what makes the form save offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(form).clickMenuItem(R.id.action_save)
        shows(form, app.getString(R.string.offline_alert))
        val queued = prefs().getByParameter("OFFLINE_FORM") as String
        // The queued form is one #-separated string that starts with user id 1001 and carries
        // group 101, ending in the answers joined by $ as question:answer, so option 0 for
        // questions 1 and 2 and option 1 for question 3 give 1:ممتاز$2:نعم$3:لا.
        assertTrue(queued, queued.startsWith("1001#") && queued.endsWith("#101#1#1#2#0*0#1:ممتاز$2:نعم$3:لا"))
        assertTrue(server.reports().isEmpty())

        shadowOf(connectivity).setActiveNetworkInfo(network)
        attachPhotos(form)
        // Saving again with the network back sends the form together with its two photos.
        shadowOf(form).clickMenuItem(R.id.action_save)
        succeeded()
        // the queued form stays for the menu to offer, and no loading is left under the dialog
        assertEquals(queued, prefs().getByParameter("OFFLINE_FORM"))
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
        // single() fails unless exactly one report was sent.
        val (key, sent) = server.reports().entries.single()
        assertTrue(key.startsWith("Assessment/"))
        // The picked nationality goes out as its id "2", and the third answer as its text.
        assertEquals("2", sent.get("Nationality").asString)
        assertEquals("لا", sent.getAsJsonObject("Answers").get("3").asString)
        uploaded(key, 2)
        // Pressing the positive button on the success dialog closes the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the form to close") { form.isFinishing }
    }

    @Test
    fun violationIsRecordedWithItsPhotos() {
        admin()
        // A queued offline form is set first and checked at the end, so a violation save must
        // leave it as it is.
        prefs().saveFlag("OFFLINE_FORM", "queued")
        val screen = menuRow(4)
        val violation = next(screen, AddViolationActivity::class.java)
        click(violation, R.id.btnSave)
        shows(violation, app.getString(R.string.please_fill_fields))

        pick(violation, R.id.txtDeskTopNum, "مجموعة الخدمة الميدانية 102")
        pick(violation, R.id.txtViewRecord, "نظافة غير كافية")
        pick(violation, R.id.txtViewContractor, "مؤسسة النظافة الحديثة")
        pick(violation, R.id.txtMash3ar, "منى")
        violation.findViewById<TextInputLayout>(R.id.txtViewNote).editText!!.setText("نفايات عند المدخل")
        // no record number yet
        click(violation, R.id.btnSave)
        // Without a record number the save sends nothing.
        assertTrue(server.reports().isEmpty())

        violation.findViewById<TextInputLayout>(R.id.txtViewRecordNumber).editText!!.setText("77")
        attachPhotos(violation)
        click(violation, R.id.btnSave)
        succeeded()
        val (key, sent) = server.reports().entries.single()
        assertTrue(key.startsWith("Violation/"))
        // Each picked name goes out as its id, alongside the typed record number 77, ROW_USER_ID
        // 1001 and the typed note.
        assertEquals(listOf("2", "102", "1", "2", "77", "1001", "نفايات عند المدخل"),
            listOf("Contractor", "GroupId", "Mashaer", "ViolationTypeId", "ParerSerialNo", "UserId", "Note").map { sent.get(it).asString })
        uploaded(key, 2)
        assertEquals("queued", prefs().getByParameter("OFFLINE_FORM"))
    }

    @Test
    fun requestIsSentWithItsNote() {
        admin()
        prefs().saveFlag("OFFLINE_FORM", "queued")
        val screen = menuRow(5)
        val request = next(screen, SendRequestActivity::class.java)
        assertEquals("إضافة طلب", (request as AppCompatActivity).supportActionBar!!.title)
        click(request, R.id.btnSave)
        shows(request, app.getString(R.string.please_fill_fields))
        assertTrue(server.reports().isEmpty())

        request.findViewById<TextInputLayout>(R.id.txtViewNote).editText!!.setText("نحتاج مراوح إضافية في المخيم")
        click(request, R.id.btnSave)
        succeeded()
        val (key, sent) = server.reports().entries.single()
        assertTrue(key.startsWith("Request/"))
        assertEquals("نحتاج مراوح إضافية في المخيم", sent.get("Note").asString)
        assertEquals("1001", sent.get("UserId").asString)
        assertEquals("queued", prefs().getByParameter("OFFLINE_FORM"))
        // No progress dialog stays showing behind the success dialog.
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
    }

    @Test
    fun failedRequestsShowTheSystemError() {
        admin()
        // Every form is filled while the server is up, so after serverDown only the saves fail.
        val form = openForm()
        pick(form, R.id.txtSelectSex, "باكستان")
        pick(form, R.id.txtDeskTopNum, "مجموعة الخدمة الميدانية 101")
        for (question in 0..2) answer(form, question, 0)
        val violation = launch(AddViolationActivity::class.java)
        pick(violation, R.id.txtDeskTopNum, "مجموعة الخدمة الميدانية 102")
        pick(violation, R.id.txtViewRecord, "نظافة غير كافية")
        pick(violation, R.id.txtViewContractor, "مؤسسة النظافة الحديثة")
        pick(violation, R.id.txtMash3ar, "منى")
        violation.findViewById<TextInputLayout>(R.id.txtViewRecordNumber).editText!!.setText("77")
        val request = launch(SendRequestActivity::class.java)
        request.findViewById<TextInputLayout>(R.id.txtViewNote).editText!!.setText("نحتاج مراوح إضافية في المخيم")

        serverDown()
        shadowOf(form).clickMenuItem(R.id.action_save)
        waitSystemError(form)
        click(violation, R.id.btnSave)
        waitSystemError(violation)
        click(request, R.id.btnSave)
        waitSystemError(request)
        // the lookups of screens opened now
        waitSystemError(launch(FormDetails::class.java))
        waitSystemError(launch(AddViolationActivity::class.java))
    }

    @Test
    fun pickersAndSaveWaitForTheirLists() {
        admin()
        // offline with nothing cached: no list ever loads
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val violation = launch(AddViolationActivity::class.java)
        // Each of the four pickers is tapped while its list has not loaded.
        for (field in listOf(R.id.txtViewContractor, R.id.txtViewRecord, R.id.txtDeskTopNum, R.id.txtMash3ar)) {
            click(violation, field)
        }
        assertNull(shadowOf(violation).nextStartedActivity)
        val form = launch(FormDetails::class.java)
        click(form, R.id.txtSelectSex)
        click(form, R.id.txtDeskTopNum)
        // Save is tried as well, and it starts nothing either.
        shadowOf(form).clickMenuItem(R.id.action_save)
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test
    fun requestPhotosThatFailToUploadAreRetried() {
        admin()
        // the network is not yet validated: the uploads wait for it
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The real capabilities are kept so they can be restored after the save.
        val network = connectivity.activeNetwork!!
        val internet = connectivity.getNetworkCapabilities(network)!!
        // An empty capabilities object replaces them, so the report goes out while the photo
        // uploads stay queued.
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        val request = next(menuRow(5), SendRequestActivity::class.java)
        request.findViewById<TextInputLayout>(R.id.txtViewNote).editText!!.setText("نحتاج مراوح إضافية في المخيم")
        attachPhotos(request)
        click(request, R.id.btnSave)
        succeeded()

        // The server goes down before the uploads may run, so their first attempt fails.
        serverDown()
        shadowOf(connectivity).setNetworkCapabilities(network, internet)
        // Setting capabilities alone notifies nobody, so each registered callback is told that the
        // network now has internet.
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, internet) }
        val waiting = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()
        waitUntil("both uploads to wait for a retry") {
            // An enqueued work with runAttemptCount 1 has run once, failed and now waits for a
            // retry, and both photos must be in that state.
            WorkManager.getInstance(app).getWorkInfos(waiting).get().count { it.runAttemptCount == 1 } == 2
        }
    }

    @Test
    fun locationUpdatesStopWithTheScreen() {
        admin()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        for (cls in listOf(FormDetails::class.java, AddViolationActivity::class.java)) {
            // setup() takes the screen through create, start and resume, which is where it
            // registers its location listener.
            val screen = Robolectric.buildActivity(cls).setup()
            assertTrue(locations.locationUpdateListeners.isNotEmpty())
            // After destroy no listener remains, and the loop checks each screen separately.
            screen.pause().stop().destroy()
            assertTrue(locations.locationUpdateListeners.isEmpty())
        }
    }
}
