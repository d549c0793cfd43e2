/*
 * Holds one employee as a name paired with a numeric identifier.
 */
package app.belrirel.new_app.data.model

data class Employee(
    val EMPLOYEE_NAME: String,
    val EMPLOYEE_ID: Int
)
