/* Part of the stand-in for the app's backend, which can't be had here (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.base;
import static stubserver.StubServer.find;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.str;
import static stubserver.StubServer.table;

/**
 * Pilgrims' incidents (one store for the NEW and the CR calls) and bus damage notices. An incident
 * is open until it is submitted (PAY_DATE set); a pilgrim with an open incident gets code 4.
 */
class IncidentApi {

    final StubServer s;
    final JsonArray incidents = new JsonArray();
    final JsonArray notices = new JsonArray();

    IncidentApi(StubServer s) {
        this.s = s;
        s.apis.put("GetALLIncidents", this::getAllIncidents);
        s.apis.put("AddIncident", this::addIncident);
        s.apis.put("UpdateIncident", this::updateIncident);
        s.apis.put("SubmitIncident", this::submitIncident);
        s.apis.put("GetIncidentStatistics", this::getIncidentStatistics);
        s.apis.put("AddNotice", this::addNotice);
        s.apis.put("GetAllNotices", this::getAllNotices);
        s.apis.put("SubmitNotice", this::submitNotice);
        // The seed holds request bodies, so seeded rows are made the way the app's rows are.
        for (JsonObject incident : rows(s.seedArray("Incidents"))) {
            addIncident(incident);
            if (!str(incident, "SubmitDate").isEmpty()) {
                incident.addProperty("IncidentID", str(incidents.get(incidents.size() - 1).getAsJsonObject(), "Id"));
                submitIncident(incident);
            }
        }
        for (JsonObject notice : rows(s.seedArray("Notices"))) {
            addNotice(notice);
            if (!str(notice, "SubmitDate").isEmpty()) {
                notice.addProperty("NoticeID", str(notices.get(notices.size() - 1).getAsJsonObject(), "Id"));
                submitNotice(notice);
            }
        }
    }

    JsonObject getAllIncidents(JsonObject body) {
        String hajjNo = str(body, "HajNum");
        JsonObject pilgrim = s.pilgrim(hajjNo);
        JsonArray list = new JsonArray();
        for (JsonObject incident : rows(incidents)) {
            if (pilgrim != null && str(incident, "HAJJID").equals(str(pilgrim, "HAJJ_NO"))) {
                list.add(incident);
            }
        }
        JsonObject r = reply(pilgrim == null ? "3" : "0");
        r.addProperty("P_HajjNo", str(pilgrim, "HAJJ_NO"));
        r.add("Table", table("Incidents", list));
        return r;
    }

    JsonObject addIncident(JsonObject body) {
        JsonObject pilgrim = s.pilgrim(str(body, "HajID"));
        if (pilgrim == null) {
            return base("3", "");
        }
        if (s.valueOf("Incident_Type", str(body, "IncidentType")).isEmpty()
                || s.valueOf("Incident_Source", str(body, "RecordSource")).isEmpty()) {
            return base("5", "");
        }
        if (hasOpenIncident(str(pilgrim, "HAJJ_NO"))) {
            return base("4", "");
        }
        JsonObject incident = newIncident(body, pilgrim);
        return base("0", str(incident, "Id"));
    }

    /** POST {linkCR}incidents/ (death incidents); null when the pilgrim or the type is unknown. */
    JsonObject addCr(JsonObject body) {
        JsonObject pilgrim = s.pilgrim(str(body, "HajjId"));
        if (pilgrim == null || s.valueOf("Incident_Type", str(body, "IncidentType")).isEmpty()) {
            return null;
        }
        JsonObject b = new JsonObject();
        b.addProperty("RecordNo", str(body, "RecordNo"));
        b.addProperty("RecordDate", str(body, "RecordDateHijri"));
        b.addProperty("RecordSource", str(body, "RecordSource"));
        b.addProperty("IncidentType", str(body, "IncidentType"));
        b.addProperty("IncidentDate", str(body, "IncidentDateHijri"));
        b.addProperty("IncidentTime", str(body, "IncidentTime"));
        b.addProperty("IncidentReasons", str(body, "IncidentReasons"));
        b.addProperty("IncidentLocation", str(body, "IncidentLocation"));
        b.addProperty("IncidentNotes", str(body, "IncidentNotes"));
        b.addProperty("IncidentDeathLocation", str(body, "IncidentDeathLocation"));
        JsonObject incident = newIncident(b, pilgrim);
        JsonObject r = new JsonObject();
        r.addProperty("Id", str(incident, "Id"));
        r.addProperty("IncidentNo", Integer.parseInt(str(incident, "INCIDENTNO")));
        r.addProperty("HajjId", str(incident, "HAJJID"));
        r.addProperty("IncidentType", str(incident, "INCIDENTTYPE"));
        r.addProperty("SubmitStatus", str(incident, "SubmitStatus"));
        return r;
    }

