package com.ixrefen.data.model

/**
 * Value is an Int, so a fractional reading in the JSON does not fit this field.
 */
data class Temperature(
    val Value: Int,
    val Unit: String,
    val UnitType: Int
)
