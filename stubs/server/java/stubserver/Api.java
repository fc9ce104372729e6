// Local stand-in (tests only) for the app's backend API; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local stand-in for the app's backend API (the "communication" v1 endpoints of
 * data/remote/Communication.java plus upload); not the real server. Keeps every record as a
 * Gson JsonObject in an in-memory document store (kind → id → object; field names are the Java
 * field names of the app's models) and answers with DefaultResponse {code, description},
 * EntityResponse {.., item} or EntityCollectionResponse {.., items, nextPageToken}. Callers
 * synchronise on this object.
 */
final class Api {

    static final String PREFIX = "/_ah/api/communication/v1/";
    static final String FILES = "/files/";
    static final int PAGE_SIZE = 20;
    /** Task templates handled per buildTaskByStation call. */
    static final int BUILD_STEP = 2;

    /** A failed request: code and description of a DefaultResponse; http also sets the HTTP status. */
    static class Fail extends RuntimeException {
        final int code;
        boolean http;

        Fail(int code, String description) {
            super(description);
            this.code = code;
        }

        Fail httpStatus() {
            http = true;
            return this;
        }
    }

    interface Handler {
        Object handle(StubServer.Req r) throws Exception;
    }

    /** Report kinds by endpoint infix; true = reports of unscheduled tasks (UTask, "...AndTask"). */
    private static final Object[][] REPORTS = {{"Incidence", true}, {"FR", true}, {"HWC", true},
            {"OM", false}, {"VRS", false}, {"Scanned", false}, {"FE", false}, {"Compressor", false}};
    /** TypeReportEnum names (data/enums/TypeReportEnum.java) in ordinal order. */
    private static final String[] REPORT_TITLES = {"Reporte", "Bitácora de operación y mantenimiento",
            "Bitácora de compresor de aire", "Bitácora de residuos peligrosos",
            "Bitácora de sistema de recuperación de vapores", "Documento escaneado",
            "Reporte de recolección de residuos", "Reporte de descarga de combustible",
            "Reporte de extintores", "Reporte de incidencias"};
    /** StatusEnum names in ordinal order. */
    private static final String[] STATUS = {"", "Pendiente", "Atrasada", "No terminada", "Terminada", "Programada"};
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?");

    private final Map<String, Map<Long, JsonObject>> kinds = new HashMap<>();
    private final Map<String, StubServer.Bin> files = new LinkedHashMap<>();
    private final Map<String, Long> signInLinks = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** "personId/stationId" pairs whose notifications are turned off. */
    private final Set<String> mutedStations = new HashSet<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> rawEndpoints = new HashSet<>(Arrays.asList(
            "exportReport", "exportCalendarByTaskList", "joinPdf"));
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    /** Seed images made so far; each takes the next colour. */
    private int seedImages;

    /** Loads the seed: every top-level array except "places" is a kind of records. */
    Api(JsonObject seed, String base) {
        long maxId = 0;
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getKey().startsWith("_") || entry.getKey().equals("places")) {
                continue;
            }
            for (JsonElement e : entry.getValue().getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                prepareSeed(o, base, S(o, "name"));
                Long key = o.has("id") ? id(o) : Long.valueOf(L(o, "stationId"));
                kind(entry.getKey()).put(key, o);
                maxId = Math.max(maxId, key);
            }
        }
        nextId = Math.max(nextId, maxId + 1);
        for (JsonObject station : kind("Station").values()) {
            recount(station);
        }
        registerRoutes();
    }

    /** Resolves "today±N" dates and makes seed file references ("/files/...") real files here. */
    private void prepareSeed(JsonObject o, String base, String label) {
        if (o.has("blobName") && o.has("thumbnail") && S(o, "thumbnail").startsWith(FILES)) {
            String blob = S(o, "blobName");
            o.addProperty("thumbnail", base + FILES + encodePath(blob));
            try {
                // Each seed image has its own colour, a golden-ratio step round the hue circle.
                files.put(blob, blob.endsWith(".png")
                        ? new StubServer.Bin(Pdfs.png(320, 200, Color.getHSBColor(seedImages++ * 0.618034f % 1, 0.6f, 0.7f)), "image/png")
                        : new StubServer.Bin(Pdfs.document(label != null ? label : blob,
                        Collections.singletonList("Archivo de ejemplo: " + blob), null, null), "application/pdf"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            JsonElement v = entry.getValue();
            if (v.isJsonObject()) {
                prepareSeed(v.getAsJsonObject(), base, label);
            } else if (v.isJsonArray()) {
                JsonArray array = v.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    if (array.get(i).isJsonObject()) {
                        prepareSeed(array.get(i).getAsJsonObject(), base, label);
                    }
                }
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = RELATIVE_DATE.matcher(v.getAsString());
                if (m.matches()) {
                    entry.setValue(new JsonPrimitive(addDays(today(), m.group(1) == null ? 0
                            : Integer.parseInt(m.group(1).replace("+", "")))));
                }
            }
        }
    }

    Object call(String name, StubServer.Req r) throws Exception {
        Handler h = routes.get(name);
        if (h == null) {
            throw new Fail(404, "Unknown endpoint " + name).httpStatus();
        }
        try {
            return h.handle(r);
        } catch (Fail f) {
            if (rawEndpoints.contains(name)) {
                f.httpStatus();
            }
            throw f;
        }
    }

    // ---------------------------------------------------------------- store and JSON helpers

    private Map<Long, JsonObject> kind(String kind) {
        return kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    private JsonObject get(String kind, Long id) {
        return id == null ? null : kind(kind).get(id);
    }

    private JsonObject need(String kind, Long id) {
        if (id == null) {
            throw new Fail(400, kind + " id missing");
        }
        JsonObject o = get(kind, id);
        if (o == null) {
            throw new Fail(404, kind + " " + id + " not found");
        }
        return o;
    }

    /** Stores o under its id, giving it a new id when it has none. */
    private JsonObject put(String kind, JsonObject o) {
        Long id = id(o);
        if (id == null || id == 0) {
            id = nextId++;
            o.addProperty("id", id);
        }
        kind(kind).put(id, o);
        return o;
    }

    private List<JsonObject> all(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : kind(kind).values()) {
            if (filter.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static Long id(JsonObject o) {
        JsonElement e = o == null ? null : o.get("id");
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    static long L(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static int I(JsonObject o, String f) {
        return (int) L(o, f);
    }

    static boolean B(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static String S(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject result(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        return o;
    }

    static JsonObject ok(JsonElement item) {
        JsonObject o = result(200, "OK");
        o.add("item", item);
        return o;
    }

    static JsonObject items(List<JsonObject> list, String nextPageToken) {
        JsonObject o = result(200, "OK");
        JsonArray array = new JsonArray();
        for (JsonObject e : list) {
            array.add(e);
        }
        o.add("items", array);
        if (nextPageToken != null) {
            o.addProperty("nextPageToken", nextPageToken);
        }
        return o;
    }

    /**
     * One page: the cursor is the offset of the first item ("0" when absent) and nextPageToken
     * the offset after the page, so a page past the end repeats the token it was asked with.
     */
    static JsonObject page(List<JsonObject> list, String cursor, int size) {
        int from;
        try {
            from = cursor == null ? 0 : Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Bad cursor " + cursor);
        }
        if (from >= list.size()) {
            return items(Collections.<JsonObject>emptyList(), String.valueOf(from));
        }
        int to = Math.min(list.size(), from + Math.max(1, size));
        return items(list.subList(from, to), String.valueOf(to));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static Comparator<JsonObject> by(String field) {
        return Comparator.comparingLong((JsonObject o) -> L(o, field)).thenComparingLong(o -> L(o, "id"));
    }

    // ---------------------------------------------------------------- dates (yyyyMMdd ints)

    static int today() {
        return wrap(Calendar.getInstance());
    }

    static int wrap(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    static Calendar unwrap(int date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date / 10000, date / 100 % 100 - 1, date % 100);
        return c;
    }

    static int addDays(int date, int days) {
        Calendar c = unwrap(date);
        c.add(Calendar.DATE, days);
        return wrap(c);
    }

    static String show(int date) {
        return date <= 0 ? "" : String.format("%02d/%02d/%d", date % 100, date / 100 % 100, date / 10000);
    }

    /** Moves c one period of a FrecuencyEnum ordinal ahead; false for NONE (no repetition). */
    private static boolean step(Calendar c, int frequency) {
        int[] days = {0, 1, 3, 7, 15};
        int[] months = {0, 0, 0, 0, 0, 1, 2, 3, 4, 6, 12};
        if (frequency > 0 && frequency < days.length) {
            c.add(Calendar.DATE, days[frequency]);
        } else if (frequency >= days.length && frequency < months.length) {
            c.add(Calendar.MONTH, months[frequency]);
        } else {
            return false;
        }
        return true;
    }

    /** 4 done; 1 due today or later; 2 behind while its period lasts; 3 not finished after it. */
    private static int statusOf(JsonObject task) {
        if (I(task, "status") == 4) {
            return 4;
        }
        int date = I(task, "date");
        int today = today();
        if (date >= today) {
            return 1;
        }
        Calendar end = unwrap(date);
        if (!step(end, I(task, "frequency"))) {
            end.add(Calendar.DATE, 1);
        }
        return wrap(end) > today ? 2 : 3;
    }

    // ---------------------------------------------------------------- derived records

    private JsonObject stationLite(JsonObject station, Long personId) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "email", "phoneNumber", "crePermission", "progress", "type",
                "doneTasks", "totalTasks"}) {
            if (station.has(f)) {
                o.add(f, station.get(f));
            }
        }
        long stationId = L(station, "id");
        o.addProperty("enabled", !station.has("enabled") || B(station, "enabled"));
        o.addProperty("activeNotification", personId == null || !mutedStations.contains(personId + "/" + stationId));
        o.addProperty("newNotification", !notifications(personId, stationId).isEmpty());
        JsonObject icon = get("GroupIcon", L(station, "type"));
        if (icon != null) {
            o.addProperty("groupName", S(icon, "name"));
            o.addProperty("nameAndBrand", S(icon, "name") + " - " + S(station, "name"));
        }
        return o;
    }

    private static JsonObject personLite(JsonObject person) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "lastName", "email", "jobTitle", "phoneNumber", "role",
                "profileImage", "signature"}) {
            if (person.has(f)) {
                o.add(f, person.get(f));
            }
        }
        o.addProperty("active", !person.has("active") || B(person, "active"));
        return o;
    }

    private JsonObject personByEmail(String email) {
        for (JsonObject p : kind("Person").values()) {
            if (email != null && email.trim().equalsIgnoreCase(S(p, "email"))) {
                return p;
            }
        }
        return null;
    }

    private List<JsonObject> notifications(Long personId, long stationId) {
        List<JsonObject> list = all("Notification", n -> L(n, "stationId") == stationId
                && (personId == null || !n.has("personId") || L(n, "personId") == personId));
        list.sort(by("date").reversed());
        return list;
    }

    private List<JsonObject> stationStaff(long stationId) {
        return all("Person", p -> I(p, "role") >= 5 && L(p, "refId") == stationId);
    }

    /** Recomputes totalTasks, doneTasks and progress (percent done) from the station's tasks. */
    private void recount(JsonObject station) {
        if (station == null) {
            return;
        }
        long stationId = L(station, "id");
        int total = 0;
        int done = 0;
        for (JsonObject t : kind("Task").values()) {
            if (L(t, "stationId") == stationId) {
                total++;
                done += I(t, "status") == 4 ? 1 : 0;
            }
        }
        station.addProperty("totalTasks", total);
        station.addProperty("doneTasks", done);
        station.addProperty("progress", total == 0 ? 0 : done * 100 / total);
    }

    private List<JsonObject> tasks(Long stationTaskId) {
        if (stationTaskId == null) {
            throw new Fail(400, "stationTaskId missing");
        }
        List<JsonObject> list = all("Task", t -> L(t, "stationTaskId") == stationTaskId);
        for (JsonObject t : list) {
            t.addProperty("status", statusOf(t));
        }
        return list;
    }

    private JsonObject anyTask(Long taskId) {
        JsonObject task = get("Task", taskId) != null ? get("Task", taskId) : get("UTask", taskId);
        if (task == null) {
            throw new Fail(404, "Task " + taskId + " not found");
        }
        return task;
    }

    private List<JsonObject> reportsOf(long taskId) {
        List<JsonObject> list = new ArrayList<>();
        for (Object[] r : REPORTS) {
            list.addAll(all(r[0] + "Report", o -> L(o, "taskId") == taskId));
        }
        return list;
    }

    private void deleteTask(Long taskId) {
        kind("Task").remove(taskId);
        for (Object[] r : REPORTS) {
            kind(r[0] + "Report").values().removeIf(o -> L(o, "taskId") == taskId);
        }
    }

    private JsonObject sasisopa(long stationId) {
        need("Station", stationId);
        return kind("Sasisopa").computeIfAbsent(stationId, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("stationId", stationId);
            o.add("sasisopaDocuments", new JsonArray());
            return o;
        });
    }

    private JsonObject sgm(long stationId) {
        need("Station", stationId);
        return kind("Sgm").computeIfAbsent(stationId, k -> new JsonObject());
    }

    /** OM reports of the station's tasks of the given template (SGM annex 1: 31, annex 2: 41). */
    private List<JsonObject> sgmReports(long stationId, long templateId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all("Task", t -> L(t, "stationId") == stationId && L(t, "type") == templateId)) {
            list.addAll(all("OMReport", o -> L(o, "taskId") == L(t, "id")));
        }
        return list;
    }

    // ---------------------------------------------------------------- files

    static String encodePath(String blobName) {
        StringBuilder out = new StringBuilder();
        for (String segment : blobName.split("/", -1)) {
            if (out.length() > 0) {
                out.append('/');
            }
            try {
                out.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }

    private JsonObject storeFile(String base, String blobName, byte[] data, String type) {
        files.put(blobName, new StubServer.Bin(data, type));
        JsonObject fileCS = new JsonObject();
        fileCS.addProperty("blobName", blobName);
        fileCS.addProperty("thumbnail", base + FILES + encodePath(blobName));
        return fileCS;
    }

    /** POST upload: stores the bytes under path + fileName, answers EntityResponse&lt;FileCS&gt;. */
    JsonObject upload(StubServer.Req r, byte[] data, String partFileName, String partType) {
        String fileName = r.s("fileName") != null ? r.s("fileName")
                : partFileName != null ? partFileName : "file-" + nextId++;
        String blobName = (r.s("path") != null ? r.s("path") : "") + fileName;
        String type = partType != null ? partType : r.b("isImage") ? "image/png" : "application/octet-stream";
        return ok(storeFile(r.base, blobName, data, type));
    }

    JsonObject deleteFile(String blobName) {
        if (blobName == null || files.remove(blobName) == null) {
            throw new Fail(404, "No file " + blobName);
        }
        return result(200, "OK");
    }

    /** The file under blobName; a trailing image-size suffix such as "=s1200" is ignored. */
    StubServer.Bin file(String blobName) {
        StubServer.Bin bin = files.get(blobName);
        if (bin == null && blobName.matches(".*=s\\d+$")) {
            bin = files.get(blobName.substring(0, blobName.lastIndexOf('=')));
        }
        return bin;
    }

    // ---------------------------------------------------------------- endpoints

    private void registerRoutes() {
        // Auth
        routes.put("signIn", r -> {
            JsonObject person = personByEmail(r.s("email"));
            if (person == null) {
                return result(471, "Unknown user");
            }
            if (r.s("password") == null || !r.s("password").equalsIgnoreCase(S(person, "password"))) {
                return result(472, "Wrong password");
            }
            if (r.s("token") != null) {
                tokens.put(r.s("token"), id(person));
            }
            return ok(person);
        });
        routes.put("sendSignInLink", r -> {
            JsonObject person = personByEmail(r.s("email"));
            if (person == null) {
                return result(471, "Unknown user");
            }
            String link = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            signInLinks.put(link, id(person));
            // No e-mail goes out: the description carries the link id.
            return result(200, link);
        });
        routes.put("signInWithLink", r -> {
            Long personId = r.s("id") == null ? null : signInLinks.get(r.s("id"));
            JsonObject person = get("Person", personId);
            if (person == null) {
                return result(471, "Unknown sign-in link");
            }
            if (r.s("token") != null) {
                tokens.put(r.s("token"), personId);
            }
            return ok(person);
        });
        routes.put("signOut", r -> {
            if (r.s("token") != null) {
                tokens.remove(r.s("token"));
            }
            return result(200, "OK");
        });
        routes.put("sendEmailToValidateAccount", r -> result(200, "OK"));

        // Stations
        routes.put("createStation", r -> {
            JsonObject station = r.json();
            station.remove("id");
            station.remove("stationTaskId");
            station.addProperty("enabled", true);
            JsonObject owner = get("Person", station.has("idLegalRepresentative")
                    ? L(station, "idLegalRepresentative") : null);
            if (owner != null && S(station, "legalRepresentativeName") == null) {
                station.addProperty("legalRepresentativeName", S(owner, "name") + " " + S(owner, "lastName"));
            }
            put("Station", station);
            recount(station);
            return ok(station);
        });
        routes.put("updateStation", r -> {
            JsonObject station = r.json();
            JsonObject old = need("Station", id(station));
            for (String f : new String[]{"stationTaskId", "enabled", "progress", "doneTasks", "totalTasks"}) {
                station.remove(f);
                if (old.has(f)) {
                    station.add(f, old.get(f));
                }
            }
            return ok(put("Station", station));
        });
        routes.put("getStation", r -> ok(need("Station", r.l("id"))));
        routes.put("enableStation", r -> {
            JsonObject station = need("Station", r.l("id"));
            station.addProperty("enabled", r.b("enable"));
            station.addProperty("paymentStatus", r.b("enable") ? 1 : 0);
            return ok(station);
        });
        routes.put("getStationBasicData", r -> {
            JsonObject person = need("Person", r.l("personId"));
            JsonObject station = I(person, "role") >= 5 ? get("Station", L(person, "refId")) : null;
            if (station == null) {
                return result(404, "No station for person " + id(person));
            }
            JsonObject data = new JsonObject();
            data.add("station", station);
            JsonObject consultancy = get("Consultancy", L(station, "idConsultancy"));
            if (consultancy != null) {
                data.add("consultancy", consultancy);
            }
            data.addProperty("activeNotification", !mutedStations.contains(id(person) + "/" + id(station)));
            return ok(data);
        });
        routes.put("resetStation", r -> {
            JsonObject station = need("Station", r.l("stationId"));
            long stationId = id(station);
            for (JsonObject t : all("Task", t -> L(t, "stationId") == stationId)) {
                deleteTask(id(t));
            }
            if (station.has("stationTaskId") && !station.get("stationTaskId").isJsonNull()) {
                kind("StationTask").remove(L(station, "stationTaskId"));
            }
            station.remove("stationTaskId");
            recount(station);
            return result(200, "OK");
        });

        // Persons
        routes.put("getPerson", r -> ok(need("Person", r.l("id"))));
        routes.put("createReferencedPerson", r -> {
            JsonObject person = r.json();
            if (S(person, "email") == null) {
                return result(400, "email missing");
            }
            if (personByEmail(S(person, "email")) != null) {
                return result(470, "E-mail already registered");
            }
            person.remove("id");
            person.addProperty("active", false);
            return ok(put("Person", person));
        });
        routes.put("updatePerson", r -> {
            JsonObject person = r.json();
            JsonObject old = need("Person", id(person));
            JsonObject sameEmail = personByEmail(S(person, "email"));
            if (sameEmail != null && sameEmail != old) {
                return result(470, "E-mail already registered");
            }
            for (String f : new String[]{"password", "active", "bCard"}) {
                if (!person.has(f) && old.has(f)) {
                    person.add(f, old.get(f));
                }
            }
            return ok(put("Person", person));
        });
        routes.put("updateRolePerson", r -> {
            JsonObject person = need("Person", r.l("personId"));
            person.addProperty("role", r.i("role") == null ? 0 : r.i("role"));
            return ok(person);
        });
        routes.put("deletePerson", r -> {
            kind("Person").remove(id(need("Person", r.l("id"))));
            return result(200, "OK");
        });
        routes.put("getPersonInformation", r -> ok(need("PersonInformation", r.l("id"))));
        routes.put("savePersonInformation", r -> {
            JsonObject info = r.json();
            need("Person", id(info));
            return ok(put("PersonInformation", info));
        });
        routes.put("updateLegalRepresentativeInStation", r -> {
            JsonObject person = need("Person", r.l("personId"));
            JsonObject station = need("Station", r.l("stationId"));
            station.addProperty("idLegalRepresentative", id(person));
            station.addProperty("legalRepresentativeName", S(person, "name") + " " + S(person, "lastName"));
            return result(200, "OK");
        });
        routes.put("listCollaborators", r -> {
            long refId = r.l("refId") == null ? 0 : r.l("refId");
            boolean consultancy = r.b("isConsultancy");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : all("Person", p -> L(p, "refId") == refId && (I(p, "role") <= 4) == consultancy)) {
                list.add(personLite(p));
            }
            return items(list, null);
        });
        routes.put("listPersonStationByConsultancy", r -> {
            long consultancyId = r.l("consultancyCreationId") == null ? 0 : r.l("consultancyCreationId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : all("Person", p -> I(p, "role") == 4 && L(p, "refId") == consultancyId)) {
                list.add(personLite(p));
            }
            for (JsonObject s : all("Station", s -> L(s, "idConsultancy") == consultancyId)) {
                for (JsonObject p : stationStaff(L(s, "id"))) {
                    list.add(personLite(p));
                }
            }
            return items(list, null);
        });

        // Consultancies and catalogues
        routes.put("getConsultancy", r -> ok(need("Consultancy", r.l("id"))));
        routes.put("updateConsultancy", r -> {
            JsonObject consultancy = r.json();
            need("Consultancy", id(consultancy));
            return ok(put("Consultancy", consultancy));
        });
        routes.put("getConsultancyBasicData", r -> {
            JsonObject consultancy = need("Consultancy", r.l("consultancyId"));
            return ok(basicData(consultancy, r.l("personId"), s -> L(s, "idConsultancy") == id(consultancy)));
        });
        routes.put("getLegalRepresentativeBasicData", r -> {
            JsonObject consultancy = need("Consultancy", r.l("consultancyId"));
            Long ownerId = need("Person", r.l("legalRepresentativeId")).get("id").getAsLong();
            return ok(basicData(consultancy, ownerId, s -> L(s, "idLegalRepresentative") == ownerId));
        });
        routes.put("getUtils", r -> {
            JsonObject utils = new JsonObject();
            utils.add("groupIcons", array(all("GroupIcon", o -> true)));
            utils.add("procedures", array(all("Procedure", o -> true)));
            utils.add("taskTemplates", array(all("TaskTemplate", o -> true)));
            utils.add("uTaskTemplates", array(all("UTaskTemplate", o -> true)));
            utils.add("sasisopaTemplates", array(all("SasisopaTemplate", o -> true)));
            utils.add("sgmDocuments", array(all("SgmDocument", o -> true)));
            utils.add("profecoDocuments", array(all("ProfecoDocument", o -> true)));
            return ok(utils);
        });

        // Station tasks and tasks
        routes.put("createStationTask", r -> {
            JsonObject stationTask = r.json();
            JsonObject station = need("Station", stationTask.has("stationId") ? L(stationTask, "stationId") : null);
            if (get("StationTask", station.has("stationTaskId") ? L(station, "stationTaskId") : null) != null) {
                return result(400, "Station " + id(station) + " already has a station task; reset it first");
            }
            stationTask.remove("id");
            if (I(stationTask, "creationDate") == 0) {
                stationTask.addProperty("creationDate", today());
            }
            stationTask.addProperty("modificationDate", today());
            stationTask.addProperty("status", 1);
            stationTask.addProperty("progress", 0);
            put("StationTask", stationTask);
            station.addProperty("stationTaskId", id(stationTask));
            return ok(stationTask);
        });
        routes.put("getStationTask", r -> ok(need("StationTask", r.l("id"))));
        routes.put("buildTaskByStation", r -> ok(build(need("StationTask", r.l("stationTaskId")))));
        routes.put("listTask", r -> {
            Integer from = r.i("fromDate");
            Integer until = r.i("untilDate");
            Integer status = r.i("status");
            Integer type = r.i("type");
            List<JsonObject> list = tasks(r.l("stationTaskId"));
            list.removeIf(t -> from != null && I(t, "date") < from || until != null && I(t, "date") > until
                    || status != null && status > 0 && I(t, "status") != status
                    || type != null && type > 0 && I(t, "type") != type);
            list.sort(by("date"));
            return page(list, r.s("cursor"), PAGE_SIZE);
        });
        routes.put("getAllSgm", r -> {
            Integer status = r.i("status");
            List<JsonObject> list = tasks(r.l("stationTaskId"));
            list.removeIf(t -> status != null && status > 0 && I(t, "status") != status
                    || get("TaskTemplate", L(t, "type")) == null || !B(get("TaskTemplate", L(t, "type")), "sgm"));
            list.sort(by("date"));
            return page(list, r.s("cursor"), r.i("limit") == null ? PAGE_SIZE : r.i("limit"));
        });
        routes.put("listUTask", r -> {
            Long stationTaskId = r.l("stationTaskId");
            if (stationTaskId == null) {
                return result(400, "stationTaskId missing");
            }
            Integer type = r.i("type");
            List<JsonObject> list = all("UTask", u -> L(u, "stationTaskId") == stationTaskId
                    && (type == null || type <= 0 || I(u, "type") == type));
            list.sort(by("date").reversed());
            return page(list, r.s("cursor"), PAGE_SIZE);
        });
        routes.put("deleteTask", r -> {
            JsonObject task = need("Task", r.l("taskId"));
            deleteTask(id(task));
            JsonObject station = need("Station", L(task, "stationId"));
            recount(station);
            return ok(stationLite(station, null));
        });

        // Reports
        for (Object[] report : REPORTS) {
            String kind = report[0] + "Report";
            routes.put("list" + kind, r -> {
                long taskId = r.l("taskId") == null ? 0 : r.l("taskId");
                List<JsonObject> list = all(kind, o -> L(o, "taskId") == taskId);
                list.sort(by("id"));
                return items(list, null);
            });
            routes.put("create" + kind, r -> createReport(kind, r.json()));
            if ((Boolean) report[1]) {
                routes.put("create" + kind + "AndTask", r -> {
                    JsonObject json = r.json();
                    JsonObject station = need("Station", r.l("stationId"));
                    JsonObject template = need("UTaskTemplate", r.l("type"));
                    JsonObject uTask = new JsonObject();
                    for (String f : new String[]{"asea", "cre", "norm005", "norm016", "sasisopa", "sgm", "name",
                            "level"}) {
                        if (template.has(f)) {
                            uTask.add(f, template.get(f));
                        }
                    }
                    uTask.addProperty("type", id(template));
                    uTask.addProperty("stationId", id(station));
                    if (station.has("stationTaskId")) {
                        uTask.add("stationTaskId", station.get("stationTaskId"));
                    }
                    uTask.addProperty("date", today());
                    uTask.addProperty("modifDate", today());
                    uTask.addProperty("status", 1);
                    uTask.addProperty("offline", false);
                    put("UTask", uTask);
                    json.addProperty("taskId", id(uTask));
                    return createReport(kind, json);
                });
            }
        }
        routes.put("exportReport", r -> {
            JsonObject task = anyTask(r.l("taskId"));
            int type = r.i("typeReport") == null ? 0 : r.i("typeReport");
            JsonObject station = get("Station", r.l("stationId") != null ? r.l("stationId") : L(task, "stationId"));
            List<String> lines = new ArrayList<>();
            lines.add("Estación: " + (station == null ? "" : S(station, "name")));
            lines.add("Actividad: " + S(task, "name") + "   Fecha: " + show(I(task, "date")));
            List<String[]> rows = new ArrayList<>();
            for (JsonObject report : reportsOf(id(task))) {
                for (Map.Entry<String, JsonElement> e : report.entrySet()) {
                    String value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                    rows.add(new String[]{String.valueOf(L(report, "folio")), e.getKey(),
                            value.length() > 200 ? value.substring(0, 200) + "…" : value});
                }
            }
            String title = type > 0 && type < REPORT_TITLES.length ? REPORT_TITLES[type] : REPORT_TITLES[0];
            return pdf(Pdfs.document(title, lines, new String[]{"Folio", "Campo", "Valor"}, rows));
        });
        routes.put("exportCalendarByTaskList", r -> {
            boolean uTask = r.b("uTask");
            Integer from = r.i("fromDate");
            Integer until = r.i("untilDate");
            Integer status = r.i("status");
            Integer type = r.i("typeTask");
            List<JsonObject> list = uTask
                    ? all("UTask", u -> L(u, "stationTaskId") == (r.l("stationTaskId") == null ? 0 : r.l("stationTaskId")))
                    : tasks(r.l("stationTaskId"));
            list.removeIf(t -> from != null && I(t, "date") < from || until != null && I(t, "date") > until
                    || status != null && status > 0 && I(t, "status") != status
                    || type != null && type > 0 && I(t, "type") != type);
            list.sort(by("date"));
            List<String[]> rows = new ArrayList<>();
            for (JsonObject t : list) {
                int st = I(t, "status");
                rows.add(new String[]{show(I(t, "date")), S(t, "name"), st >= 0 && st < STATUS.length ? STATUS[st] : ""});
            }
            List<String> lines = new ArrayList<>();
            lines.add("Periodo: " + (from == null ? "inicio" : show(from)) + " - " + (until == null ? "fin" : show(until)));
            lines.add("Actividades: " + rows.size());
            return pdf(Pdfs.document(uTask ? "Actividades no programadas" : "Calendario de actividades", lines,
                    new String[]{"Fecha", "Actividad", "Estado"}, rows));
        });

        // Documents and procedures
        routes.put("createDocument", r -> {
            JsonObject document = r.json();
            document.remove("id");
            return ok(put("Document", document));
        });
        routes.put("updateDocument", r -> {
            JsonObject document = r.json();
            need("Document", id(document));
            return ok(put("Document", document));
        });
        routes.put("listDocumentByStation", r -> {
            long stationId = r.l("idStation") == null ? 0 : r.l("idStation");
            int regulation = r.i("regulationType") == null ? 0 : r.i("regulationType");
            return items(all("Document", d -> L(d, "idStation") == stationId
                    && (regulation <= 0 || I(d, "regulationType") == regulation)), null);
        });
        routes.put("getOtherDocStation", r -> {
            JsonObject station = need("Station", r.l("id"));
            JsonObject docs = get("OtherDocStation", id(station));
            if (docs == null) {
                docs = new JsonObject();
                docs.addProperty("id", id(station));
                docs.add("otherDocuments", new JsonArray());
            }
            return ok(docs);
        });
        routes.put("saveOtherDocStation", r -> {
            JsonObject docs = r.json();
            need("Station", id(docs));
            return ok(put("OtherDocStation", docs));
        });
        routes.put("customProcedureList", r -> {
            long stationId = r.l("stationId") == null ? 0 : r.l("stationId");
            // The app reads this list with code 0 as its success (the report presenters).
            JsonObject list = items(all("CustomProcedure", p -> L(p, "stationId") == stationId), null);
            list.addProperty("code", 0);
            return list;
        });
        routes.put("createCustomProcedure", r -> ok(put("CustomProcedure", r.json())));

        // SASISOPA
        routes.put("getSasisopa", r -> ok(sasisopa(need("Station", r.l("stationId")).get("id").getAsLong())));
        routes.put("getBrigade", r -> {
            JsonObject sasisopa = sasisopa(r.l("id") == null ? 0 : r.l("id"));
            if (sasisopa.has("brigade")) {
                return ok(sasisopa.get("brigade"));
            }
            JsonObject brigade = new JsonObject();
            brigade.addProperty("id", L(sasisopa, "stationId"));
            brigade.add("brigadeElems", new JsonArray());
            return ok(brigade);
        });
        routes.put("saveBrigade", r -> {
            JsonObject brigade = r.json();
            sasisopa(L(brigade, "id")).add("brigade", brigade);
            return ok(brigade);
        });
        routes.put("saveEvidencesDate", r -> {
            JsonObject evidences = r.json();
            sasisopa(L(evidences, "stationId")).add("evidencesDate", evidences);
            return ok(evidences);
        });
        routes.put("saveSasisopaDocument", r -> {
            JsonObject document = r.json();
            JsonArray documents = sasisopa(L(document, "stationId")).getAsJsonArray("sasisopaDocuments");
            for (int i = 0; i < documents.size(); i++) {
                if (I(documents.get(i).getAsJsonObject(), "type") == I(document, "type")) {
                    documents.remove(i);
                    break;
                }
            }
            documents.add(document);
            return ok(document);
        });
        routes.put("saveFullSasisopa", r -> {
            JsonObject full = r.json();
            sasisopa(L(full, "id")).add("fullSasisopa", full);
            return ok(full);
        });
        routes.put("hasCompleteSignatures", r -> {
            List<String> missing = missingSignatures(need("Station", r.l("stationId")));
            return ok(missing.isEmpty() ? result(200, "OK") : result(204, "Missing signatures: " + missing));
        });
        routes.put("fullSasisopaRequest", r -> fullSasisopa(r.base, need("Station", r.l("stationId"))));

        // SGM
        routes.put("getSgm", r -> {
            long stationId = need("Station", r.l("stationId")).get("id").getAsLong();
            JsonObject sgm = sgm(stationId).deepCopy();
            sgm.add("annexed1", array(sgmReports(stationId, 31)));
            sgm.add("annexed2", array(sgmReports(stationId, 41)));
            return ok(sgm);
        });
        routes.put("saveSgmSelection", r -> {
            JsonObject selection = r.json();
            sgm(L(selection, "id")).add("sgmSelection", selection);
            return ok(selection);
        });
        routes.put("saveFullSgm", r -> {
            JsonObject full = r.json();
            sgm(L(full, "id")).add("fullSgm", full);
            return ok(full);
        });
        routes.put("fullSgmRequest", r -> fullSgm(r.base, need("Station", r.l("stationId"))));
        routes.put("joinPdf", r -> {
            long stationId = need("Station", r.l("stationId")).get("id").getAsLong();
            JsonObject full = r.b("isSGM") ? sgm(stationId).getAsJsonObject("fullSgm")
                    : sasisopa(stationId).getAsJsonObject("fullSasisopa");
            List<byte[]> pdfs = new ArrayList<>();
            if (full != null && full.has("files")) {
                for (JsonElement f : full.getAsJsonArray("files")) {
                    StubServer.Bin bin = files.get(S(f.getAsJsonObject(), "blobName"));
                    if (bin != null && bin.type.equals("application/pdf")) {
                        pdfs.add(bin.data);
                    }
                }
            }
            if (pdfs.isEmpty()) {
                throw new Fail(404, "No generated document for station " + stationId);
            }
            return pdf(Pdfs.merge(pdfs));
        });

        // Notifications
        routes.put("listNotifications", r -> items(notifications(r.l("personId"),
                r.l("stationId") == null ? 0 : r.l("stationId")), null));
        routes.put("turnOnNotificationStation", r -> {
            mutedStations.remove(r.l("personId") + "/" + r.l("stationId"));
            return result(200, "OK");
        });
        routes.put("turnOffNotificationStation", r -> {
            mutedStations.add(r.l("personId") + "/" + r.l("stationId"));
            return result(200, "OK");
        });
        routes.put("deleteNotification", r -> {
            kind("Notification").remove(id(need("Notification", r.l("id"))));
            return result(200, "OK");
        });

        // Business card
        routes.put("createBusinessCard", r -> {
            JsonObject person = personByEmail(r.s("email"));
            long cardId = r.l("bCardId") != null && r.l("bCardId") > 0 ? r.l("bCardId") : nextId++;
            JsonObject card = storeFile(r.base, "bcards/" + cardId + ".png", Pdfs.png(1050, 600,
                    new Color(20, 110, 90)), "image/png");
            JsonObject bCard = new JsonObject();
            bCard.addProperty("id", cardId);
            bCard.addProperty("userId", person == null ? 0 : L(person, "id"));
            bCard.add("cardThumbnail", card.get("thumbnail"));
            bCard.addProperty("dynamicLink", r.base + "/bcard/" + cardId);
            if (person != null) {
                person.add("bCard", bCard);
            }
            return ok(bCard);
        });
    }

    private JsonObject basicData(JsonObject consultancy, Long personId, Predicate<JsonObject> stations) {
        JsonObject data = new JsonObject();
        data.add("consultancy", consultancy);
        List<JsonObject> lites = new ArrayList<>();
        for (JsonObject s : all("Station", stations)) {
            lites.add(stationLite(s, personId));
        }
        data.add("stationLites", array(lites));
        return data;
    }

    /** Creates the report for body.taskId, marks that task done and answers ReportComplete. */
    private JsonObject createReport(String kind, JsonObject report) {
        Long taskId = report.has("taskId") && !report.get("taskId").isJsonNull() ? L(report, "taskId") : null;
        if (taskId == null) {
            return result(400, "taskId missing");
        }
        JsonObject task = anyTask(taskId);
        report.remove("id");
        // Kept as the backend holds it: the procedure ids, without the list the app resolves from them.
        report.remove("procedureList");
        if (I(report, "date") == 0) {
            report.addProperty("date", today());
        }
        if (I(report, "folio") == 0) {
            report.addProperty("folio", all(kind, o -> L(o, "taskId") == taskId).size() + 1);
        }
        put(kind, report);
        task.addProperty("status", 4);
        if (task.has("modifDate")) {
            task.addProperty("modifDate", today());
        }
        JsonObject station = get("Station", L(task, "stationId"));
        recount(station);
        JsonObject complete = new JsonObject();
        complete.add("task", task);
        complete.add("report", report);
        if (station != null) {
            complete.add("station", station);
        }
        return ok(complete);
    }

    /**
     * Makes the Task objects of the next BUILD_STEP task templates (ordered by id): one a
     * frequency period apart for a year from the EditedTask start date of the template (the day
     * after creationDate when none), and counts them in progress; status 2 meanwhile, 3 when done.
     */
    private JsonObject build(JsonObject stationTask) {
        if (I(stationTask, "status") == 3) {
            return stationTask;
        }
        List<JsonObject> templates = all("TaskTemplate", o -> true);
        templates.sort(by("id"));
        Map<Long, Integer> startDates = new HashMap<>();
        if (stationTask.has("editedTasks") && stationTask.get("editedTasks").isJsonArray()) {
            for (JsonElement e : stationTask.getAsJsonArray("editedTasks")) {
                JsonObject edited = e.getAsJsonObject();
                startDates.put(L(edited, "type"), I(edited, "startDate"));
            }
        }
        int creation = I(stationTask, "creationDate") > 0 ? I(stationTask, "creationDate") : today();
        int done = I(stationTask, "progress");
        int end = Math.min(templates.size(), done + BUILD_STEP);
        JsonObject station = get("Station", L(stationTask, "stationId"));
        for (JsonObject template : templates.subList(Math.min(done, end), end)) {
            Integer start = startDates.get(id(template));
            Calendar date = unwrap(start != null && start > 0 ? start : addDays(creation, 1));
            int horizon = addDays(wrap(date), 365);
            int frequency = I(template, "frequency");
            do {
                JsonObject task = new JsonObject();
                task.addProperty("stationId", L(stationTask, "stationId"));
                task.addProperty("stationTaskId", id(stationTask));
                task.addProperty("type", id(template));
                task.addProperty("date", wrap(date));
                task.addProperty("status", 1);
                task.addProperty("offline", false);
                for (String f : new String[]{"name", "level", "zone", "frequency"}) {
                    if (template.has(f)) {
                        task.add(f, template.get(f));
                    }
                }
                put("Task", task);
            } while (step(date, frequency) && wrap(date) < horizon);
        }
        stationTask.addProperty("progress", end);
        stationTask.addProperty("status", end >= templates.size() ? 3 : 2);
        stationTask.addProperty("modificationDate", today());
        recount(station);
        return stationTask;
    }

    private List<String> missingSignatures(JsonObject station) {
        List<JsonObject> people = stationStaff(id(station));
        JsonObject owner = get("Person", station.has("idLegalRepresentative") ? L(station, "idLegalRepresentative") : null);
        if (owner != null) {
            people.add(owner);
        }
        List<String> missing = new ArrayList<>();
        for (JsonObject p : people) {
            JsonObject signature = p.has("signature") && p.get("signature").isJsonObject()
                    ? p.getAsJsonObject("signature") : null;
            if (signature == null || S(signature, "thumbnail") == null) {
                missing.add(S(p, "name") + " " + S(p, "lastName"));
            }
        }
        return missing;
    }

    private List<String> stationLines(JsonObject station) {
        JsonObject consultancy = get("Consultancy", L(station, "idConsultancy"));
        List<String> lines = new ArrayList<>();
        lines.add("Estación: " + S(station, "name") + " (" + S(station, "businessName") + ")");
        lines.add("RFC: " + S(station, "rfc") + "   Permiso CRE: " + S(station, "crePermission"));
        lines.add("Dirección: " + S(station, "address"));
        lines.add("Representante legal: " + S(station, "legalRepresentativeName"));
        lines.add("Consultoría: " + (consultancy == null ? "" : S(consultancy, "businessName")));
        lines.add("Fecha de emisión: " + show(today()));
        return lines;
    }

    /**
     * FullSasisopa with generated PDFs, or code 204 whose description ends in three digits
     * (hundreds: annex 1 signatures, tens: annex 3 brigade, units: annex 5 evidences date).
     */
    private JsonObject fullSasisopa(String base, JsonObject station) {
        long stationId = id(station);
        JsonObject sasisopa = sasisopa(stationId);
        JsonObject brigade = sasisopa.getAsJsonObject("brigade");
        JsonArray members = brigade != null && brigade.has("brigadeElems") && brigade.get("brigadeElems").isJsonArray()
                ? brigade.getAsJsonArray("brigadeElems") : new JsonArray();
        JsonObject evidences = sasisopa.getAsJsonObject("evidencesDate");
        boolean annex1 = !missingSignatures(station).isEmpty();
        boolean annex3 = members.size() == 0;
        boolean annex5 = evidences == null || I(evidences, "date") <= 0;
        if (annex1 || annex3 || annex5) {
            return result(204, "Incomplete annexes: " + (annex1 ? 1 : 0) + (annex3 ? 1 : 0) + (annex5 ? 1 : 0));
        }
        List<String[]> staff = new ArrayList<>();
        for (JsonObject p : stationStaff(stationId)) {
            staff.add(new String[]{S(p, "name") + " " + S(p, "lastName"), S(p, "jobTitle"), S(p, "email")});
        }
        List<String[]> brigadeRows = new ArrayList<>();
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            brigadeRows.add(new String[]{S(m, "name") + " " + S(m, "lastName"), S(m, "position")});
        }
        List<String[]> docs = new ArrayList<>();
        for (JsonElement e : sasisopa.getAsJsonArray("sasisopaDocuments")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject file = d.has("file") && d.get("file").isJsonObject() ? d.getAsJsonObject("file") : null;
            docs.add(new String[]{String.valueOf(I(d, "annexed")), String.valueOf(I(d, "type")),
                    file == null ? "" : S(file, "blobName")});
        }
        List<String> brigadeLines = stationLines(station);
        brigadeLines.add("Fecha de evidencias: " + show(I(evidences, "date")));
        String folder = "Sasisopa/" + stationId + "/";
        JsonArray fileList = new JsonArray();
        fileList.add(storeFile(base, folder + "sasisopa-personal.pdf", Pdfs.document("SASISOPA - Personal",
                stationLines(station), new String[]{"Nombre", "Puesto", "Correo"}, staff), "application/pdf"));
        fileList.add(storeFile(base, folder + "sasisopa-brigada.pdf", Pdfs.document("SASISOPA - Brigada",
                brigadeLines, new String[]{"Integrante", "Cargo"}, brigadeRows), "application/pdf"));
        fileList.add(storeFile(base, folder + "sasisopa-anexos.pdf", Pdfs.document("SASISOPA - Anexos",
                stationLines(station), new String[]{"Anexo", "Tipo", "Archivo"}, docs), "application/pdf"));
        JsonObject full = new JsonObject();
        full.addProperty("id", stationId);
        full.addProperty("date", today());
        full.add("files", fileList);
        sasisopa.add("fullSasisopa", full);
        return ok(full);
    }

    /** FullSgm with generated PDFs: fuel and software selection, annex 1 and annex 2 reports. */
    private JsonObject fullSgm(String base, JsonObject station) {
        long stationId = id(station);
        JsonObject sgm = sgm(stationId);
        JsonObject selection = sgm.has("sgmSelection") ? sgm.getAsJsonObject("sgmSelection") : new JsonObject();
        List<String> lines = stationLines(station);
        lines.add("Combustibles: " + (B(selection, "magna") ? "Magna " : "") + (B(selection, "premium") ? "Premium " : "")
                + (B(selection, "diesel") ? "Diésel" : ""));
        lines.add("Software: " + I(selection, "software"));
        String folder = "Sgm/" + stationId + "/";
        JsonArray fileList = new JsonArray();
        fileList.add(storeFile(base, folder + "sgm-general.pdf", Pdfs.document("SGM - Datos generales", lines,
                null, null), "application/pdf"));
        for (int annex = 1; annex <= 2; annex++) {
            List<String[]> rows = new ArrayList<>();
            for (JsonObject report : sgmReports(stationId, annex == 1 ? 31 : 41)) {
                rows.add(new String[]{String.valueOf(L(report, "folio")), show(I(report, "date")),
                        S(report, "activityType"), S(report, "description")});
            }
            fileList.add(storeFile(base, folder + "sgm-anexo" + annex + ".pdf", Pdfs.document("SGM - Anexo " + annex,
                    stationLines(station), new String[]{"Folio", "Fecha", "Actividad", "Descripción"}, rows),
                    "application/pdf"));
        }
        JsonObject full = new JsonObject();
        full.addProperty("id", stationId);
        full.addProperty("date", today());
        full.add("files", fileList);
        sgm.add("fullSgm", full);
        return ok(full);
    }

    private static StubServer.Bin pdf(byte[] data) {
        return new StubServer.Bin(data, "application/pdf");
    }
}
