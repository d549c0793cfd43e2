/*
 * Gives one object for preference access: string flags are read and saved through SharedPref,
 * while booleans are read straight from the same shared preference file.
 */
package app.belrirel.new_app.data

import android.content.Context
import app.belrirel.util.SharedPref
import app.belrirel.util.app_session.AppController

/**
 * Reads and writes the same "app_shared_preference" file as SharedPref.
 */
class SecurePreferences private constructor(context: Context) {

    private val sharedPref = SharedPref.getInstance(context)
    private val settings = context.getSharedPreferences("app_shared_preference", Context.MODE_PRIVATE)

    fun getFlaq(tag: String): String = sharedPref.getByParameter(tag).toString()

    fun getBoolean(tag: String, def: Boolean): Boolean = settings.getBoolean(tag, def)

    fun saveFlag(key: String, value: String) {
        sharedPref.saveFlag(key, value)
    }

    companion object {
        /**
         * Builds a new instance on each call from the application instance, so AppController must
         * already be created when this runs.
         */
        fun getInstance(): SecurePreferences = SecurePreferences(AppController.getInstance())
    }
}
