package app.belrirel.new_app.data.model

/**
 * Wraps the GroupHajStatistic entries in one ArrayList, so callers can add to or remove from it in
 * place.
 */
data class HajStatisticsTable(
        val HajStatistics: ArrayList<GroupHajStatistic>
)
