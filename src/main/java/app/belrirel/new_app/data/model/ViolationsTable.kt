/*
 * Wraps the Violation entries in one ArrayList, which callers may change in place.
 */
package app.belrirel.new_app.data.model

data class ViolationsTable(
        val Violation: ArrayList<Violation>
)
