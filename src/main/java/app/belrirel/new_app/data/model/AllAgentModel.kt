/*
 * Holds a Gson-parsed agent list response and flattens its agents into a lookup from agent number
 * to name.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class AllAgentModel(
    @SerializedName("ReponseMessage")
    val reponseMessage: String? = "",
    @SerializedName("ResponseCode")
    val responseCode: String? = "",
    @SerializedName("Table")
    val table: Tables? = Tables()
) {
    data class Tables(
        val Agents: List<Agent>? = emptyList()
    ) {
        // Maps each agent number to the agent's name
        fun getAllAgent():Map<String,String>{
            val map=java.util.HashMap<String,String>()
            // A null agent list yields an empty map, a repeated number keeps the last name, and a
            // null number or name throws.
            Agents?.forEach {
                map.put(it.AgentNo!!, it.Name!!)
            }

            return map

        }
        data class Agent(
            val AgentNo: String? = "",
            val MobileNo: String? = "",
            val Name: String? = ""
        )
    }
}
