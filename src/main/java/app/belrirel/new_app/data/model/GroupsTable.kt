/*
 * Holds groups and maps each Group_No to its Group_Name.
 */
package app.belrirel.new_app.data.model

data class GroupsTable(
        val Groups: List<Group>
) {
    fun getGroupLookups(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        for (data in Groups) {
            // If a Group_No appears twice, the later entry's name wins.
            map[data.Group_No] = data.Group_Name
        }
        return map
    }
}
