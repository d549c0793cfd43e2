/* Part of the stand-in for the app's backend, which can't be had here (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.base;
import static stubserver.StubServer.find;
import static stubserver.StubServer.mobile;
import static stubserver.StubServer.num;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.str;
import static stubserver.StubServer.table;

/**
 * Employees (info, violations, leave requests and their managers' approvals, certificates) and the
 * field reports: evaluation forms, violation reports, free requests and the images attached to them.
 */
class StaffApi {

    static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00");

    final StubServer s;
    final JsonArray employees;
    final JsonArray leaves = new JsonArray();
    final Map<String, JsonObject> reports = new HashMap<>();
    final Map<String, List<JsonObject>> uploads = new HashMap<>();

    StaffApi(StubServer s) {
        this.s = s;
        employees = s.seedArray("Employees");
        s.apis.put("GetEmployeeInfo", this::getEmployeeInfo);
        s.apis.put("GetEmployeeViolations", this::getEmployeeViolations);
        s.apis.put("GetReplacementEmployees", this::getReplacementEmployees);
        s.apis.put("Requestleave", this::requestLeave);
        s.apis.put("GetEmployeeLeaveRequest", this::getEmployeeLeaveRequest);
        s.apis.put("UpdateEmployeeLeaveRequest", this::updateEmployeeLeaveRequest);
        s.apis.put("GetEmpCertificate", this::getEmpCertificate);
        s.apis.put("GetEvaluationForms", this::getEvaluationForms);
        s.apis.put("EvaluationAppListGroups", this::evaluationAppListGroups);
        s.apis.put("EvaluationAppAddForms", this::evaluationAppAddForms);
        s.apis.put("GetViolationsList", this::getViolationsList);
        s.apis.put("AddViolation", this::addViolation);
        s.apis.put("AddRequest", this::addRequest);
        s.apis.put("UploadFile", this::uploadFile);
    }

    JsonObject employee(String m) {
        for (JsonObject employee : rows(employees)) {
            if (!mobile(m).isEmpty() && mobile(str(employee, "MobileNo")).equals(mobile(m))) {
                return employee;
            }
        }
        return null;
    }

    JsonObject getEmployeeInfo(JsonObject body) {
        JsonObject employee = employee(str(body, "MobileNumber"));
        JsonObject r = new JsonObject();
        r.addProperty("P_MOBILE_NO", str(employee, "MobileNo"));
        r.addProperty("P_EmployeeName", str(employee, "Name"));
        r.addProperty("P_EmployeeNumber", str(employee, "EmployeeNumber"));
        r.addProperty("P_EmployeeImage", employee == null ? "" : photo(str(employee, "Name")));
        r.addProperty("ResponseCode", employee == null ? "3" : "0");
        r.addProperty("ReponseMessage", StubServer.text(employee == null ? "3" : "0"));
        r.addProperty("P_BirthDate", str(employee, "BirthDate"));
        r.addProperty("P_Email", str(employee, "Email"));
        r.addProperty("P_Department", str(employee, "Department"));
        r.addProperty("P_Job", str(employee, "Job"));
        return r;
    }

    JsonObject getEmployeeViolations(JsonObject body) {
        JsonObject employee = employee(str(body, "MobileNumber"));
        JsonArray list = new JsonArray();
        for (JsonObject violation : rows(s.seedArray("EmployeeViolations"))) {
            if (employee != null && str(violation, "EMPLOYEE_ID").equals(str(employee, "EmployeeNumber"))) {
                list.add(violation);
            }
        }
        JsonObject r = reply(employee == null ? "3" : "0");
        r.addProperty("P_MOBILE_NO", str(employee, "MobileNo"));
        r.add("Table", table("Violation", list));
        return r;
    }

