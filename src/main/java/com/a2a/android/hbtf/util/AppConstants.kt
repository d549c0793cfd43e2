/*
 * Values run "1" to "15" and must match whole list items in checkAllowedToUse, so "1" does not
 * match "10".
 */
package com.a2a.android.hbtf.util

/**
 * Permission ids as they appear in the comma-separated USER_PERMISSION string saved at login.
 */
object AppConstants {
    const val ABOUT_PERMISSION = "1"
    const val EMPLOYEE_PERMISSION = "2"
    const val EVALUATION_PERMISSION = "3"
    const val HAJ_SEARCH_PERMISSION = "4"
    const val HOLDER_PERMISSION = "5"
    const val INCIDENT_PERMISSION = "6"
    const val JOB_PERMISSION = "7"
    const val KBI_PERMISSION = "8"
    const val LEAVE_REQUESTS = "9"
    const val MESSAGES_PERMISSION = "10"
    const val NEWS_PERMISSION = "11"
    const val NOTICE_PERMISSION = "12"
    const val STATISTICS__PERMISSION = "13"
    /**
     * The two violation ids are separate entries, each checked on its own.
     */
    const val VIOLATION_1 = "14"
    const val VIOLATION_2 = "15"
}
