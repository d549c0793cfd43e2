package app.belrirel.new_app.data.model

/**
 * Every field is a nullable String defaulting to empty, so absent JSON keys give "" rather than
 * failing.
 */
data class ApplyJobModel(
    val IsValid: String? = "",
    val P_Gender: String? = "",
    val P_HolderNo: String? = "",
    val P_ISAGENT: String? = "",
    val P_Reasons: String? = "",
    val ReponseMessage: String? = "",
    val ResponseCode: String? = ""
)
