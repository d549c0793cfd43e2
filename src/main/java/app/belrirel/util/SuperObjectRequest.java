/*
 * Builds a JSON request body pre-filled with a device type string and the Wi-Fi MAC address, which
 * callers extend with put. Any exception while filling it, such as from a missing Wi-Fi service,
 * is printed, and the object keeps only the keys already added.
 */
package app.belrirel.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperObjectRequest extends JSONObject {

    public SuperObjectRequest(boolean judone, Context context) {
        try {

            final WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = manager.getConnectionInfo();
            final String address = info.getMacAddress();

            put("DeviceType", "Android_SDK_" + Build.VERSION.SDK_INT + "_Release_" + Build.VERSION.RELEASE);    // DeviceType
            // String concatenation turns a null address into the text "null" rather than leaving
            // the key out.
            put("MAC", "" + address);        // MAC ADDRESS

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return super.put(name, value);
    }

}
