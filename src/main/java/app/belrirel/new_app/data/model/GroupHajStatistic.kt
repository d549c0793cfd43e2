/*
 * Holds one group's statistics: the group's and council's identifiers and names, a Double group
 * number, and integer counts per category.
 */
package app.belrirel.new_app.data.model

/**
 * No property is nullable, so every value must be supplied when an instance is built.
 */
data class GroupHajStatistic(
        val GROUP_ID:String,
        val GROUP_NAME:String,
        val GROUP_NO:Double,
        val COUNCIL_ID:String,
        val COUNCIL_NAME:String,
        val PORT:Int,
        val RECIEVED:Int,
        val LAND:Int,
        val SEA:Int,
        val AIR:Int,
        val MOTA:Int,
        val READ_TICKET:Int,
        val CONFIRM_TICKET:Int,
        val LEAVED:Int,
        val LEAVE_JED:Int,
        val LEAVE_MAD:Int,
        val LEAVE_LAND:Int,
        val DEAD:Int

)
