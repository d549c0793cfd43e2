/*
 * Drives the registration and sign-in screens under Robolectric and checks the dialogs, snackbars
 * and saved preferences each step produces. Each test launches a screen, fills its fields and
 * clicks. Work done in the background is awaited with waitUntil, and next then picks up the screen
 * that was started. A screen started for a result is run by answer, which passes its result back
 * to the caller. The last test calls serverDown part way through, and every request after that is
 * checked with waitSystemError.
 */
package app.belrirel

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.LoginUserName
import app.belrirel.new_app.ui.hajjServices.LoginAsHajj
import app.belrirel.new_app.ui.hajjServices.UpdateHajjInfoActivity
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.ui.register.RegisterMobile
import app.belrirel.ui.register.RegisterMobile2
import app.belrirel.ui_new.activity.ListSelectValue
import com.a2a.android.hbtf.data.DataAccessManager
import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.android.material.textfield.TextInputLayout
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Registering by mobile and code, signing in by user name, and the pilgrim's sign-in. */
class SignInTest : AppTest() {

    /**
     * Returns whichever AlertDialog was shown last. After a press that opens a second dialog, it
     * returns the new one.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun dialogMessage() = shadowOf(dialog()).message.toString()

    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        // Idling the main looper runs the work the click posted, such as showing the next dialog,
        // before the test reads the dialog again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * The !! fails the test at once if the layout holds no EditText.
     */
    private fun field(activity: Activity, layout: Int) = activity.findViewById<TextInputLayout>(layout).editText!!

    /** Brings up the screen [from] started for a result, lets [act] work on it, and returns its answer. */
    private fun <T : Activity> answer(from: Activity, cls: Class<T>, act: (T) -> Unit) {
        // Takes the pending start off the caller's queue, so each call uses up exactly one
        // start-for-result.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(cls.name, started.intent.component!!.className)
        val screen = launch(cls, started.intent)
        act(screen)
        // Passing the original request intent lets Robolectric match it to its request code, so
        // the caller's onActivityResult sees the screen's result code and data.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun registerByMobileAndVerifyTheCode() {
        val register = launch(RegisterMobile::class.java)
        click(register, R.id.register)
        // With the number empty, the screen answers invalid_mobile; a 4-digit number instead gives
        // mobile_too_short.
        assertEquals(app.getString(R.string.invalid_mobile), dialogMessage())
        type(register, R.id.mobile_register_number, "0512")
        click(register, R.id.register)
        assertEquals(app.getString(R.string.mobile_too_short), dialogMessage())

        type(register, R.id.mobile_register_number, "0500000002")
        click(register, R.id.register)
        // The number is confirmed in international form: "0500000002" loses its leading 0 and
        // gains +966, giving "+966500000002", the same key the server uses below.
        assertTrue(dialogMessage().contains("+966500000002"))
        press(AlertDialog.BUTTON_POSITIVE)
        // The code request runs in the background, and the screen finishes only once the reply
        // arrives.
        waitUntil("the code request") { register.isFinishing }
        val verify = next(register, RegisterMobile2::class.java)
        // Reads the code issued at registration, before the resend below issues another one.
        val code = server.codeFor("966500000002")!!

        // a wrong code offers to send it again
        type(verify, R.id.verification_code, "0000")
        click(verify, R.id.validate_button)
        assertEquals(app.getString(R.string.invalid_verfication_code), dialogMessage())
        press(AlertDialog.BUTTON_POSITIVE)
        // Pressing OK on the error opens a second dialog, which offers to resend the code.
        assertTrue(dialogMessage().contains(app.getString(R.string.re_send_confirmation)))
        press(AlertDialog.BUTTON_POSITIVE)
        // Two codes in all: one at registration and one for the resend.
        waitUntil("the code sent again") { server.codesSentTo("966500000002") == 2 }

        // Types the code captured before the resend, and it is still accepted.
        type(verify, R.id.verification_code, code)
        click(verify, R.id.validate_button)
        assertEquals(app.getString(R.string.success_register), dialogMessage())
        press(AlertDialog.BUTTON_POSITIVE)
        // After success, the screen saves the mobile without its plus sign, along with the
        // permissions from the sign-in reply.
        assertEquals(true, prefs().getByParameter("first_time_register"))
        assertEquals("966500000002", prefs().getByParameter("MOB_NUM"))
        assertEquals("4,6,12,13", prefs().getByParameter("USER_PERMISSION"))
        next(verify, AppDashboard::class.java)
        // the device is tied to the mobile, and the code is spent
        waitUntil("the device registration") { server.codeFor("966500000002") == null }
    }

