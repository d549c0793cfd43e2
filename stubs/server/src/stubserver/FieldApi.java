/* Part of the stand-in for the app's backend, which can't be had here (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.num;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.str;
import static stubserver.StubServer.table;

/**
 * Group supervisors' field work: the buses heading to a group and their reception statuses, the
 * evacuation of a group's pilgrims per stage against the group's limit, and the pilgrims' figures.
 */
class FieldApi {

    /** The moves AllBusRecieveScreen offers: 2 to 3 or 4, 3 to 5 or 6, 4 to 3, 6 to 5. */
    static final Map<String, String> MOVES = new HashMap<>();

    static {
        MOVES.put("2", "34");
        MOVES.put("3", "56");
        MOVES.put("4", "3");
        MOVES.put("6", "5");
    }

    final StubServer s;
    final JsonArray buses;
    final Map<String, JsonObject> evacuations = new HashMap<>();

    FieldApi(StubServer s) {
        this.s = s;
        buses = s.seedArray("Buses");
        for (JsonObject bus : rows(buses)) {
            bus.addProperty("P_STATUS_DESC", str(s.seed.getAsJsonObject("BusStatuses"), str(bus, "P_STATUS")));
            bus.addProperty("P_TRANSPORT_COMPANY_NAME", s.lookup("Trans_comp", str(bus, "P_TRANSPORT_COMPANY")));
        }
        s.apis.put("GetHajjStatistics", this::getHajjStatistics);
        s.apis.put("GetAllBuses", this::getAllBuses);
        s.apis.put("GetBusDetails", this::getBusDetails);
        s.apis.put("UpdateBusStatus", this::updateBusStatus);
        s.apis.put("GetEvacuationDetails", this::getEvacuationDetails);
        s.apis.put("EvacuateHajj", this::evacuateHajj);
    }

    JsonObject getHajjStatistics(JsonObject body) {
        JsonObject r = reply("0");
        r.add("Table", table("HajStatistics", s.seedArray("HajStatistics")));
        return r;
    }

    JsonObject getAllBuses(JsonObject body) {
        String groupId = str(body, "GroupId");
        JsonArray list = new JsonArray();
        for (JsonObject bus : rows(buses)) {
            if (str(bus, "P_GROUP_ID").equals(groupId)) {
                list.add(bus);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("P_GROUP_ID", groupId);
        r.addProperty("ReponseMessage", StubServer.text(s.group(groupId) == null ? "3" : "0"));
        r.addProperty("ResponseCode", s.group(groupId) == null ? "3" : "0");
        r.add("Table", table("Buses", list));
        return r;
    }

    /** By bus number or manifest id (typed or read from a QR code). */
    JsonObject getBusDetails(JsonObject body) {
        String key = str(body, "BusNoOrManifestId");
        for (JsonObject bus : rows(buses)) {
            if (str(bus, "P_BUS_NO").equals(key) || str(bus, "P_MANIFEST_ID").equals(key)) {
                return details(bus, "0");
            }
        }
        return details(null, "3");
    }

    JsonObject updateBusStatus(JsonObject body) {
        JsonObject bus = null;
        for (JsonObject row : rows(buses)) {
            if (str(row, "P_MANIFEST_ID").equals(str(body, "ManifestId"))) {
                bus = row;
            }
        }
        if (bus == null) {
            return details(null, "3");
        }
        String status = str(body, "BusStatus");
        String moves = MOVES.get(str(bus, "P_STATUS"));
        // the note asked for on 4 and 6 may be left empty, as the screens allow
        if (status.length() != 1 || moves == null || !moves.contains(status)) {
            return details(bus, "5");
        }
        bus.addProperty("P_STATUS", status);
        bus.addProperty("P_STATUS_DESC", str(s.seed.getAsJsonObject("BusStatuses"), status));
        bus.addProperty("P_NOTE", str(body, "Note"));
        return details(bus, "0");
    }

    /** BusDetailsModel: every field a string. */
    JsonObject details(JsonObject bus, String code) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"P_BUS_NO", "P_GROUP_ID", "P_HAJJ_COUNT", "P_MANIFEST_ID", "P_REACH_DATE_H",
                "P_REACH_TIME", "P_STATUS", "P_STATUS_DESC", "P_TRANSPORT_COMPANY", "P_TRANSPORT_COMPANY_NAME"}) {
            r.addProperty(key, str(bus, key));
        }
        r.addProperty("ReponseMessage", StubServer.text(code));
        r.addProperty("ResponseCode", code);
        return r;
    }

    /** The group's ceiling, the count required, the count evacuated for this stage and what remains. */
    JsonObject getEvacuationDetails(JsonObject body) {
        String groupId = str(body, "GroupId");
        String type = str(body, "EvacuationType");
        JsonObject group = s.group(groupId);
        String code = group == null ? "3" : s.lookup("Evacuation_Type", type).isEmpty() ? "5" : "0";
        int limit = group == null ? 0 : num(str(group, "LIMIT"), 0);
        int done = num(str(evacuations.get(groupId + "/" + type), "HajjCount"), 0);
        JsonObject r = new JsonObject();
        r.addProperty("P_EVACATION_HAJJ_COUNT", code.equals("0") ? String.valueOf(limit) : "");
        r.addProperty("P_EVACATION_TYPE", type);
        r.addProperty("P_GROUP_CEILING", code.equals("0") ? String.valueOf(limit) : "");
        r.addProperty("P_GROUP_ID", groupId);
        r.addProperty("P_REMAINING_EVACATION_HAJJ_CNT", code.equals("0") ? String.valueOf(limit - done) : "");
        r.addProperty("P_SUM_EVACATION_HAJJ_COUNT", code.equals("0") ? String.valueOf(done) : "");
        r.addProperty("ReponseMessage", StubServer.text(code));
        r.addProperty("ResponseCode", code);
        return r;
    }

    /** One evacuation per group and stage (7 on a second one), at most the group's limit (6). */
    JsonObject evacuateHajj(JsonObject body) {
        String groupId = str(body, "GroupId");
        String type = str(body, "EvacuationType");
        JsonObject group = s.group(groupId);
        int count = num(str(body, "HajjCount"), -1);
        String code;
        if (group == null) {
            code = "3";
        } else if (s.lookup("Evacuation_Type", type).isEmpty() || count < 0
                || (body.has("BusCount") && num(str(body, "BusCount"), -1) < 0)) {
            code = "5";
        } else if (evacuations.containsKey(groupId + "/" + type)) {
            code = "7";
        } else if (count > num(str(group, "LIMIT"), 0)) {
            code = "6";
        } else {
            code = "0";
            evacuations.put(groupId + "/" + type, body);
        }
        JsonObject r = new JsonObject();
        r.addProperty("P_GROUP_ID", groupId);
        r.addProperty("P_HAJJ_COUNT", str(body, "HajjCount"));
        r.addProperty("P_TYPE", type);
        r.addProperty("ReponseMessage", StubServer.text(code));
        r.addProperty("ResponseCode", code);
        return r;
    }
}