    JsonObject updateIncident(JsonObject body) {
        JsonObject incident = find(incidents, "Id", str(body, "IncidentID"));
        JsonObject pilgrim = s.pilgrim(str(body, "HajID"));
        if (incident == null || pilgrim == null) {
            return base("3", "");
        }
        if (s.valueOf("Incident_Type", str(body, "IncidentType")).isEmpty()
                || s.valueOf("Incident_Source", str(body, "RecordSource")).isEmpty()) {
            return base("5", "");
        }
        if (!str(pilgrim, "HAJJ_NO").equals(str(incident, "HAJJID")) && hasOpenIncident(str(pilgrim, "HAJJ_NO"))) {
            return base("4", "");
        }
        fill(incident, body, pilgrim);
        return base("0", str(incident, "Id"));
    }

    JsonObject submitIncident(JsonObject body) {
        JsonObject incident = find(incidents, "Id", str(body, "IncidentID"));
        if (incident == null) {
            return base("3", "");
        }
        if (str(body, "SubmitDate").isEmpty()) {
            return base("5", "");
        }
        incident.addProperty("SubmitStatus", s.lookup("Incident_Submit_Statuse", "1"));
        incident.addProperty("SubmitDateHijri", str(body, "SubmitDate"));
        incident.addProperty("PAY_DATE", str(body, "SubmitDate"));
        return base("0", str(incident, "Id"));
    }

