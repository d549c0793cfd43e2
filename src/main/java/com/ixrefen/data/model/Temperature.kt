package com.ixrefen.data.model

/**
 * Value is a Double, so a fractional reading in the JSON fits this field.
 */
data class Temperature(
    val Value: Double,
    val Unit: String,
    val UnitType: Int
)
