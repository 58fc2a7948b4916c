package schoolbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school's server (json_backend.php and its media hosts), which can't be had here:
 * a small HTTP server on 127.0.0.1. It takes the app's form posts (url-encoded or multipart) at any
 * path, dispatches on the "action" param to the actions registered by the *Actions classes, and
 * answers from the data it keeps: seeded from stubs/schoolbackend/seed.json and changed by the
 * actions that add, update or delete. GET serves the seeded files (stubs/schoolbackend/files) and
 * the uploaded ones at the paths its answers name. start() points the app's fixed addresses at it
 * through the system property school.backend (see ApiClient.url).
 */
public final class SchoolBackend {

    /** One action: the request's params and uploaded files in, the JSON answer out. */
    public interface Action {
        Object handle(Request request) throws JSONException;
    }

    /** A request as an action sees it. */
    public static final class Request {
        public final Map<String, String> params;
        public final Map<String, Upload> files;

        Request(Map<String, String> params, Map<String, Upload> files) {
            this.params = params;
            this.files = files;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** A file part of a multipart post. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final File SEED = new File("stubs/schoolbackend/seed.json");
    private static final File FILES = new File("stubs/schoolbackend/files");

    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Every request handled, in order: its params (the action among them). */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Lines the server logs, as it would send them (one-time codes among them). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private JSONObject db;
    private int nextUpload;

    public static SchoolBackend start() throws IOException {
        SchoolBackend backend = new SchoolBackend();
        backend.reset();
        StartActions.register(backend);
        HomeActions.register(backend);
        AttendanceActions.register(backend);
        LeaveActions.register(backend);
        HomeworkActions.register(backend);
        LectureActions.register(backend);
        StudentActions.register(backend);
        InfoActions.register(backend);
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        System.setProperty("school.backend", backend.baseUrl());
        backend.log("school backend on " + backend.baseUrl());
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed data, with no uploads and no requests logged. */
    public synchronized void reset() {
        try {
            db = new JSONObject(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed data " + SEED.getAbsolutePath(), e);
        }
        uploads.clear();
        requests.clear();
        log.clear();
    }

    public void register(String action, Action handler) {
        actions.put(action, handler);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[school-backend] " + line);
    }

    // ---- data ----

    /** The rows of a table (created empty when the seed has none). */
    public synchronized JSONArray table(String name) {
        JSONArray rows = db.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                db.put(name, rows);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** A single-object section of the seed (such as "school"). */
    public synchronized JSONObject object(String name) {
        return db.optJSONObject(name);
    }

    /** The rows of a table whose field equals the value (compared as strings). */
    public synchronized List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.optString(field).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized JSONObject find(String table, String field, String value) {
        List<JSONObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it the next number in idField, and returns it. */
    public synchronized JSONObject insert(String table, String idField, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt(idField));
        }
        row.put(idField, String.valueOf(max + 1));
        rows.put(row);
        return row;
    }

    /** Removes the rows whose field equals the value; returns how many went. */
    public synchronized int delete(String table, String field, String value) {
        JSONArray rows = table(table);
        int removed = 0;
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.optJSONObject(i).optString(field).equals(value)) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** Keeps an uploaded file and returns the path it is served at (no leading slash). */
    public synchronized String store(Upload upload) {
        String path = "uploads/" + (++nextUpload) + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, upload.bytes);
        return path;
    }

    /** The bytes served at a path (seeded or uploaded), or null. */
    public synchronized byte[] file(String path) throws IOException {
        byte[] bytes = uploads.get(path);
        if (bytes != null) {
            return bytes;
        }
        File file = new File(FILES, path);
        return file.isFile() && file.getCanonicalPath().startsWith(FILES.getCanonicalPath()) ? Files.readAllBytes(file.toPath()) : null;
    }

    // ---- answers ----

    public static JSONObject success(String msg) throws JSONException {
        return new JSONObject().put("status", "Success").put("msg", msg);
    }

    public static JSONObject failure(String msg) throws JSONException {
        return new JSONObject().put("status", "Failed").put("msg", msg);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, params);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String action = params.get("action");
            if (action == null) {
                String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
                byte[] bytes = file(path);
                if (bytes == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), bytes);
                }
                return;
            }
            requests.add(params);
            log(action + " " + params + (files.isEmpty() ? "" : " files " + files.keySet()));
            Action handler = actions.get(action);
            Object answer;
            synchronized (this) {
                answer = handler == null ? failure("Unknown action " + action) : handler.handle(new Request(params, files));
            }
            send(exchange, 200, "application/json", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // One request a connection: the app's shared client never reuses a pooled connection that
        // the server has meanwhile dropped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                files.put(name.group(1), new Upload(fileName.group(1), bytes));
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