    @Test
    fun signInWithUserNameAndPassword() {
        val login = launch(LoginUserName::class.java)
        click(login, R.id.btnLogin)
        assertEquals(app.getString(R.string.please_fill_fields), snackbar(login))

        field(login, R.id.textInputLayout).setText("staff")
        field(login, R.id.textInputLayout2).setText("wrong")
        click(login, R.id.btnLogin)
        // A wrong password is refused asynchronously, and the snackbar shows what ErrorHandling
        // gives for response code "2".
        waitUntil("the refusal") { snackbar(login) == ErrorHandling("2") }

        field(login, R.id.textInputLayout2).setText("staff123")
        click(login, R.id.btnLogin)
        waitUntil("the sign-in") { login.isFinishing }
        // The stored row id comes from the sign-in reply for user "staff".
        assertEquals("1002", prefs().getByParameter("ROW_USER_ID"))
        val dashboard = next(login, AppDashboard::class.java)
        assertEquals("اهلا وسهلا ماجد فيصل الشهري", dashboard.findViewById<TextView>(R.id.txtGreating).text.toString())
    }

    @Test
    fun pilgrimSignsInWithPassportAndNationality() {
        val login = launch(LoginAsHajj::class.java)
        val nationality = field(login, R.id.textInputNationality)
        // The nationalities load in the background, so the field is clicked again until the picker
        // has actually been started.
        waitUntil("the nationalities") {
            nationality.performClick()
            shadowOf(login).peekNextStartedActivityForResult() != null
        }
        answer(login, ListSelectValue::class.java) {
            val list = it.findViewById<ListView>(android.R.id.list)
            // Picks the first row, position 0, which must be the first nationality in the list.
            list.performItemClick(null, 0, 0)
        }
        assertEquals("مصر", nationality.text.toString())
        click(login, R.id.btnLogin)
        // A nationality alone is not enough; an empty passport still gives please_fill_fields.
        assertEquals(app.getString(R.string.please_fill_fields), snackbar(login))

        field(login, R.id.textInputPassport).setText("A1234567")
        click(login, R.id.btnLogin)
        waitUntil("the sign-in") { login.isFinishing }
        assertEquals("100001", prefs().getByParameter("HAJJ_NO"))
        val dashboard = next(login, AppDashboard::class.java)
        // A pilgrim's dashboard shows the pilgrim section and hides the staff one.
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.hajj_dashboard).visibility)
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.user_dashboard).visibility)
    }

    @Test
    fun pilgrimWithoutContactsScansInAndCompletesThem() {
        // Granting CAMERA ahead of time lets the permission check pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val login = launch(LoginAsHajj::class.java)
        click(login, R.id.btnLoginQR)
        // The QR button first starts DexterActivity. Launching it with that intent runs the
        // permission check, after which the login screen starts the scanner for a result.
        launch(DexterActivity::class.java, shadowOf(login).nextStartedActivity)
        answer(login, QrCodeActivity::class.java) {
            type(it, android.R.id.edit, """{"PassportNo":"P7654321","Nationality":"2"}""")
            click(it, android.R.id.button1)
        }
        waitUntil("the sign-in") { login.isFinishing }
        // A pilgrim with no stored mobile or email goes to the update screen instead of the
        // dashboard.
        val update = next(login, UpdateHajjInfoActivity::class.java)

        click(update, R.id.btnUpdateHajjInfo)
        // Both fields empty give insert_mobile_and_email. "imran@example" has no dot after the @,
        // so it gives email_not_valid. "0551112" has only 7 digits, so it gives
        // mobile_number_not_valid.
        assertEquals(app.getString(R.string.insert_mobile_and_email), snackbar(update))
        type(update, R.id.textInputEmail, "imran@example")
        click(update, R.id.btnUpdateHajjInfo)
        assertEquals(app.getString(R.string.email_not_valid), snackbar(update))
        type(update, R.id.textInputEmail, "imran@example.com")
        type(update, R.id.textInputMobileNo, "0551112")
        click(update, R.id.btnUpdateHajjInfo)
        assertEquals(app.getString(R.string.mobile_number_not_valid), snackbar(update))

        type(update, R.id.textInputMobileNo, "0551112222")
        click(update, R.id.btnUpdateHajjInfo)
        waitUntil("the update") { update.isFinishing }
        assertEquals("0551112222", prefs().getByParameter("MOB_NUM"))
        next(update, AppDashboard::class.java)
        // Asks the server directly to confirm that the email was stored, and not only the mobile
        // in the preferences.
        val stored = DataAccessManager().authenticateHajj("P7654321", "2").blockingFirst().hajjInfo!!.data!![0]
        assertEquals("imran@example.com", stored.email)
    }

    @Test
    fun signInRequestsFailWithTheSystemError() {
        val register = launch(RegisterMobile::class.java)
        type(register, R.id.mobile_register_number, "0500000002")
        click(register, R.id.register)
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil("the code request") { register.isFinishing }
        val verify = next(register, RegisterMobile2::class.java)
        val code = server.codeFor("966500000002")!!
        // The code is captured first, because after this point every request fails.
        serverDown()

        // the code sent again
        type(verify, R.id.verification_code, "0000")
        click(verify, R.id.validate_button)
        // The first press dismisses the wrong-code error, and the second confirms the resend,
        // which fails.
        press(AlertDialog.BUTTON_POSITIVE)
        press(AlertDialog.BUTTON_POSITIVE)
        waitSystemError(verify)
        // the device registration after the right code
        val again = launch(RegisterMobile2::class.java, verify.intent)
        type(again, R.id.verification_code, code)
        click(again, R.id.validate_button)
        press(AlertDialog.BUTTON_POSITIVE)
        waitSystemError(again)

        val other = launch(RegisterMobile::class.java)
        type(other, R.id.mobile_register_number, "0500000002")
        click(other, R.id.register)
        press(AlertDialog.BUTTON_POSITIVE)
        waitSystemError(other)

        val login = launch(LoginUserName::class.java)
        field(login, R.id.textInputLayout).setText("staff")
        field(login, R.id.textInputLayout2).setText("staff123")
        click(login, R.id.btnLogin)
        waitSystemError(login)

        // the nationalities, then a scanned sign-in
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val hajj = launch(LoginAsHajj::class.java)
        // The pilgrim screen requests nationalities as soon as it opens, so the system error
        // appears before anything is clicked.
        waitSystemError(hajj)
        click(hajj, R.id.btnLoginQR)
        launch(DexterActivity::class.java, shadowOf(hajj).nextStartedActivity)
        answer(hajj, QrCodeActivity::class.java) {
            type(it, android.R.id.edit, """{"PassportNo":"A1234567","Nationality":"1"}""")
            click(it, android.R.id.button1)
        }
        // Waits until no dialog is showing, meaning the scanned sign-in request has ended.
        waitUntil("the sign-in") { ShadowDialog.getLatestDialog()?.isShowing != true }
        waitSystemError(hajj)
    }
}
