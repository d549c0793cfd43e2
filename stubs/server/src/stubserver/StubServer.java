/* Stand-in for the app's backend, which can't be had here. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Serves the three APIs the app calls:
 * NEW (POST /api/Path with a JSON body), LEGACY (GET /api/Path/...) and CR (/cr/lookups and
 * /cr/incidents/, with the Authorization header). All state is kept in memory per instance and
 * seeded from seed.json. Requests run one at a time on the server's dispatcher thread.
 */
public class StubServer {

    interface Api {
        JsonObject call(JsonObject body);
    }

    static final String DEFAULT_SEED = "stubs/server/seed.json";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Api> apis = new HashMap<>();
    final Random random = new Random();
    final JsonObject seed;
    final JsonObject tables;
    final JsonArray users;
    final JsonArray pilgrims;
    final JsonArray groups;
    final JsonArray messages;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<String> outbox = new ArrayList<>();
    final IncidentApi incidents;
    final StaffApi staff;
    int nextId = 1000;
    HttpServer http;

    StubServer(JsonObject seed) {
        this.seed = seed;
        tables = seed.getAsJsonObject("Lookups");
        users = seedArray("Users");
        pilgrims = seedArray("Pilgrims");
        groups = seedArray("Groups");
        messages = seedArray("Messages");
        new AccountApi(this);
        incidents = new IncidentApi(this);
        staff = new StaffApi(this);
        new FieldApi(this);
        new JobApi(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        String seedPath = args.length > 1 ? args[1] : DEFAULT_SEED;
        start(port, seedPath);
        System.out.println("Stub server listening on http://127.0.0.1:" + port + "/ (seed " + seedPath + ")");
    }

    public static StubServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        StubServer server = new StubServer(JsonParser.parseString(text).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code waiting for this mobile, or null; handy for tests. */
    public String codeFor(String mobile) {
        return codes.get(mobile(mobile));
    }

    /** How many codes have gone by SMS to this mobile; handy for tests. */
    public int codesSentTo(String mobile) {
        return Collections.frequency(outbox, mobile(mobile));
    }

    /** The reports kept by "Assessment/", "Violation/" or "Request/" and row id; handy for tests. */
    public Map<String, JsonObject> reports() {
        return staff.reports;
    }

    /** The images uploaded to each of those rows, by the same key; handy for tests. */
    public Map<String, List<JsonObject>> uploads() {
        return staff.uploads;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            if (path.startsWith("/cr/")) {
                handleCr(ex, method, path.substring(4));
            } else if (path.startsWith("/api/") && method.equals("POST")) {
                Api api = apis.get(path.substring(5));
                JsonObject body = readBody(ex);
                if (api == null || body == null) {
                    send(ex, api == null ? 404 : 400, "{\"ReponseMessage\":\"" + (api == null ? "unknown path" : "bad body") + "\"}");
                } else {
                    send(ex, 200, gson.toJson(api.call(body)));
                }
            } else if (path.startsWith("/api/") && method.equals("GET")) {
                handleLegacy(ex, path.substring(5).split("/"));
            } else {
                send(ex, 404, "{\"detail\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"detail\":\"server error\"}");
        }
    }

    void handleCr(HttpExchange ex, String method, String path) throws IOException {
        if (!str(seed, "AuthorizationKey").equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, "{\"detail\":\"Invalid token.\"}");
            return;
        }
        String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        if (method.equals("GET") && name.equals("lookups")) {
            JsonArray result = new JsonArray();
            JsonObject crTables = seed.getAsJsonObject("CrLookups");
            for (String type : crTables.keySet()) {
                JsonArray values = new JsonArray();
                for (JsonObject row : rows(tables.getAsJsonArray(str(crTables, type)))) {
                    JsonObject value = new JsonObject();
                    value.addProperty("Code", str(row, "CODE"));
                    value.addProperty("Name", str(row, "VALUE"));
                    values.add(value);
                }
                JsonObject table = new JsonObject();
                table.addProperty("Type", type);
                table.add("Values", values);
                result.add(table);
            }
            send(ex, 200, gson.toJson(result));
        } else if (method.equals("POST") && name.equals("incidents")) {
            JsonObject body = readBody(ex);
            JsonObject incident = body == null ? null : incidents.addCr(body);
            if (incident == null) {
                send(ex, 400, "{\"detail\":\"Unknown pilgrim or incident type.\"}");
            } else {
                send(ex, 201, gson.toJson(incident));
            }
        } else {
            send(ex, 404, "{\"detail\":\"Not found.\"}");
        }
    }

    /** The legacy screens read a JSON string literal that holds the JSON (see Shareholders.getList). */
    void handleLegacy(HttpExchange ex, String[] parts) throws IOException {
        JsonObject legacy = seed.getAsJsonObject("Legacy");
        JsonObject r = new JsonObject();
        switch (parts[0]) {
            case "GetDownloads":
                r.addProperty("ErrorCode", 0);
                r.add("Downloads", legacy.get("Downloads"));
                send(ex, 200, "\"" + gson.toJson(r).replace("\"", "\\\"") + "\"");
                break;
            case "GetCommandList":
                r.addProperty("ErrorCode", 0);
                r.add("Commands", legacy.get("Commands"));
                send(ex, 200, "\"" + gson.toJson(r).replace("\"", "\\\"") + "\"");
                break;
            default:
                send(ex, 404, "\"\"");
        }
    }

    static JsonObject readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement body = JsonParser.parseString(text);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- replies ----

    /** The messages of new_app/util/ext/StringExtension.kt ErrorHandling, by code. */
    static String text(String code) {
        switch (code) {
            case "0": return "تمت العملية بنجاح";
            case "1": case "2": case "20": return "بيانات الدخول غير صحيحة";
            case "3": return "لا يوجد معلومات";
            case "4": return "يوجد وقعة غير مسددة لهذا الحاج";
            case "5": return "خيار غير صحيح";
            case "6": return "عدد الحجاج المدخل للإخلاء يتجاوز العدد المسموح به للمجموعة";
            case "7": return "تم عمل إخلاء مسبقا, لا يمكن عمل إخلاء مرة اخرى";
            case "11": return "لا يمكن إصدار شهادة تعريف للجهة المختارة";
            case "12": return "يجب ان لاتقل سنوات الخبرة عن 3 سنوات ليسمح بتقدم لمنصب نائب الرئيس";
            default: return "حدث خطأ اثناء الاجراء، يرجى المحاولة لاحقاً";
        }
    }

    static JsonObject reply(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("ResponseCode", code);
        r.addProperty("ReponseMessage", text(code));
        return r;
    }

    /** BaseResponse: ResponseCode, ErrorCode, ReponseMessage, P_ROW_ID. */
    static JsonObject base(String code, String rowId) {
        JsonObject r = reply(code);
        r.addProperty("ErrorCode", Integer.parseInt(code));
        r.addProperty("P_ROW_ID", rowId);
        return r;
    }

    static JsonObject table(String key, JsonArray rows) {
        JsonObject t = new JsonObject();
        t.add(key, rows);
        return t;
    }

    // ---- data helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A mobile in the form the app stores: digits only, 966 and the number without its leading 0. */
    static String mobile(String m) {
        String digits = m.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        if (digits.startsWith("05") && digits.length() == 10) {
            digits = "966" + digits.substring(1);
        }
        return digits;
    }

    static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject row : rows(array)) {
            if (!value.isEmpty() && str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    JsonArray seedArray(String key) {
        JsonElement e = seed.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    /** The VALUE of a lookup row, or "" when the code is not in the table. */
    String lookup(String table, String code) {
        return str(find(tables.getAsJsonArray(table), "CODE", code), "VALUE");
    }

    /** The display text for a code, or the text itself when it is already one of the VALUEs. */
    String valueOf(String table, String codeOrValue) {
        String value = lookup(table, codeOrValue);
        if (!value.isEmpty()) {
            return value;
        }
        return find(tables.getAsJsonArray(table), "VALUE", codeOrValue) != null ? codeOrValue : "";
    }

    int next() {
        return nextId++;
    }

    JsonObject userByMobile(String m) {
        for (JsonObject user : rows(users)) {
            if (mobile(str(user, "MobileNo")).equals(mobile(m)) && !mobile(m).isEmpty()) {
                return user;
            }
        }
        return null;
    }

    /** A pilgrim by hajj number; the number may come as QR text {"HajjNo": "..."}. */
    JsonObject pilgrim(String hajjNo) {
        if (hajjNo.startsWith("{")) {
            try {
                hajjNo = str(JsonParser.parseString(hajjNo).getAsJsonObject(), "HajjNo");
            } catch (RuntimeException e) {
                return null;
            }
        }
        return find(pilgrims, "HAJJ_NO", hajjNo);
    }

    JsonObject group(String groupId) {
        return find(groups, "GROUP_ID", groupId);
    }

    /** The code waiting for this mobile, or a new random 4-digit one kept until it is used. */
    String issueCode(String mobile) {
        String code = codes.get(mobile);
        if (code == null) {
            code = String.valueOf(1000 + random.nextInt(9000));
            codes.put(mobile, code);
        }
        outbox.add(mobile);
        System.out.println("Verification code for " + mobile + ": " + code);
        return code;
    }

    /** Stores a message for GetMobileMessages ("" as mobile reaches everyone). */
    public void addMessage(String mobile, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("Mobile", mobile(mobile));
        message.addProperty("Content", content);
        message.addProperty("ReceivedDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        message.addProperty("contentType", "text");
        message.addProperty("MediaURL", "");
        messages.add(message);
    }

    static String hijriToday() {
        HijrahDate today = HijrahDate.now();
        return String.format(Locale.US, "%02d-%d-%d", today.get(ChronoField.DAY_OF_MONTH),
                today.get(ChronoField.MONTH_OF_YEAR), today.get(ChronoField.YEAR));
    }

    /** Reads yyyy/M/d (Gregorian picker) or dd-M-yyyy (Hijri when the year is below 1700); null if neither. */
    static LocalDate parseDate(String s) {
        String[] parts = s.trim().split("[-/ ]");
        if (parts.length < 3) {
            return null;
        }
        boolean yearFirst = parts[0].length() == 4;
        int year = num(parts[yearFirst ? 0 : 2], -1);
        int month = num(parts[1], -1);
        int day = num(parts[yearFirst ? 2 : 0], -1);
        try {
            return year < 1700 ? LocalDate.from(HijrahDate.of(year, month, day)) : LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            return null;
        }
    }
}
