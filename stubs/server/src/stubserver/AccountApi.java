/* Part of the stand-in for the app's backend, which can't be had here (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.base;
import static stubserver.StubServer.find;
import static stubserver.StubServer.mobile;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.str;
import static stubserver.StubServer.table;

/**
 * Sign-in (staff by user name or by mobile and code, pilgrims by passport), pilgrim information,
 * lookups, news and messages.
 */
class AccountApi {

    final StubServer s;

    AccountApi(StubServer s) {
        this.s = s;
        s.apis.put("AuthenticateUser", this::authenticateUser);
        s.apis.put("SendVerificationCode", this::sendVerificationCode);
        s.apis.put("AddUpdateMobileClient", this::addUpdateMobileClient);
        s.apis.put("AuthenticateHajj", this::authenticateHajj);
        s.apis.put("UpdateHajjInfo", this::updateHajjInfo);
        s.apis.put("GetHajInfoByNumber", this::getHajInfoByNumber);
        s.apis.put("GetHajjAccommodation", this::getHajjAccommodation);
        s.apis.put("GetHajjGroupServices", this::getHajjGroupServices);
        s.apis.put("GetLookUps/", this::getLookups);
        s.apis.put("GetToWhomList", this::getLookups);
        s.apis.put("GetNews", this::getNews);
        s.apis.put("GetMobileMessages", this::getMobileMessages);
    }

    /** UserType "1": by mobile, the reply carries the code in VerCode; "2": by user name and password. */
    JsonObject authenticateUser(JsonObject body) {
        String type = str(body, "UserType");
        String code = "0";
        JsonObject user = null;
        if (type.equals("1")) {
            user = s.userByMobile(str(body, "MobileNumber"));
            code = user == null ? "1" : "0";
        } else if (type.equals("2")) {
            user = find(s.users, "UserID", str(body, "UserID"));
            if (user == null) {
                code = "1";
            } else if (!str(user, "Password").equals(str(body, "Password"))) {
                code = "2";
                user = null;
            }
        } else {
            code = "20";
        }
        String mobile = user == null ? "" : mobile(str(user, "MobileNo"));
        if (user != null && !str(body, "token").isEmpty()) {
            s.tokens.put(mobile, str(body, "token"));
        }
        JsonObject group = user == null ? null : s.group(str(user, "GroupId"));
        JsonObject r = new JsonObject();
        r.addProperty("VerCode", user != null && type.equals("1") ? s.issueCode(mobile) : "");
        r.addProperty("P_MobileNo", mobile);
        r.addProperty("P_UserType", user == null ? "" : type);
        r.addProperty("P_UserID", str(user, "UserID"));
        r.addProperty("P_RowUserId", str(user, "RowUserId"));
        r.addProperty("P_Password", "");
        r.addProperty("P_UserPermission", str(user, "Permission"));
        r.addProperty("P_UserName", str(user, "UserName"));
        r.addProperty("P_ManagementId", str(user, "ManagementId"));
        r.addProperty("ResponseCode", code);
        r.addProperty("ReponseMessage", StubServer.text(code));
        r.addProperty("P_GROUP_LIMIT", str(group, "LIMIT"));
        r.addProperty("P_GROUP_ID", str(group, "GROUP_ID"));
        r.addProperty("P_GROUP_Name", str(group, "GROUP_NAME"));
        return r;
    }

    /** Resends the code that is waiting for the mobile (the app compares with the first VerCode). */
    JsonObject sendVerificationCode(JsonObject body) {
        String mobile = mobile(str(body, "MobileNumber"));
        if (s.userByMobile(mobile) == null) {
            return base("1", "");
        }
        s.issueCode(mobile);
        return base("0", "");
    }

    /** Ties the device token to the mobile; the verification code has been used by now. */
    JsonObject addUpdateMobileClient(JsonObject body) {
        String mobile = mobile(str(body, "mobileNumber"));
        if (mobile.isEmpty()) {
            return base("5", "");
        }
        s.tokens.put(mobile, str(body, "token"));
        s.codes.remove(mobile);
        return base("0", "");
    }

    JsonObject authenticateHajj(JsonObject body) {
        JsonObject pilgrim = null;
        for (JsonObject p : rows(s.pilgrims)) {
            if (str(p, "PASSPORT_NO").equalsIgnoreCase(str(body, "PassportNo"))
                    && str(p, "NATIONALITY").equals(str(body, "Nationality"))) {
                pilgrim = p;
            }
        }
        JsonArray info = new JsonArray();
        if (pilgrim != null) {
            JsonObject group = s.group(str(pilgrim, "GROUP_ID"));
            JsonObject row = new JsonObject();
            row.addProperty("HAJJ_HD_ID", pilgrim.get("HAJJ_HD_ID").getAsInt());
            row.addProperty("HAJJ_NO", str(pilgrim, "HAJJ_NO"));
            row.addProperty("HAJJ_NAME_AR", str(pilgrim, "HAJJ_NAME_AR"));
            row.addProperty("MOBILE_NO", str(pilgrim, "MOBILE_NO"));
            row.addProperty("EMAIL", str(pilgrim, "EMAIL"));
            row.addProperty("HAJJ_STATUS", str(pilgrim, "HAJJ_STATUS"));
            row.addProperty("GROUP_NO", str(group, "GROUP_NO"));
            row.addProperty("GROUP_NAME", str(group, "GROUP_NAME"));
            info.add(row);
        }
        JsonObject r = new JsonObject();
        r.addProperty("P_MOBILE_NO", str(pilgrim, "MOBILE_NO"));
        r.addProperty("P_UserPermissions", pilgrim == null ? "" : str(s.seed, "PilgrimPermissions"));
        r.addProperty("P_PASSPORT_NO", str(pilgrim, "PASSPORT_NO"));
        r.addProperty("P_NATIONALITY", str(pilgrim, "NATIONALITY"));
        r.addProperty("ResponseCode", pilgrim == null ? "1" : "0");
        r.addProperty("ReponseMessage", StubServer.text(pilgrim == null ? "1" : "0"));
        r.add("Table", table("AuthenticateHajj", info));
        return r;
    }

