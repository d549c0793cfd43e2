/*
 * Empty open base class, so request types can share one supertype.
 */
package com.a2a.android.hbtf.data.network.model

open class BaseRequest
