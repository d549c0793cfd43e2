/*
 * IOException with a fixed message, raised when the device is offline.
 */
package app.belrirel.new_app.data.network

import java.io.IOException

class NoConnectivityException: IOException(){

    override val message: String
        get() = "No connectivity exception"

}
