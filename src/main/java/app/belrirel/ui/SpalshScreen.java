/*
 * Decides where the app starts. On each resume with the stored first_time flag set, it needs
 * connectivity, then checks Google Play Services and, when no valid registration ID is stored,
 * registers with GCM on a background task. That task saves the ID with the app versionCode and
 * clears first_time. After registration, or directly when first_time is clear, successReg waits
 * and opens the next screen. handler and sharedPref are created in onCreate, which must run before
 * the later steps.
 */
package app.belrirel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.belrirel.R;
import app.belrirel.new_app.ui.AppDashboard;
import app.belrirel.ui.register.RegisterMobile;
import app.belrirel.util.AlertMessage;
import app.belrirel.util.DataCache;
import app.belrirel.util.SharedPref;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class SpalshScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh_screen);
        handler = new Handler();
        sharedPref = SharedPref.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Offline on first launch, only an alert is shown and the splash stays; the check runs
        // again on the next resume.
        if ((Boolean) sharedPref.getByParameter("first_time")) {
            if (!DataCache.getInstance().isIntenetConnected(SpalshScreen.this)) {
                Log.e("MOE", "GCM Not Register,no internet connection");
                AlertMessage.showAlertDialog(SpalshScreen.this, getString(R.string.alert_no_internet_first_time), false);
            } else {
                initialRequestRegGCM();
            }
        } else {
            successReg();
        }


    }


    public void initialRequestRegGCM() {
        Log.e("MOE", "Get Reg ID");
        // A stored ID counts only if it was saved under the current app version; otherwise regid
        // is empty, which is what lets checkBeforReg start registration.
        regid = getRegistrationId();
        if ((Boolean) sharedPref.getByParameter("first_time")) {
            checkBeforReg();
        } else {
            successReg();
        }
    }

    /**
     * gcm is created in checkBeforReg or lazily in the background task; regid holds the ID read
     * from storage or returned by registration.
     */
    GoogleCloudMessaging gcm;
    String regid;
    Handler handler;
    SharedPref sharedPref;

    private void registerInBackground() {
        // doInBackground runs off the main thread because register blocks on the network.
        // onPostExecute then calls successReg on the main thread whether or not registration
        // succeeded.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(SpalshScreen.this);
                    }
                    regid = gcm.register(getString(R.string.sender_id));
                    // first_time is cleared only after a non-empty ID is stored, so a failed
                    // registration keeps the first-time path for the next launch.
                    if (!regid.isEmpty()) {
                        storeRegistrationId(SpalshScreen.this, regid);

                        sharedPref.saveFlag("first_time", false);
                    }

                } catch (IOException ex) {
                    // An IOException is swallowed; the task still returns and onPostExecute still
                    // moves on.
                    ex.getMessage();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                successReg();
            }
        }.execute(null, null, null);
    }

    public void checkBeforReg() {

        Log.e("MOE", "Check google play service is available");
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            Log.e("MOE", "Google play service available");
            if (regid.isEmpty()) {
                Log.e("MOE", "Register Device ()");
                registerInBackground();
            }
        } else {
            AlertMessage.showAlertDeviceNotSupport(SpalshScreen.this);
            Log.e("MOE", "Google play service not available");
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A recoverable error shows the
     * platform's error dialog with request code 9000, and any other error finishes the activity.
     * Both cases return false, so no registration starts.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.i("MOE", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private String getRegistrationId() {
        String registrationId = (String) sharedPref.getByParameter("registration_id");
        if (registrationId.isEmpty()) {
            Log.i("MOE", "Registration not found.");
            return "";
        }
        // Example: an ID saved under versionCode 4 is discarded once the installed versionCode is
        // 5, forcing a fresh registration.
        int registeredVersion = (int) sharedPref.getByParameter("appVersion");
        int currentVersion = getAppVersion(this);
        if (registeredVersion != currentVersion) {
            Log.i("MOE", "App version changed.");
            return "";
        }

        return registrationId;
    }

    public void successReg() {
        // Next screen after 3000 ms: AppDashboard once first_time_register is true, otherwise
        // RegisterMobile; finish removes the splash from the back stack.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent;
                if (((Boolean) SharedPref.getInstance(SpalshScreen.this).getByParameter("first_time_register"))) {
                    intent = new Intent(SpalshScreen.this, AppDashboard.class);
                } else {
                    intent = new Intent(SpalshScreen.this, RegisterMobile.class);
                }

                startActivity(intent);
                finish();
            }
        }, 3000);

    }

    /**
     * Reads this app's own versionCode; a missing package becomes an unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void storeRegistrationId(Context context, String regId) {
        final int appVersion = getAppVersion(context);
        Log.i("MOE", "Saving regId on app version " + appVersion);
        sharedPref.saveFlag("registration_id", regId);
        // The version is saved beside the ID so getRegistrationId can tell whether the ID predates
        // an update.
        sharedPref.saveFlag("appVersion", appVersion);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
