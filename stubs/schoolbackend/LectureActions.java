/*
 * Registers the lecture actions: lists of the shared class, section, subject, period and
 * lecture-type tables, the staff member's lecture log, and scheduled live lectures. Handlers read
 * string params and match rows with where and find. UPDATE and the live-status actions edit the
 * found rows in place, because those are the table's own entries, while ADD builds a new row that
 * insert numbers. liveList copies each live-lecture row and adds the staff first name and the
 * subject and lecture-type names. The name helper gives an empty string when no row matches.
 * upcomlivelecture orders rows by joining date and intime as strings, which keeps time order for
 * fixed-width yyyy-MM-dd and HH:mm:ss values.
 */
package schoolbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in school backend's actions for lectures (see SchoolBackend).
 * Tables: "lectures" (the lecture log: staffid, date, classid, sectionid, subjectid, lecturetypeid,
 * periodid, intime, outtime, topic), "periods", "lecturetypes", "livelectures" (scheduled live
 * lectures: staffid, subjectid, classid/sectionid "0" when open for all, lecturetypeid, topic, date,
 * intime HH:mm:ss, duration, lecturefor, lecturecode, lecstatus 1 once live, lecisclosed 1 once
 * closed); the shared "classes", "sections", "subjects" and "staff".
 * allclass, subject, classlist and sectionlist list the shared class tables as every screen reads them.
 */
final class LectureActions {
    private LectureActions() {
    }

