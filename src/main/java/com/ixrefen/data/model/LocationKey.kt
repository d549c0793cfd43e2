/*
 * Holds one location entry: version, key, type, rank, localized and English names.
 */
package com.ixrefen.data.model

data class LocationKey(
    val Version: Int,
    val Key: String,
    val Type: String,
    val Rank: Int,
    val LocalizedName: String,
    val EnglishName: String
)
