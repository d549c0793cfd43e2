/* Part of the stand-in for the app's backend, which can't be had here (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.find;
import static stubserver.StubServer.mobile;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.str;
import static stubserver.StubServer.table;

/**
 * Shareholders and their job applications. An application through an agent waits in that agent's
 * pending requests until the agent replies; a holder has one open application at a time.
 */
class JobApi {

    /** Request_job_position code of the vice-president post, which needs 3 seasons of experience. */
    static final String VICE_PRESIDENT = "2";

    final StubServer s;
    final JsonArray holders;
    final JsonArray applications = new JsonArray();

    JobApi(StubServer s) {
        this.s = s;
        holders = s.seedArray("Shareholders");
        s.apis.put("GetShareHolderInfo", this::getShareHolderInfo);
        s.apis.put("GetAllAgents", this::getAllAgents);
        s.apis.put("CanApplyForJob", this::canApplyForJob);
        s.apis.put("ApplyForJob", this::applyForJob);
        s.apis.put("GetPendingRequests", this::getPendingRequests);
        s.apis.put("ReplyForRequest", this::replyForRequest);
    }

    JsonObject getShareHolderInfo(JsonObject body) {
        JsonObject holder = null;
        for (JsonObject row : rows(holders)) {
            if (!mobile(str(body, "MobileNumber")).isEmpty() && mobile(str(row, "P_MobileNo")).equals(mobile(str(body, "MobileNumber")))) {
                holder = row;
            }
        }
        JsonObject r = new JsonObject();
        for (String key : new String[]{"P_AdvantageLevel", "P_BirthDate", "P_HolderName", "P_HolderNo", "P_IdNo", "P_MobileNo", "P_NumberOfShares"}) {
            r.addProperty(key, str(holder, key));
        }
        r.addProperty("ReponseMessage", StubServer.text(holder == null ? "3" : "0"));
        r.addProperty("ResponseCode", holder == null ? "3" : "0");
        JsonObject tables = new JsonObject();
        tables.add("Courses", holder == null ? new JsonArray() : holder.getAsJsonArray("Courses"));
        tables.add("Experiences", holder == null ? new JsonArray() : holder.getAsJsonArray("Experiences"));
        r.add("Tables", tables);
        return r;
    }

    JsonObject getAllAgents(JsonObject body) {
        JsonObject r = reply("0");
        r.add("Table", table("Agents", s.tables.getAsJsonArray("Agents")));
        return r;
    }

    JsonObject canApplyForJob(JsonObject body) {
        String number = str(body, "HolderNo");
        JsonObject holder = find(holders, "P_HolderNo", number);
        JsonObject open = openApplication(number);
        JsonObject r = new JsonObject();
        r.addProperty("IsValid", holder != null && open == null ? "1" : "0");
        r.addProperty("P_Gender", str(holder, "Gender"));
        r.addProperty("P_HolderNo", str(holder, "P_HolderNo"));
        r.addProperty("P_ISAGENT", str(holder, "IsAgent"));
        r.addProperty("P_Reasons", open == null ? "" : "لديك طلب سابق رقم " + str(open, "REQUESTID") + " قيد الدراسة");
        r.addProperty("ReponseMessage", StubServer.text(holder == null ? "3" : "0"));
        r.addProperty("ResponseCode", holder == null ? "3" : "0");
        return r;
    }

