package app.belrirel

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.SharedPref
import com.blikoon.qrcodescanner.QrCodeActivity
import com.karumi.dexter.Dexter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** Starts a fresh replacement server for each test and drives the app as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    private var down = false

    @Before
    fun startServer() {
        server = StubServer.start(8085)
    }

    @After
    fun stopServer() {
        // the application is created anew for each test, WorkManager's singletons are not
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // nor is Dexter's, which would keep a request a test left open
        Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // nor Material's snackbar queue, where a test's last snackbar would hold back the next test's
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        if (!down) server.stop()
    }

    /** Stops the replacement server, as a dropped connection would: the app's requests fail from now on. */
    fun serverDown() {
        server.stop()
        down = true
    }

    val app get() = RuntimeEnvironment.getApplication()

    fun prefs(): SharedPref = SharedPref.getInstance(app)

    /** Runs the main looper until [done] holds (the server answers on other threads), 10 s at most. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The activity [from] started last, checked to be [cls], brought up with its intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("no activity started from ${from.javaClass.simpleName}", intent)
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    /** Answers the ListSelectValue that [from] started for a result by picking the row named [name]. */
    fun pickFromList(from: Activity, name: String) {
        val request = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).nextStartedActivity
        assertEquals(ListSelectValue::class.java.name, request.intent.component!!.className)
        val picker = launch(ListSelectValue::class.java, request.intent)
        val map = request.intent.getSerializableExtra("map") as Map<*, *>
        val list = picker.findViewById<ListView>(android.R.id.list)
        list.performItemClick(null, (0 until list.count).first { map[list.getItemAtPosition(it)] == name }, 0)
        assertTrue(picker.isFinishing)
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the QR scanner that [from]'s scan button starts with a code holding [content]. */
    fun scanQr(from: Activity, content: String) {
        click(from, R.id.imgScanQRCode)
        val request = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).nextStartedActivity
        val scanner = launch(QrCodeActivity::class.java, request.intent)
        type(scanner, android.R.id.edit, content)
        click(scanner, android.R.id.button1)
        shadowOf(from).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /** POSTs [body] to the replacement server's [path], as the app does; the reply, checked to be 200. */
    fun post(path: String, body: String): String =
        (URL(app.getString(R.string.link) + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(body.toByteArray()) }
            assertEquals(200, responseCode)
            inputStream.bufferedReader().readText()
        }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    /** The text of the last snackbar shown on [activity]. */
    fun snackbar(activity: Activity): String? {
        var text: String? = null
        fun walk(v: View) {
            if (v.id == R.id.snackbar_text) text = (v as TextView).text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return text
    }

    /** Waits for the system error that a failed request shows on [activity], and for no loading dialog left. */
    fun waitSystemError(activity: Activity) = waitUntil("the system error") {
        snackbar(activity) == app.getString(R.string.system_error) && ShadowDialog.getLatestDialog()?.isShowing != true
    }

    /** The texts a user sees on [activity]'s screen, in layout order. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** The session a sign-in leaves, as the login screens save it. */
    fun signedIn(userType: String, permissions: String, mobile: String, userId: String = "", groupId: String = "") {
        val p = prefs()
        p.saveFlag("first_time_register", true)
        p.saveFlag("USER_TYPE", userType)
        p.saveFlag("USER_PERMISSION", permissions)
        p.saveFlag("MOB_NUM", mobile)
        p.saveFlag("USER_ID", userId)
        p.saveFlag("P_GROUP_ID", groupId)
    }
}
