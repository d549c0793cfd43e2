/*
 * Carries a group's evacuation figures and a response code and message, all kept as strings that
 * default to empty.
 */
package app.belrirel.new_app.data.model

data class EvacuationDetailsModel(
    val P_EVACATION_HAJJ_COUNT: String = "",
    val P_EVACATION_TYPE: String = "",
    val P_GROUP_CEILING: String = "",
    val P_GROUP_ID: String = "",
    val P_REMAINING_EVACATION_HAJJ_CNT: String = "",
    val P_SUM_EVACATION_HAJJ_COUNT: String = "",
    val ReponseMessage: String = "",
    val ResponseCode: String = ""
)
