/*
 * Preference helpers read through SecurePreferences.getInstance() rather than the receiver;
 * clearUserSession stores "isUserLogin" as the string "false".
 */
package com.a2a.android.hbtf.util.ext

import app.belrirel.new_app.data.SecurePreferences

fun SecurePreferences.getValue(tag:String): String {
    return SecurePreferences.getInstance().getFlaq(tag)
}

fun SecurePreferences.getValueBoolean(tag:String): Boolean {
    return SecurePreferences.getInstance().getBoolean(tag, false)
}

fun SecurePreferences.clearUserSession() {
    saveFlag("isUserLogin", false.toString())
}