    /** Replies as AllAgentModel; the app shows ReponseMessage on success too. */
    JsonObject applyForJob(JsonObject body) {
        JsonObject holder = find(holders, "P_HolderNo", str(body, "HolderNumber"));
        String job = str(body, "RequestJob");
        String type = str(body, "RequestType");
        String agentNo = str(body, "AgentNo").isEmpty() ? "0" : str(body, "AgentNo");
        JsonObject agent = find(s.tables.getAsJsonArray("Agents"), "AgentNo", agentNo);
        String code;
        if (holder == null) {
            code = "3";
        } else if (s.lookup("Request_job_position", job).isEmpty() || s.lookup("Request_Type", type).isEmpty()
                || (str(holder, "Gender").equals("2") && !job.equals("3"))
                || (type.equals("2") && agent == null && !str(holder, "IsAgent").equals("1"))
                || (!agentNo.equals("0") && agent == null)
                || !str(body, "IsTermsAccepted").equals("true")
                || openApplication(str(holder, "P_HolderNo")) != null) {
            code = "5";
        } else if (job.equals(VICE_PRESIDENT) && holder.getAsJsonArray("Experiences").size() < 3) {
            code = "12";
        } else {
            code = "0";
        }
        JsonObject r = new JsonObject();
        r.addProperty("ReponseMessage", StubServer.text(code));
        r.addProperty("ResponseCode", code);
        r.add("Table", table("Agents", new JsonArray()));
        if (code.equals("0")) {
            String id = String.valueOf(s.next());
            JsonObject application = new JsonObject();
            application.addProperty("REQUESTID", id);
            application.addProperty("REQUESTTYPE", s.lookup("Request_Type", type));
            application.addProperty("NOTE", "طلب " + str(holder, "P_HolderName") + " (مساهم رقم " + str(holder, "P_HolderNo")
                    + ") لوظيفة " + s.lookup("Request_job_position", job)
                    + (str(body, "IsAvailable").equals("true") ? "، متفرغ طوال الموسم" : ""));
            application.addProperty("HolderNumber", str(holder, "P_HolderNo"));
            application.addProperty("AgentNo", type.equals("2") ? agentNo : "0");
            application.addProperty("RequestJob", job);
            application.addProperty("DocumentDate", str(body, "DocumentDate"));
            application.addProperty("Status", type.equals("2") && agent != null ? "pending" : "received");
            applications.add(application);
            r.addProperty("ReponseMessage", "تم تقديم طلبك بنجاح، رقم الطلب " + id
                    + (agent != null && type.equals("2") ? "، وهو بانتظار رد الوكيل " + str(agent, "Name") : ""));
        }
        return r;
    }

    JsonObject openApplication(String holderNo) {
        for (JsonObject application : rows(applications)) {
            if (str(application, "HolderNumber").equals(holderNo) && !str(application, "Status").equals("declined")) {
                return application;
            }
        }
        return null;
    }

    JsonObject getPendingRequests(JsonObject body) {
        String m = mobile(str(body, "MobileNumber"));
        JsonArray list = new JsonArray();
        for (JsonObject application : rows(applications)) {
            JsonObject agent = find(s.tables.getAsJsonArray("Agents"), "AgentNo", str(application, "AgentNo"));
            if (agent != null && mobile(str(agent, "MobileNo")).equals(m) && str(application, "Status").equals("pending")) {
                JsonObject row = new JsonObject();
                row.addProperty("NOTE", str(application, "NOTE"));
                row.addProperty("REQUESTID", str(application, "REQUESTID"));
                row.addProperty("REQUESTTYPE", str(application, "REQUESTTYPE"));
                list.add(row);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("P_MobileNo", m);
        r.addProperty("ReponseMessage", StubServer.text("0"));
        r.addProperty("ResponseCode", "0");
        r.add("Table", table("PendingRequests", list));
        return r;
    }

    /** ReplyFlag "1" accepts, "0" declines (the holder may then apply again). */
    JsonObject replyForRequest(JsonObject body) {
        JsonObject application = find(applications, "REQUESTID", str(body, "RequestID"));
        String flag = str(body, "ReplyFlag");
        String code = application == null || !str(application, "Status").equals("pending") ? "3"
                : flag.equals("1") || flag.equals("0") ? "0" : "5";
        if (code.equals("0")) {
            application.addProperty("Status", flag.equals("1") ? "accepted" : "declined");
            JsonObject holder = find(holders, "P_HolderNo", str(application, "HolderNumber"));
            s.addMessage(str(holder, "P_MobileNo"), "طلب الوظيفة رقم " + str(application, "REQUESTID")
                    + (flag.equals("1") ? ": وافق الوكيل على طلبك" : ": اعتذر الوكيل عن طلبك"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("P_RequestFlag", flag);
        r.addProperty("P_RequestId", str(body, "RequestID"));
        r.addProperty("ReponseMessage", StubServer.text(code));
        r.addProperty("ResponseCode", code);
        return r;
    }
}
