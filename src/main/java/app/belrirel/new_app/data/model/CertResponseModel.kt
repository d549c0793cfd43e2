package app.belrirel.new_app.data.model

/**
 * Base64Pdf defaults to empty, so a response without it yields no PDF content.
 */
data class CertResponseModel(
    val ResponseCode: String = "",
    val ReponseMessage: String = "",
    val Base64Pdf: String = ""
)
