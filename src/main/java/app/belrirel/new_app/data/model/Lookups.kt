package app.belrirel.new_app.data.model

/**
 * ReponseMessage is spelled as it stands; renaming it would stop this field from matching its key
 * when read by name.
 */
data class Lookups(
    val ResponseCode: String,
    val ReponseMessage: String,
    val Tables: Tables
)
