package app.belrirel.new_app.data.model

/**
 * No field has a default, so every value must be supplied when an instance is built.
 */
data class ToWhomModel(
    val ResponseCode: String,
    val ReponseMessage: String,
    val Tables: Tables
)
