/*
 * Checks where SplashScreen_N sends the user: to LoginDashboard with no stored session, and to
 * AppDashboard once signedIn() has stored one. The splash finishes in onCreate, so startSplash
 * only creates it. From the login dashboard each of the three buttons must start its own screen.
 */
package app.belrirel

import app.belrirel.new_app.ui.AppDashboard
import app.belrirel.new_app.ui.LoginDashboard
import app.belrirel.new_app.ui.LoginUserName
import app.belrirel.new_app.ui.SplashScreen_N
import app.belrirel.new_app.ui.hajjServices.LoginAsHajj
import app.belrirel.ui.register.RegisterMobile
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The launcher routes by the registration flag; the login dashboard's three ways in. */
class LaunchTest : AppTest() {

    // the splash finishes in onCreate, so, as on a device, it is never resumed
    private fun startSplash() = Robolectric.buildActivity(SplashScreen_N::class.java).create().get()

    @Test
    fun launcherShowsLoginDashboardWithItsThreeWaysIn() {
        val splash = startSplash()
        assertTrue(splash.isFinishing)
        val dashboard = next(splash, LoginDashboard::class.java)
        // The screen's visible texts are printed to the test output only; no assertion reads them.
        println("Screen: ${dashboard.javaClass.simpleName}")
        visibleTexts(dashboard).forEach { println("  $it") }

        click(dashboard, R.id.btnLoginMobi)
        next(dashboard, RegisterMobile::class.java)
        click(dashboard, R.id.btnLoginUser)
        next(dashboard, LoginUserName::class.java)
        click(dashboard, R.id.btnLoginAsHajj)
        next(dashboard, LoginAsHajj::class.java)
    }

    @Test
    fun launcherGoesToTheDashboardAfterASignIn() {
        next(startSplash(), LoginDashboard::class.java)
        // A second splash is created after the session is stored, so only the stored sign-in
        // changes the route.
        signedIn("2", "1,2,3", "966500000001")
        next(startSplash(), AppDashboard::class.java)
    }
}
