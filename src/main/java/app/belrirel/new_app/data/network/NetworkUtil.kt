/*
 * Reports whether the device is online by asking the DataCache singleton.
 */
package app.belrirel.new_app.data.network

import android.content.Context
import app.belrirel.util.DataCache

object NetworkUtil {

    fun isOnline(context: Context): Boolean = DataCache.getInstance().isIntenetConnected(context)
}
