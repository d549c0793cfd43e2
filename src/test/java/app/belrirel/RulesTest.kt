/*
 * Unit tests for two shared rules: CommonUtils.checkAllowedToUse, which reads the permission list
 * stored under USER_PERMISSION, and ErrorHandling, which turns a server code into a message. The
 * permission test changes the stored list between calls and expects each check to follow the
 * latest value.
 */
package app.belrirel

import app.belrirel.new_app.util.ext.ErrorHandling
import com.a2a.android.hbtf.util.AppConstants
import com.a2a.android.hbtf.util.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The permission rule over the stored permission string, and the server codes' messages. */
class RulesTest : AppTest() {

    @Test
    fun permissionIsGrantedOnlyWhenItsIdIsInTheStoredList() {
        // The stored list has a space after one comma; two permissions are still expected to be
        // granted from it, while JOB_PERMISSION is not.
        prefs().saveFlag("USER_PERMISSION", "4, 13,6")
        assertTrue(CommonUtils.checkAllowedToUse(app, AppConstants.HAJ_SEARCH_PERMISSION))
        assertTrue(CommonUtils.checkAllowedToUse(app, AppConstants.STATISTICS__PERMISSION))
        assertFalse(CommonUtils.checkAllowedToUse(app, AppConstants.JOB_PERMISSION))
        // "1" is not granted by "13"
        assertFalse(CommonUtils.checkAllowedToUse(app, AppConstants.ABOUT_PERMISSION))
        // An empty stored list grants nothing.
        prefs().saveFlag("USER_PERMISSION", "")
        assertFalse(CommonUtils.checkAllowedToUse(app, AppConstants.HAJ_SEARCH_PERMISSION))
    }

    @Test
    fun errorCodesMapToTheirMessages() {
        // Both the extension form and the call form are used: codes 1 and 20 share a message, and
        // so do 1 and 2.
        assertEquals("1".ErrorHandling(), ErrorHandling("20"))
        assertEquals(ErrorHandling("1"), ErrorHandling("2"))
        // These nine codes must each map to a different message, so the set keeps all nine.
        val distinct = listOf("1", "3", "4", "5", "6", "7", "11", "12", "99").map { ErrorHandling(it) }
        assertEquals(distinct.size, distinct.toSet().size)
        // An empty code gets the same message as 99, and that message differs from the one for 3.
        assertEquals(ErrorHandling("99"), ErrorHandling(""))
        assertNotEquals(ErrorHandling("3"), ErrorHandling(""))
    }
}
