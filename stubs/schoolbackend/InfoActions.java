package schoolbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in school backend's actions for school information (see SchoolBackend).
 * Tables: "sessions", "circulars" (per ssessionid, the PDF served at upload/circular/circularpdf),
 * "downloads" (per downloadid group, the PDF at pdfpath), "events" (per eventfor, img[] of
 * mediapaths), "galleries" (albums with a cover) and "galleryphotos" (per galleryid), "holidays"
 * (school-wide, or for one classid; upcoming or past as of today's date).
 */
final class InfoActions {
    private InfoActions() {
    }

    static void register(final SchoolBackend backend) {
        backend.register("session", request ->
                SchoolBackend.success("Sessions").put("data", backend.table("sessions")));

        // A session's circulars, newest first, each with its session's name.
        backend.register("circular", request -> {
            JSONObject session = backend.find("sessions", "ssessionid", request.get("ssessionid"));
            if (session == null) {
                return SchoolBackend.failure("Session not found");
            }
            List<JSONObject> rows = backend.where("circulars", "ssessionid", request.get("ssessionid"));
            rows.sort(Comparator.comparing((JSONObject row) -> row.optString("circulardate")).reversed());
            JSONArray data = new JSONArray();
            for (JSONObject row : rows) {
                data.put(new JSONObject(row.toString()).put("ssessionname", session.getString("ssessionname")));
            }
            return SchoolBackend.success(data.length() + " circulars").put("data", data);
        });

        // The files of a download group, each as a full address on this server.
        backend.register("download", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("downloads", "downloadid", request.get("downloadid"))) {
                data.put(new JSONObject().put("downloadname", row.getString("downloadname"))
                        .put("pdflink", backend.baseUrl() + "/" + row.getString("pdfpath")));
            }
            return SchoolBackend.success(data.length() + " downloads").put("data", data);
        });

        backend.register("event", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("events", "eventfor", request.get("eventfor"))) {
                data.put(row);
            }
            return SchoolBackend.success(data.length() + " events").put("data", data);
        });

        // Albums, the cover as a full address on this server (the app loads it as it is).
        backend.register("gallerycat", request -> {
            JSONArray data = new JSONArray();
            JSONArray albums = backend.table("galleries");
            for (int i = 0; i < albums.length(); i++) {
                JSONObject row = albums.getJSONObject(i);
                data.put(new JSONObject().put("galleryid", row.getString("galleryid"))
                        .put("galleryname", row.getString("galleryname"))
                        .put("galleryimg", backend.baseUrl() + "/" + row.getString("cover")));
            }
            return SchoolBackend.success(data.length() + " albums").put("data", data);
        });

        // One album's photos, as full addresses.
        backend.register("gallery", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("galleryphotos", "galleryid", request.get("galleryid"))) {
                data.put(new JSONObject().put("galleryimg", backend.baseUrl() + "/" + row.getString("mediapath")));
            }
            return SchoolBackend.success(data.length() + " photos").put("data", data);
        });

        // type "upcoming": holidays not over yet (todate today or later), soonest first;
        // type "past": those over, latest first. DATEDIFF = days from fromdate to todate.
        backend.register("holiday", request -> {
            String today = LocalDate.now().toString();
            boolean upcoming = request.get("type").equals("upcoming");
            List<JSONObject> rows = new ArrayList<>();
            JSONArray all = backend.table("holidays");
            for (int i = 0; i < all.length(); i++) {
                JSONObject row = all.getJSONObject(i);
                boolean forClass = row.optString("classid").isEmpty() || row.optString("classid").equals(request.get("classid"));
                if (forClass && (row.getString("todate").compareTo(today) >= 0) == upcoming) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((JSONObject row) -> row.optString("fromdate")));
            if (!upcoming) {
                Collections.reverse(rows);
            }
            JSONArray data = new JSONArray();
            for (JSONObject row : rows) {
                long days = ChronoUnit.DAYS.between(LocalDate.parse(row.getString("fromdate")), LocalDate.parse(row.getString("todate")));
                data.put(new JSONObject(row.toString()).put("DATEDIFF", String.valueOf(days)));
            }
            return SchoolBackend.success(data.length() + " holidays").put("data", data);
        });
    }
}
