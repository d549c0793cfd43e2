package app.belrirel.new_app.data.model

/**
 * Wraps the HajStatisticX entries in one ArrayList, so callers can add to or remove from it in
 * place.
 */
data class TableSt(
        val HajStatistics: ArrayList<HajStatisticX>
)