    JsonObject getReplacementEmployees(JsonObject body) {
        JsonObject employee = employee(str(body, "MobileNumber"));
        JsonArray list = new JsonArray();
        for (JsonObject other : rows(employees)) {
            if (employee != null && other != employee) {
                JsonObject row = new JsonObject();
                row.addProperty("EMPLOYEE_NAME", str(other, "Name"));
                row.addProperty("EMPLOYEE_ID", other.get("EmployeeNumber").getAsInt());
                list.add(row);
            }
        }
        JsonObject r = reply(employee == null ? "3" : "0");
        r.addProperty("P_MOBILE_NO", str(employee, "MobileNo"));
        r.addProperty("P_StartDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/M/d")));
        r.add("Table", table("EmployeeList", list));
        return r;
    }

    /** A new leave waits (STATUS_CODE 1) in the list of the employee's manager. */
    JsonObject requestLeave(JsonObject body) {
        JsonObject employee = employee(str(body, "MobileNumber"));
        if (employee == null || str(employee, "ManagerMobile").isEmpty()) {
            return base("3", "");
        }
        JsonObject replacement = find(employees, "EmployeeNumber", str(body, "RepEmpID"));
        String type = str(s.seed.getAsJsonObject("LeaveTypes"), str(body, "LeaveType"));
        int days = num(str(body, "NoOfDays"), 0);
        LocalDate start = StubServer.parseDate(str(body, "StartDate"));
        if (replacement == null || replacement == employee || type.isEmpty() || days < 1 || start == null) {
            return base("5", "");
        }
        int id = s.next();
        JsonObject leave = new JsonObject();
        leave.addProperty("LEAVE_ID", id);
        leave.addProperty("EMPLOYEE_ID", employee.get("EmployeeNumber").getAsInt());
        leave.addProperty("EMPLOYEE_NAME", str(employee, "Name"));
        leave.addProperty("VACATION_TYPE", type);
        leave.addProperty("START_DATE", start.format(SERVER_DATE));
        leave.addProperty("END_DATE", start.plusDays(days - 1).format(SERVER_DATE));
        leave.addProperty("DAYS_COUNT", days);
        leave.addProperty("STATUS", "قيد الانتظار");
        leave.addProperty("NOTES", "");
        leave.addProperty("ALTERNATIVE_EMPLOYEE", str(replacement, "Name"));
        leave.addProperty("STATUS_CODE", "1");
        leave.addProperty("MOBILE", mobile(str(employee, "MobileNo")));
        leave.addProperty("MANAGER_MOBILE", mobile(str(employee, "ManagerMobile")));
        leaves.add(leave);
        return base("0", String.valueOf(id));
    }

    JsonObject getEmployeeLeaveRequest(JsonObject body) {
        String manager = mobile(str(body, "MobileNo"));
        JsonArray list = new JsonArray();
        for (JsonObject leave : rows(leaves)) {
            if (str(leave, "MANAGER_MOBILE").equals(manager) && str(leave, "STATUS_CODE").equals("1")) {
                list.add(leave);
            }
        }
        JsonObject r = reply("0");
        r.add("Table", table("EmployeeLeavesRequestList", list));
        return r;
    }

    /** Status 4 approves, 5 declines; either way the request leaves the manager's list. */
    JsonObject updateEmployeeLeaveRequest(JsonObject body) {
        JsonObject leave = find(leaves, "LEAVE_ID", str(body, "LeaveId"));
        if (leave == null || !str(leave, "STATUS_CODE").equals("1")) {
            return base("3", "");
        }
        String status = str(body, "Status");
        if (!status.equals("4") && !status.equals("5")) {
            return base("5", "");
        }
        String text = status.equals("4") ? "تمت الموافقة" : "مرفوضة";
        leave.addProperty("STATUS_CODE", status);
        leave.addProperty("STATUS", text);
        s.addMessage(str(leave, "MOBILE"), "طلب الإجازة (" + str(leave, "VACATION_TYPE") + ") رقم "
                + str(leave, "LEAVE_ID") + ": " + text);
        return base("0", str(leave, "LEAVE_ID"));
    }

    /** WithSalary "0" means with the salary; the image is a PNG in Base64Pdf (the app decodes an image). */
    JsonObject getEmpCertificate(JsonObject body) {
        JsonObject employee = find(employees, "EmployeeNumber", str(body, "EmpId"));
        JsonObject side = find(s.tables.getAsJsonArray("ToWhomList"), "SIDE_NO", str(body, "SideNo"));
        String code = employee == null ? "3" : side == null ? "5"
                : String.valueOf(employee.get("NoCertSides")).contains("\"" + str(side, "SIDE_NO") + "\"") ? "11" : "0";
        JsonObject r = reply(code);
        r.addProperty("Base64Pdf", code.equals("0") ? certificate(employee, str(side, "SIDE_DESC"), str(body, "WithSalary").equals("0")) : "");
        return r;
    }

    static String certificate(JsonObject employee, String side, boolean withSalary) {
        System.setProperty("java.awt.headless", "true");
        int width = 900;
        int height = 620;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x1B5E20));
        g.setStroke(new BasicStroke(6));
        g.drawRect(20, 20, width - 40, height - 40);
        String title = withSalary ? "شهادة راتب" : "شهادة تعريف";
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString(title, (width - g.getFontMetrics().stringWidth(title)) / 2, 100);
        List<String> lines = new ArrayList<>();
        lines.add("إلى: " + side);
        lines.add("نفيدكم بأن الموظف: " + str(employee, "Name"));
        lines.add("الرقم الوظيفي: " + str(employee, "EmployeeNumber"));
        lines.add("الوظيفة: " + str(employee, "Job"));
        lines.add("الإدارة: " + str(employee, "Department"));
        if (withSalary) {
            lines.add("الراتب الشهري: " + str(employee, "Salary") + " ريال");
        }
        lines.add("وقد أعطيت له هذه الشهادة بناء على طلبه دون أدنى مسؤولية.");
        lines.add("تاريخ الإصدار: " + StubServer.hijriToday() + " هـ");
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 26));
        int y = 180;
        for (String line : lines) {
            g.drawString(line, width - 60 - g.getFontMetrics().stringWidth(line), y);
            y += 50;
        }
        g.dispose();
        return png(image);
    }

    /** The employee's photo: the first letter of the name on a coloured square (the app rounds it). */
    static String photo(String name) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0x1B5E20));
        g.fillRect(0, 0, 160, 160);
        String letter = name.substring(0, 1);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 90));
        g.drawString(letter, (160 - g.getFontMetrics().stringWidth(letter)) / 2, 112);
        g.dispose();
        return png(image);
    }

    static String png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    JsonObject getEvaluationForms(JsonObject body) {
        String management = str(body, "ManagementId");
        JsonArray forms = new JsonArray();
        for (JsonObject question : rows(s.seedArray("EvaluationForms"))) {
            if (str(question, "MANAGEMENTID").equals(management)) {
                forms.add(question);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("P_ManagementId", management);
        r.addProperty("ResponseCode", forms.size() == 0 ? "3" : "0");
        r.addProperty("ReponseMessage", StubServer.text(forms.size() == 0 ? "3" : "0"));
        r.add("Table", table("EvaluationForms", forms));
        return r;
    }

    JsonObject evaluationAppListGroups(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject group : rows(s.groups)) {
            JsonObject row = new JsonObject();
            row.addProperty("Group_No", str(group, "GROUP_NO"));
            row.addProperty("Group_Name", str(group, "GROUP_NAME"));
            list.add(row);
        }
        JsonObject r = reply("0");
        r.add("Table", table("Groups", list));
        return r;
    }

    /**
     * data: records joined by "^", each ROW_USER_ID#date#date-time#Group_No#FORMID#MANAGMENT_ID#
     * nationality#lat*lon#QUESTIONID:answer$QUESTIONID:answer. The app checks ErrorCode here.
     */
    JsonObject evaluationAppAddForms(JsonObject body) {
        List<JsonObject> records = new ArrayList<>();
        for (String record : str(body, "data").split("\\^")) {
            String[] f = record.split("#", -1);
            if (f.length < 9 || find(s.seedArray("EvaluationForms"), "FORMID", f[4]) == null) {
                return base("5", "");
            }
            JsonObject answers = new JsonObject();
            for (String answer : f[8].split("\\$")) {
                int colon = answer.indexOf(':');
                if (colon > 0) {
                    answers.addProperty(answer.substring(0, colon), answer.substring(colon + 1));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("RowUserId", f[0]);
            row.addProperty("Date", f[1]);
            row.addProperty("DateTime", f[2]);
            row.addProperty("GroupNo", f[3]);
            row.addProperty("FormId", f[4]);
            row.addProperty("ManagementId", f[5]);
            row.addProperty("Nationality", f[6]);
            row.addProperty("Location", f[7]);
            row.add("Answers", answers);
            records.add(row);
        }
        String id = "";
        for (JsonObject row : records) {
            id = String.valueOf(s.next());
            reports.put("Assessment/" + id, row);
        }
        return base("0", id);
    }

    JsonObject getViolationsList(JsonObject body) {
        JsonObject r = new JsonObject();
        r.addProperty("P_USER_ID", str(body, "UserId"));
        r.addProperty("ReponseMessage", StubServer.text("0"));
        r.addProperty("ResponseCode", "0");
        r.add("Table", table("Violations_List", s.seedArray("Violations_List")));
        return r;
    }

    JsonObject addViolation(JsonObject body) {
        if (s.lookup("Contracors", str(body, "Contractor")).isEmpty()
                || s.lookup("Mashaer", str(body, "Mashaer")).isEmpty()
                || find(s.seedArray("Violations_List"), "CODE", str(body, "ViolationTypeId")) == null
                || find(s.groups, "GROUP_NO", str(body, "GroupId")) == null) {
            return base("5", "");
        }
        String id = String.valueOf(s.next());
        reports.put("Violation/" + id, body);
        return base("0", id);
    }

    JsonObject addRequest(JsonObject body) {
        if (str(body, "Note").isEmpty()) {
            return base("5", "");
        }
        String id = String.valueOf(s.next());
        reports.put("Request/" + id, body);
        return base("0", id);
    }

    /** userId carries the row id of the evaluation/violation/request the image belongs to. */
    JsonObject uploadFile(JsonObject body) {
        String screen = str(body, "screenName");
        String row = str(body, "userId");
        if (!reports.containsKey(screen + "/" + row)) {
            return base("3", "");
        }
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(str(body, "fileContent"));
        } catch (IllegalArgumentException e) {
            return base("5", "");
        }
        JsonObject file = new JsonObject();
        file.addProperty("fileName", str(body, "fileName"));
        file.addProperty("fileType", str(body, "fileType"));
        file.addProperty("bytes", content.length);
        String key = screen + "/" + row;
        if (!uploads.containsKey(key)) {
            uploads.put(key, new ArrayList<JsonObject>());
        }
        uploads.get(key).add(file);
        return base("0", row);
    }
}