    JsonObject getIncidentStatistics(JsonObject body) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject incident : rows(incidents)) {
            String type = str(incident, "INCIDENTTYPE");
            counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("COUNT", count.getValue().doubleValue());
            row.addProperty("INCIDENT_TYPE", count.getKey());
            list.add(row);
        }
        JsonObject r = reply("0");
        r.add("Table", table("IncidentStatistics", list));
        return r;
    }

    boolean hasOpenIncident(String hajjNo) {
        for (JsonObject incident : rows(incidents)) {
            if (str(incident, "HAJJID").equals(hajjNo) && str(incident, "PAY_DATE").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    JsonObject newIncident(JsonObject body, JsonObject pilgrim) {
        int id = s.next();
        JsonObject incident = new JsonObject();
        incident.addProperty("Id", String.valueOf(id));
        incident.addProperty("INCIDENTNO", String.valueOf(id));
        incident.addProperty("RECORDSOURCE", "");
        fill(incident, body, pilgrim);
        incident.addProperty("SubmitDateHijri", "");
        incident.addProperty("PAY_DATE", "");
        incident.addProperty("SubmitStatus", s.lookup("Incident_Submit_Statuse", "0"));
        incidents.add(incident);
        return incident;
    }

    /** Copies an AddIncident/UpdateIncident body; codes are kept as display text, as the list shows them. */
    void fill(JsonObject incident, JsonObject body, JsonObject pilgrim) {
        incident.addProperty("RECORDNO", str(body, "RecordNo"));
        incident.addProperty("RECORDDATE", str(body, "RecordDate"));
        incident.addProperty("RECORDDATEHIJRI", str(body, "RecordDate"));
        // The CR call checks no source; keep the old one when it is none.
        String source = s.valueOf("Incident_Source", str(body, "RecordSource"));
        if (!source.isEmpty()) {
            incident.addProperty("RECORDSOURCE", source);
        }
        incident.addProperty("INCIDENTDATEHIJRI", str(body, "IncidentDate"));
        incident.addProperty("INCIDENTDATE", str(body, "IncidentDate"));
        incident.addProperty("INCIDENTTIME", str(body, "IncidentTime"));
        incident.addProperty("INCIDENTREASONS", str(body, "IncidentReasons"));
        incident.addProperty("INCIDENTLOCATION", str(body, "IncidentLocation"));
        incident.addProperty("INCIDENTNOTES", str(body, "IncidentNotes"));
        incident.addProperty("HAJJID", str(pilgrim, "HAJJ_NO"));
        incident.addProperty("HAJJNAME", str(pilgrim, "HAJJ_NAME_AR"));
        incident.addProperty("HAJJNAMEEN", str(pilgrim, "HAJJ_NAME_EN"));
        incident.addProperty("SEX_MF", str(pilgrim, "SEX_MF"));
        incident.addProperty("HAJJNO", str(pilgrim, "HAJJ_NO"));
        incident.addProperty("NATIONALITY", s.lookup("Nationalities", str(pilgrim, "NATIONALITY")));
        incident.addProperty("BIRTH_HDATE", str(pilgrim, "BIRTH_HDATE"));
        incident.addProperty("PASSPORTNO", str(pilgrim, "PASSPORT_NO"));
        incident.addProperty("PASSPORT_DATE", str(pilgrim, "PASSPORT_DATE"));
        incident.addProperty("INCIDENTDEATHLOCATION", str(body, "IncidentDeathLocation"));
        incident.addProperty("INCIDENTTYPE", s.valueOf("Incident_Type", str(body, "IncidentType")));
    }

    JsonObject addNotice(JsonObject body) {
        String company = s.lookup("Trans_comp", str(body, "TransportCompany"));
        String damage = s.lookup("Damage_type", str(body, "DamageType"));
        if (company.isEmpty() || damage.isEmpty() || str(body, "BusNo").isEmpty()) {
            return base("5", "");
        }
        String date = str(body, "NoticeDate").isEmpty() ? StubServer.hijriToday() : str(body, "NoticeDate");
        int id = s.next();
        JsonObject notice = new JsonObject();
        notice.addProperty("Id", String.valueOf(id));
        notice.addProperty("TransportCompany", company);
        notice.addProperty("DamageType", damage);
        notice.addProperty("SubmitStatus", s.lookup("Notice_submit_status", "0"));
        notice.addProperty("NoticeParties", "");
        notice.addProperty("Status", "0");
        notice.addProperty("BusNo", str(body, "BusNo"));
        notice.addProperty("CreatedDateHijri", StubServer.hijriToday());
        notice.addProperty("DriverName", str(body, "DriverName"));
        notice.addProperty("DriverMobileNo", str(body, "DriverMobileNo"));
        notice.addProperty("GroupId", "");
        notice.addProperty("LocationLatitude", coordinate(str(body, "P_LocationLatitude")));
        notice.addProperty("LocationLongitude", coordinate(str(body, "P_LocationLongitude")));
        notice.addProperty("Notes", str(body, "Notes"));
        notice.addProperty("NoticeDateHijri", date);
        // The list shows SubmitDateHijri as the notice's date until it is settled.
        notice.addProperty("SubmitDateHijri", date);
        notice.addProperty("SerialNo", notices.size() + 1);
        notices.add(notice);
        return base("0", String.valueOf(id));
    }

    JsonObject getAllNotices(JsonObject body) {
        JsonObject r = reply("0");
        r.add("Table", table("Notices", notices));
        return r;
    }

    JsonObject submitNotice(JsonObject body) {
        JsonObject notice = find(notices, "Id", str(body, "NoticeID"));
        if (notice == null) {
            return base("3", "");
        }
        String status = s.lookup("Notice_status", str(body, "SubmitStatus"));
        String party = s.lookup("Notice_parties", str(body, "NoticeParties"));
        if (status.isEmpty() || party.isEmpty() || str(body, "SubmitDate").isEmpty()) {
            return base("5", "");
        }
        notice.addProperty("SubmitStatus", status);
        notice.addProperty("Status", str(body, "SubmitStatus"));
        notice.addProperty("NoticeParties", party);
        notice.addProperty("SubmitDateHijri", str(body, "SubmitDate"));
        return base("0", str(notice, "Id"));
    }

    static double coordinate(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
