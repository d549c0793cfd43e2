/*
 * Small helpers: a permission check against the saved id list, a progress dialog that cannot be
 * cancelled, and a choice between Arabic and English text by device language.
 */
package com.a2a.android.hbtf.util

import android.app.ProgressDialog
import android.content.Context
import app.belrirel.util.SharedPref
import java.util.Locale

object CommonUtils {

    /**
     * USER_PERMISSION holds the granted permission ids separated by commas, e.g. "1,4,10".
     */
    fun checkAllowedToUse(context: Context, permission: String): Boolean {
        val permissions = SharedPref.getInstance(context).getByParameter(SharedPref.USER_PERMISSION) as String
        // Splitting and trimming before an exact match means "1, 10" grants "1" and "10", but not
        // "0".
        return permissions.split(",").map { it.trim() }.contains(permission)
    }

    fun showLoadingDialog(context: Context): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.setCancelable(false)
        progressDialog.show()
        return progressDialog
    }

    fun getLocaleString(ar: String?, en: String?): String {
        // A null for the chosen language falls back to the empty string.
        return (if (Locale.getDefault().language == "ar") ar else en) ?: ""
    }
}
