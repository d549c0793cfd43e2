/*
 * Wraps a single document date string in VAL.
 */
package app.belrirel.new_app.data.model

data class DocumentDate(
    val VAL: String
)
