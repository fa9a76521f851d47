/*
 * Stand-in for the app's two servers, which can't be had here: the district lookup server
 * (/mobile/searchDistrict, /mobile/checkDistrict) and each district's portal, served under
 * /{district folder}/ (verify.jsp, logoff.jsp, {app}.jsp, resources/{app}/portal/config,
 * lens/include/json.xsl, prism). Both run on one local port, from a data folder:
 *
 *   districts.json                  the districts: code, name, state, folder, app
 *   {folder}/district.json          state, push flag, release version, and the accounts
 *                                   (password, status "success" or "disable", students, pushAllowed)
 *   {folder}/outline.xml            the portal outline; {students} takes the account's students
 *   {folder}/foodservice.json       the district's food-service accounts
 *   {folder}/{personID}/            student.xml (the outline part), schedule.xml, days.xml (one
 *                                   Day, repeated for each day of the month asked for),
 *                                   classbook.xml, attendance.xml, attendanceDetail.xml and, in
 *                                   Kentucky, kyAttendance.json
 *
 * Data files write dates as {date:N}, N days from the day the stand-in runs. Signing in opens a
 * session (a cookie) that the data requests need; they answer only for the account's students.
 * Push settings sent to a portal are recorded per account.
 *
 * Start: java standin.PortalServer <data folder> [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {

    private static final Pattern DATE = Pattern.compile("\\{date:([+-]?\\d+)\\}");

    private final File data;
    private final HttpServer server;
    /** Session id to the signed-in account: its district folder and user name. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    /** "folder/username" to the last push settings sent, as request parameters. */
    private final Map<String, Map<String, List<String>>> pushSettings = new ConcurrentHashMap<>();

    public PortalServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The push settings last sent for an account, or null. */
    public Map<String, List<String>> getPushSettings(String folder, String username) {
        return pushSettings.get(folder + "/" + username);
    }

    public static void main(String[] args) throws IOException {
        PortalServer server = new PortalServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.getUrl());
        System.out.println("Point the app at it with -DmobilePortal.g3AppServer=" + server.getUrl()
                + " -DmobilePortal.g3TestAppServer=" + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/mobile/searchDistrict")) {
                body = search(first(query, "query"), first(query, "state"));
            } else if (path.equals("/mobile/checkDistrict")) {
                JSONObject district = findDistrict("code", first(query, "districtCode"));
                if (district == null) {
                    status = 404;
                    body = "{}";
                } else {
                    body = new JSONObject().put("districtName", district.getString("name"))
                            .put("districtBaseURL", getUrl() + "/" + district.getString("folder") + "/")
                            .put("districtAppName", district.getString("app")).toString();
                }
            } else {
                String[] parts = path.substring(1).split("/", 2);
                JSONObject district = findDistrict("folder", parts[0]);
                if (district == null || parts.length < 2) {
                    status = 404;
                    body = "";
                } else {
                    body = portal(exchange, district, parts[1], query);
                    if (body == null) {
                        status = 401;
                        body = "";
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String search(String query, String state) throws IOException, JSONException {
        JSONArray found = new JSONArray();
        JSONArray districts = districts();
        for (int i = 0; i < districts.length(); i++) {
            JSONObject district = districts.getJSONObject(i);
            if (district.getString("state").equalsIgnoreCase(state)
                    && district.getString("name").toLowerCase().contains(query.trim().toLowerCase())) {
                found.put(new JSONObject().put("district_name", district.getString("name"))
                        .put("district_code", district.getString("code")));
            }
        }
        return new JSONObject().put("data", found).toString();
    }

    private JSONArray districts() throws IOException, JSONException {
        return new JSONArray(read(new File(data, "districts.json")));
    }

    private JSONObject findDistrict(String key, String value) throws IOException, JSONException {
        JSONArray districts = districts();
        for (int i = 0; i < districts.length(); i++) {
            if (districts.getJSONObject(i).getString(key).equalsIgnoreCase(String.valueOf(value).trim())) {
                return districts.getJSONObject(i);
            }
        }
        return null;
    }

    /** Answers one portal request; null when it needs a session and has none. */
    private String portal(HttpExchange exchange, JSONObject district, String page, Map<String, List<String>> query)
            throws IOException, JSONException {
        String folder = district.getString("folder");
        File dir = new File(data, folder);
        JSONObject info = new JSONObject(read(new File(dir, "district.json")));
        String app = district.getString("app");
        if (page.equals(app + ".jsp")) {
            return "<html><body>" + district.getString("name") + "</body></html>";
        }
        if (page.equals("resources/" + app + "/portal/config")) {
            return new JSONObject().put("releaseVersion", info.getString("releaseVersion")).toString();
        }
        if (page.equals("verify.jsp")) {
            return verify(exchange, folder, app, info.getJSONObject("accounts"), query);
        }
        String[] session = sessions.get(String.valueOf(sessionId(exchange)));
        if (page.equals("logoff.jsp")) {
            sessions.remove(String.valueOf(sessionId(exchange)));
            return "<html><body>Logged off</body></html>";
        }
        if (session == null || !session[0].equals(folder)) {
            return null;
        }
        JSONObject account = info.getJSONObject("accounts").getJSONObject(session[1]);
        String personID = first(query, "personID");
        boolean ownStudent = false;
        JSONArray students = account.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            ownStudent |= students.get(i).toString().equals(personID);
        }
        File person = new File(dir, ownStudent ? personID : "none");
        String x = first(query, "x");

        if (page.equals("lens/include/json.xsl")) {
            String mode = first(query, "mode");
            if ("attendance".equals(mode)) {
                return read(new File(person, "kyAttendance.json"), "{\"campusRoot\":{}}");
            }
            if ("posAccount".equals(mode)) {
                return foodService(new File(dir, "foodservice.json"), personID);
            }
            return new JSONObject().put("campusRoot", new JSONArray().put(new JSONObject()
                    .put("state", info.getString("state"))
                    .put("g3PushNotificationEnabled", info.getBoolean("g3PushNotificationEnabled")))).toString();
        }
        if (!page.equals("prism") || x == null) {
            return "";
        }
        switch (x) {
            case "portal.PortalOutline":
                StringBuilder outline = new StringBuilder();
                for (int i = 0; i < students.length(); i++) {
                    outline.append(read(new File(new File(dir, students.get(i).toString()), "student.xml")));
                }
                return read(new File(dir, "outline.xml")).replace("{students}", outline);
            case "portal.PortalSchedule":
                return read(new File(person, "schedule.xml"), "<campusRoot/>");
            case "portal.PortalScheduleStructure":
                return days(read(new File(person, "days.xml"), ""),
                        Integer.parseInt(first(query, "month")), Integer.parseInt(first(query, "year")));
            case "portal.PortalClassbook-getClassbookForSections":
            case "portal.PortalClassbook-getClassbookForAllSections":
                return read(new File(person, "classbook.xml"), "<campusRoot/>");
            case "portal.PortalAttendance":
                return read(new File(person, "attendance.xml"), "<campusRoot/>");
            case "portal.PortalAttendance-getAttendanceDatesForCourses":
                return read(new File(person, "attendanceDetail.xml"), "<campusRoot/>");
            case "portal.PortalContact-changePushNotifications":
                pushSettings.put(folder + "/" + session[1], query);
                if (!account.optBoolean("pushAllowed", true)) {
                    return "Error Token: this account may not register devices";
                }
                return "success";
            default:
                return "<campusRoot/>";
        }
    }

    private String verify(HttpExchange exchange, String folder, String app, JSONObject accounts,
            Map<String, List<String>> query) throws JSONException {
        String username = first(query, "username");
        JSONObject account = username == null ? null : accounts.optJSONObject(username);
        String result;
        if (!app.equals(first(query, "appName"))) {
            result = "error";
        } else if (account == null || !account.getString("password").equals(first(query, "password"))) {
            result = "password-error";
        } else {
            result = account.getString("status");
        }
        if ("success".equals(result)) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, new String[] {folder, username});
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        }
        return "<html><body><AUTHENTICATION>" + result + "</AUTHENTICATION></body></html>";
    }

    /** The district's food-service accounts that hold the person. */
    private String foodService(File file, String personID) throws IOException, JSONException {
        JSONArray all = new JSONObject(read(file, "{}")).optJSONArray("AccountBalance");
        JSONArray found = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject account = all.getJSONObject(i);
            JSONArray persons = account.has("Persons") ? account.getJSONArray("Persons")
                    : new JSONArray().put(account.getJSONObject("Person"));
            for (int j = 0; j < persons.length(); j++) {
                if (persons.getJSONObject(j).get("personID").toString().equals(personID)) {
                    found.put(account);
                    break;
                }
            }
        }
        return new JSONObject().put("campusRoot", new JSONObject().put("AccountBalance", found)).toString();
    }

    /** One Day of the template for each day of the month, as the calendar of that month. */
    private String days(String template, int month, int year) {
        StringBuilder days = new StringBuilder("<campusRoot>");
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        while (day.get(Calendar.MONTH) == month - 1) {
            days.append(template.trim()
                    .replace("{dayID}", new SimpleDateFormat("yyyyMMdd").format(day.getTime()))
                    .replace("{day}", new SimpleDateFormat("MM/dd/yyyy").format(day.getTime())));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days.append("</campusRoot>").toString();
    }

    private static String sessionId(HttpExchange exchange) {
        for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("JSESSIONID=")) {
                    return cookie.trim().substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                query.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null ? null : values.get(0);
    }

    private static String read(File file, String missing) throws IOException {
        return file.isFile() ? read(file) : missing;
    }

    /** The file's text with each {date:N} written as the date N days from today. */
    private static String read(File file) throws IOException {
        Matcher m = DATE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
            m.appendReplacement(out, new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
