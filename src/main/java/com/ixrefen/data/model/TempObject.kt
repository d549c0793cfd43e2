/*
 * One timed entry with icon data, a daylight flag, a nested Temperature, precipitation probability
 * and links.
 */
package com.ixrefen.data.model

data class TempObject(
    val DateTime: String,
    val EpochDateTime: Int,
    val WeatherIcon: Int,
    val IconPhrase: String,
    val IsDaylight: Boolean,
    val Temperature: Temperature,
    val PrecipitationProbability: Int,
    val MobileLink: String,
    val Link: String
)
