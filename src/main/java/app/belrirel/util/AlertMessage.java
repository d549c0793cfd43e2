/*
 * showAlertDialog builds every dialog here; both helpers call it with finishOnOk true, so OK also
 * closes the calling activity.
 */
package app.belrirel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.belrirel.R;

/**
 * Modal alerts with a single OK button.
 */
public class AlertMessage {

    /**
     * When finishOnOk is true, pressing OK also closes the activity.
     */
    public static void showAlertDialog(final Activity activity, String message, final boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it; OK is the
        // only way out, which keeps the finish step from being skipped.
        builder.setTitle(activity.getString(R.string.alert))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing first lets the dialog close before the activity finishes.
                        if (finishOnOk)
                            activity.finish();
                    }
                });
        builder.create().show();
    }

    public static void showAlertWithGoBack(Activity activity, String message) {
        showAlertDialog(activity, message, true);
    }

    public static void showAlertDeviceNotSupport(Activity activity) {
        showAlertDialog(activity, "هذا الجهاز غير مدعوم", true);
    }
}
