/*
 * Wraps a list of violations, which is empty when no list is given.
 */
package app.belrirel.new_app.data.model

data class ArrayViolation(
    val Violations_List: List<Violations> = emptyList()
)
