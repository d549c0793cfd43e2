/*
 * Lazily created shared instance whose writeLog sends text to Logcat at debug level under tag MOE.
 */
package app.belrirel.helpers;

import android.util.Log;

public class UtilityLog {

    private static UtilityLog _log;

    public static UtilityLog getInstance() {
        if (_log == null)
            _log = new UtilityLog();
        return _log;
    }

    public void writeLog(String text) {
        Log.d("MOE", text);
    }
}