    static void register(final SchoolBackend backend) {
        // One entry per class and section; classname joins both ("V-A"), as the lecture log shows them.
        backend.register("allclass", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject section : rows(backend, "sections")) {
                data.put(new JSONObject().put("classid", section.getString("classid"))
                        .put("sectionid", section.getString("sectionid"))
                        .put("classname", classSectionName(backend, section.getString("classid"), section.getString("sectionid"))));
            }
            return SchoolBackend.success(data.length() + " classes").put("data", data);
        });

        backend.register("subject", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject subject : rows(backend, "subjects")) {
                data.put(new JSONObject().put("subid", subject.getString("subjectid")).put("subname", subject.getString("subjectname")));
            }
            return SchoolBackend.success(data.length() + " subjects").put("data", data);
        });

        backend.register("classlist", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject cls : rows(backend, "classes")) {
                data.put(new JSONObject().put("classid", cls.getString("classid")).put("classname1", cls.getString("classname")));
            }
            return SchoolBackend.success(data.length() + " classes").put("data", data);
        });

        backend.register("sectionlist", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject section : backend.where("sections", "classid", request.get("classid"))) {
                data.put(new JSONObject().put("sectionid", section.getString("sectionid")).put("sectionname", section.getString("sectionname")));
            }
            return SchoolBackend.success(data.length() + " sections").put("data", data);
        });

        backend.register("periodlist", request -> SchoolBackend.success("periods").put("data", backend.table("periods")));

        backend.register("lecturetype", request -> SchoolBackend.success("lecture types").put("data", backend.table("lecturetypes")));

        // The staff member's lecture log: VIEW (one date), ADD, UPDATE, DELETE.
        backend.register("lecture", request -> {
            String type = request.get("actiontype").toUpperCase(Locale.ROOT);
            String staffId = request.get("staffid");
            if (type.equals("VIEW")) {
                JSONArray data = new JSONArray();
                for (JSONObject row : backend.where("lectures", "staffid", staffId)) {
                    if (row.getString("date").equals(request.get("date"))) {
                        data.put(new JSONObject().put("date", row.getString("date")).put("lectureid", row.getString("lectureid"))
                                .put("staffid", staffId).put("stafffirstname", staffFirstName(backend, staffId))
                                .put("classname", className(backend, row.getString("classid")))
                                .put("sectionname", name(backend, "sections", "sectionid", row.getString("sectionid"), "sectionname"))
                                .put("subjectname", name(backend, "subjects", "subjectid", row.getString("subjectid"), "subjectname"))
                                .put("lecturetypename", name(backend, "lecturetypes", "lecturetypeid", row.getString("lecturetypeid"), "lecturetypename"))
                                .put("periodname", name(backend, "periods", "periodid", row.getString("periodid"), "periodname"))
                                .put("intime", row.getString("intime")).put("outtime", row.getString("outtime"))
                                .put("topic", row.getString("topic")));
                    }
                }
                return SchoolBackend.success(data.length() + " lectures").put("data", data);
            }
            JSONObject lecture = type.equals("ADD") ? new JSONObject() : backend.find("lectures", "lectureid", request.get("lectureid"));
            if (lecture == null || !lecture.optString("staffid", staffId).equals(staffId)) {
                return SchoolBackend.failure("Lecture not found");
            }
            if (type.equals("DELETE")) {
                backend.delete("lectures", "lectureid", lecture.getString("lectureid"));
                return SchoolBackend.success("Lecture deleted successfully");
            }
            if (request.get("topic").trim().isEmpty() || request.get("classid").isEmpty() || request.get("subjectid").isEmpty()) {
                return SchoolBackend.failure("Please fill class, subject and topic");
            }
            lecture.put("staffid", staffId).put("date", request.get("date")).put("classid", request.get("classid"))
                    .put("sectionid", request.get("sectionid")).put("subjectid", request.get("subjectid"))
                    .put("lecturetypeid", request.get("lecturetypeid")).put("periodid", request.get("periodid"))
                    .put("intime", request.get("intime")).put("outtime", request.get("outtime")).put("topic", request.get("topic"));
            if (type.equals("ADD")) {
                backend.insert("lectures", "lectureid", lecture);
                return SchoolBackend.success("Lecture added successfully");
            }
            return SchoolBackend.success("Lecture updated successfully");
        });

        backend.register("addlivelecture", request -> {
            if (request.get("topic").trim().isEmpty() || request.get("subjectid").isEmpty() || request.get("date").isEmpty()) {
                return SchoolBackend.failure("Please fill subject, topic and date");
            }
            JSONObject lecture = new JSONObject();
            for (String field : new String[] {"staffid", "subjectid", "classid", "sectionid", "lecturetypeid", "topic",
                    "date", "intime", "duration", "lecturefor", "lecturecode"}) {
                lecture.put(field, request.get(field));
            }
            backend.insert("livelectures", "lectureid", lecture.put("lecstatus", "0").put("lecisclosed", "0"));
            return SchoolBackend.success("Live lecture scheduled");
        });

        // Open lectures of the staff member from the date on, earliest first.
        backend.register("upcomlivelecture", request -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : backend.where("livelectures", "staffid", request.get("staffid"))) {
                if (row.getString("lecisclosed").equals("0") && row.getString("date").compareTo(request.get("fromdate")) >= 0) {
                    found.add(row);
                }
            }
            found.sort((a, b) -> (a.optString("date") + a.optString("intime")).compareTo(b.optString("date") + b.optString("intime")));
            return liveList(backend, found);
        });

        // The staff member's lectures of the date that are over: closed, or of an earlier day.
        backend.register("previouslecturelist", request -> {
            List<JSONObject> found = new ArrayList<>();
            String date = request.get("fromdate");
            for (JSONObject row : backend.where("livelectures", "staffid", request.get("staffid"))) {
                if (row.getString("date").equals(date) && (row.getString("lecisclosed").equals("1") || date.compareTo(LocalDate.now().toString()) < 0)) {
                    found.add(row);
                }
            }
            return liveList(backend, found);
        });

        backend.register("updatelivestatus", request -> {
            JSONObject row = backend.find("livelectures", "lectureid", request.get("lectureid"));
            if (row == null || !row.getString("staffid").equals(request.get("staffid"))) {
                return SchoolBackend.failure("Lecture not found");
            }
            row.put("lecstatus", request.get("lecstatus"));
            return SchoolBackend.success("Lecture is live");
        });

        backend.register("updateisclose", request -> {
            JSONObject row = backend.find("livelectures", "lectureid", request.get("lectureid"));
            if (row == null) {
                return SchoolBackend.failure("Lecture not found");
            }
            row.put("lecisclosed", "1");
            return SchoolBackend.success("Lecture closed");
        });
    }

    private static JSONObject liveList(SchoolBackend backend, List<JSONObject> rows) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject row : rows) {
            data.put(new JSONObject(row.toString()).put("stafffirstname", staffFirstName(backend, row.getString("staffid")))
                    .put("subname", name(backend, "subjects", "subjectid", row.getString("subjectid"), "subjectname"))
                    .put("lecturetypename", name(backend, "lecturetypes", "lecturetypeid", row.getString("lecturetypeid"), "lecturetypename")));
        }
        return SchoolBackend.success(data.length() + " lectures").put("data", data);
    }

    private static List<JSONObject> rows(SchoolBackend backend, String table) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = backend.table(table);
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }

    private static String name(SchoolBackend backend, String table, String idField, String id, String nameField) {
        JSONObject row = backend.find(table, idField, id);
        return row == null ? "" : row.optString(nameField);
    }

    /** A class and section as the screens name them together ("V-A"). */
    static String classSectionName(SchoolBackend backend, String classId, String sectionId) throws JSONException {
        JSONObject section = backend.find("sections", "sectionid", sectionId);
        return className(backend, classId) + "-" + (section == null ? "" : section.getString("sectionname"));
    }

    private static String className(SchoolBackend backend, String classId) {
        return name(backend, "classes", "classid", classId, "classname");
    }

    private static String staffFirstName(SchoolBackend backend, String staffId) {
        return name(backend, "staff", "staffid", staffId, "name").split(" ")[0];
    }
}
