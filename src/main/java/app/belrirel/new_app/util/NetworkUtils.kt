/*
 * Answers whether the network is connected, through the shared DataCache instance.
 */
package app.belrirel.new_app.util

import android.content.Context
import app.belrirel.util.DataCache

object NetworkUtils {

    fun isNetworkConnected(context: Context): Boolean = DataCache.getInstance().isIntenetConnected(context)
}
