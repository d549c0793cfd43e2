/*
 * Holds the reference tables delivered as one object, each a list of code/value records, and turns
 * them into maps from code to display text. Gson fills the lists, matching JSON keys to property
 * names except where @SerializedName names another key. Each lookup property is a getter that
 * walks its list and builds a new map on every read. Callers reading one often should keep the
 * result.
 */
package app.belrirel.new_app.data.model

import app.belrirel.webservice.beans.Agent
import com.google.gson.annotations.SerializedName

data class Tables(
    val Trans_comp: List<TransComp>,
    val Notice_submit_status: List<NoticeSubmitStatu>,
    val Damage_type: List<DamageType>,
    val Notice_parties: List<NoticeParty>,
    val Notice_status: List<NoticeStatu>,
    @SerializedName("Request_Type")
    val request_Type: List<RequestType>,
    @SerializedName("Request_job_position")
    val request_job_position: List<RequestJobPosition>,
    val Incident_Submit_Statuse: List<IncidentSubmitStatuse>,
    val Incident_Source: List<IncidentSource>,
    val Incident_Police_Station: List<IncidentPoliceStation>,
    val Incident_source_Hospital: List<IncidentSourceHospital>,
    val Incident_Type: List<IncidentType>,
    val Agency_Reason: List<AgencyReason>,
    val Document_Date: List<DocumentDate>,
    val Nationalities: List<Nationality>,
    val Mashaer: List<MashaerModel>,
    val ToWhomList: List<ToModel>,
    val Contracors: List<ConstructorModel>,
    val Evacuation_Type:List<EvacuationModel>,
    val Agents:List<Agent>
){
    /**
     * In a HashMap, a repeated CODE keeps the VALUE of its last record, and the iteration order
     * does not follow the list. An empty list gives an empty map.
     */
    val requestTypeLookups: Map<String, String> get(){
        val lookups = hashMapOf<String, String>()
        request_Type.forEach {item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    /**
     * LinkedHashMap iterates in list order. For example, records ("01","A"), ("02","B"),
     * ("01","C") give {"01"="C", "02"="B"}: the later duplicate replaces the value but the key
     * keeps its first position.
     */
    val nationalityLookups: LinkedHashMap<String,String> get() {
        val lookups = LinkedHashMap<String,String>()
        Nationalities.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }

    /**
     * This builds an ordered map the same way as nationalityLookups, from Mashaer.
     */
    val mashaerLookups: LinkedHashMap<String,String> get() {
        val lookups = LinkedHashMap<String,String>()
        Mashaer.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    val evacuationLookups: LinkedHashMap<String,String> get() {
        val lookups = LinkedHashMap<String,String>()
        Evacuation_Type.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    val constructorLookups: LinkedHashMap<String,String> get() {
        val lookups = LinkedHashMap<String,String>()
        Contracors.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    /**
     * This map is unordered like requestTypeLookups, and the same holds for the incident source,
     * damage type, transport company and notice getters below.
     */
    val incidentTypeLookups:Map<String,String> get() {
        val lookups = hashMapOf<String,String>()
        Incident_Type.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    val incidentSourceLookups: Map<String,String> get() {
        val lookups = hashMapOf<String,String>()
        Incident_Source.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    val damageTypeLookups:Map<String,String> get() {
        val lookups = hashMapOf<String,String>()
        Damage_type.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    val transCompLookups:Map<String,String> get() {
        val lookups = hashMapOf<String,String>()
        Trans_comp.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    val noticeStatusLookups:Map<String,String> get() {
        val lookups = hashMapOf<String,String>()
        Notice_status.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    val noticePartiesLookups:Map<String,String> get() {
        val lookups = hashMapOf<String,String>()
        Notice_parties.forEach { item ->
            lookups[item.CODE] = item.VALUE
        }
        return lookups
    }
    /**
     * Keys come from SIDE_NO and values from SIDE_DESC. The !! assertions throw
     * NullPointerException at the first record where either is null, so one such record makes the
     * whole read fail instead of being skipped.
     */
    val toWhomLookups: Map<String, String> get() {
        val lookups = hashMapOf<String, String>()
        ToWhomList.forEach { item ->
            lookups[item.SIDE_NO!!] = item.SIDE_DESC!!
        }
        return lookups
    }
    /**
     * This maps agentNo to name under the same !! rule: any agent lacking either field makes this
     * read throw.
     */
    val allAgent: Map<String, String> get() {
        val lookups = hashMapOf<String, String>()
        Agents.forEach { item ->
            lookups[item.agentNo!!] = item.name!!
        }
        return lookups
    }

}
