/*
 * Holds employee records and builds a map from each employee ID, as a string, to that employee's
 * name.
 */
package app.belrirel.new_app.data.model

data class EmployeesTable(
        val EmployeeList: ArrayList<Employee>
) {
        fun getEmployeeLookups(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                for (data in EmployeeList) {
                        // If an ID appears twice, the later record's name wins.
                        map[data.EMPLOYEE_ID.toString()] = data.EMPLOYEE_NAME
                }
                return map
        }
}