    JsonObject updateHajjInfo(JsonObject body) {
        JsonObject pilgrim = s.pilgrim(str(body, "HajjNo"));
        if (pilgrim == null) {
            return base("3", "");
        }
        String mobileNo = str(body, "MobileNo");
        String email = str(body, "Email");
        if (!mobileNo.matches("05[0-9]{8}") || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return base("5", "");
        }
        pilgrim.addProperty("MOBILE_NO", mobileNo);
        pilgrim.addProperty("EMAIL", email);
        return base("0", "");
    }

    JsonObject getHajInfoByNumber(JsonObject body) {
        JsonObject pilgrim = s.pilgrim(str(body, "HajNumber"));
        JsonObject group = pilgrim == null ? null : s.group(str(pilgrim, "GROUP_ID"));
        JsonObject r = new JsonObject();
        r.addProperty("P_HajNumber", str(pilgrim, "HAJJ_NO"));
        r.addProperty("P_HajName", str(pilgrim, "HAJJ_NAME_AR"));
        r.addProperty("P_PassportNumber", str(pilgrim, "PASSPORT_NO"));
        r.addProperty("P_Nationality", s.lookup("Nationalities", str(pilgrim, "NATIONALITY")));
        r.addProperty("P_HajStatus", str(pilgrim, "HAJJ_STATUS"));
        r.addProperty("P_Address", str(pilgrim, "ADDRESS"));
        r.addProperty("P_ServiceOffice", str(group, "GROUP_ADDRESS"));
        r.addProperty("P_GroupNumber", str(group, "GROUP_NO"));
        r.addProperty("P_GroupName", str(group, "GROUP_NAME"));
        r.addProperty("ResponseCode", pilgrim == null ? "3" : "0");
        r.addProperty("ReponseMessage", StubServer.text(pilgrim == null ? "3" : "0"));
        r.addProperty("P_HD_ID IN", str(pilgrim, "HAJJ_HD_ID"));
        return r;
    }

    JsonObject getHajjAccommodation(JsonObject body) {
        JsonObject pilgrim = s.pilgrim(str(body, "HajjNo"));
        JsonObject r = reply(pilgrim == null ? "3" : "0");
        r.add("Table", table("HajjAccommodation", pilgrim == null ? new JsonArray() : pilgrim.getAsJsonArray("Accommodation")));
        return r;
    }

    JsonObject getHajjGroupServices(JsonObject body) {
        JsonObject pilgrim = s.pilgrim(str(body, "HajjNo"));
        JsonObject group = pilgrim == null ? null : s.group(str(pilgrim, "GROUP_ID"));
        JsonArray offices = new JsonArray();
        if (group != null) {
            JsonObject office = new JsonObject();
            office.addProperty("GROUP_NO", group.get("GROUP_NO").getAsDouble());
            for (String key : new String[]{"GROUP_NAME", "GROUP_ADDRESS", "PRESIDENT_NAME", "PRESIDENT_MOBILE", "LOCATION_LAT", "LOCATION_LON"}) {
                office.addProperty(key, str(group, key));
            }
            offices.add(office);
        }
        JsonObject r = reply(group == null ? "3" : "0");
        r.add("Table", table("HajjGroupServices", offices));
        return r;
    }

    /** GetLookUps/ and GetToWhomList: every list in "Tables" (the certificate screen reads ToWhomList). */
    JsonObject getLookups(JsonObject body) {
        JsonObject r = reply("0");
        r.add("Tables", s.tables);
        return r;
    }

    JsonObject getNews(JsonObject body) {
        JsonArray news = s.seedArray("News");
        JsonObject r = new JsonObject();
        // the app shows no_data only for a code other than 0
        r.addProperty("ResponseCode", news.size() == 0 ? 3 : 0);
        r.add("News", news);
        return r;
    }

    JsonObject getMobileMessages(JsonObject body) {
        String mobile = mobile(str(body, "mobileNumber"));
        JsonArray list = new JsonArray();
        int id = 1;
        for (JsonObject message : rows(s.messages)) {
            String to = str(message, "Mobile");
            if (to.isEmpty() || to.equals(mobile)) {
                JsonObject row = new JsonObject();
                row.addProperty("_id", id);
                row.addProperty("Content", str(message, "Content"));
                row.addProperty("ReceivedDate", str(message, "ReceivedDate"));
                row.addProperty("contentType", str(message, "contentType"));
                row.addProperty("MediaURL", str(message, "MediaURL"));
                row.addProperty("MediaURLOffLine", "");
                list.add(row);
            }
            id++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("ResponseCode", 0);
        r.add("Message", list);
        return r;
    }
}
