/*
 * Reads string extras from an Intent, combines the tagAr and tagEn extras through
 * CommonUtils.getLocaleString, and writes the "token" extra.
 */
package com.a2a.android.hbtf.util.ext

import android.content.Intent

import com.a2a.android.hbtf.util.CommonUtils

fun Intent.getValue(tag:String): String {
    return getStringExtra(tag)
}

fun Intent.getValueLocale(tagAr:String,tagEn:String): String {
    return CommonUtils.getLocaleString(getStringExtra(tagAr),getStringExtra(tagEn))
}

fun Intent.updateTokenRef(value:String): Unit {
    putExtra("token",value)
}
