/*
 * Enum with two constants, Add and Edit, in that declared order.
 */
package app.belrirel.ui_new.enum_

enum class IncidentType {
    Add, Edit
}
