/*
 * One violation: employee, mobile, violation number, and type number with its description.
 */
package app.belrirel.new_app.data.model

data class Violation(
    val EMPLOYEE_ID: Int,
    val MOBILE: String,
    val VIOLATION_NO: Int,
    val VIOLATION_TYPE_NO: Int,
    val VIOLATION_TYPE_DESC: String
)
