/*
 * Wraps the IncidentStatistic entries in one ArrayList, which callers may change in place.
 */
package app.belrirel.new_app.data.model

data class IncidentStatisticsTable(
        val IncidentStatistics: ArrayList<IncidentStatistic>
)
