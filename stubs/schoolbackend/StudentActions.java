package schoolbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in school backend's actions for one part of the app (see SchoolBackend): birthdays,
 * a student's detail, documents and the staff member's custom student lists ("menus").
 * Tables: students, classes, sections, staff (shared); studentprofiles, busroutes, documents,
 * studentdocuments, menus (this part's).
 */
final class StudentActions {
    /** How far ahead the "Upcoming" birthday tab looks. */
    static final int UPCOMING_DAYS = 30;

    private StudentActions() {
    }

    static void register(final SchoolBackend backend) {
        // Today: the students whose day and month of birth are the request's date. Upcoming: the
        // next UPCOMING_DAYS days after it, soonest first (across the year's end too).
        backend.register("birthday", request -> {
            LocalDate date = LocalDate.parse(request.get("date"));
            boolean today = request.get("type").equalsIgnoreCase("Today");
            if (!today && !request.get("type").equalsIgnoreCase("Upcoming")) {
                return SchoolBackend.failure("Unknown type " + request.get("type"));
            }
            List<JSONObject> found = new ArrayList<>();
            List<Long> days = new ArrayList<>();
            JSONArray students = backend.table("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject s = students.getJSONObject(i);
                MonthDay born = MonthDay.from(LocalDate.parse(s.getString("dob")));
                LocalDate next = born.atYear(date.getYear());
                if (next.isBefore(date)) {
                    next = born.atYear(date.getYear() + 1);
                }
                long ahead = ChronoUnit.DAYS.between(date, next);
                if (today ? ahead == 0 : ahead > 0 && ahead <= UPCOMING_DAYS) {
                    int at = 0;
                    while (at < days.size() && days.get(at) <= ahead) at++;
                    days.add(at, ahead);
                    found.add(at, s);
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject s : found) {
                data.put(pick(s, "studentid", "scholarno", "stufirstname", "dob", "mediapath"));
            }
            return SchoolBackend.success(data.length() + " birthdays").put("data", data);
        });

        // One student's profile, class (with the class teacher) and bus route, all in data[0].
        backend.register("studentdetail", request -> {
            JSONObject s = backend.find("students", "studentid", request.get("studentid"));
            if (s == null) {
                return SchoolBackend.failure("Student not found");
            }
            JSONObject profile = backend.find("studentprofiles", "studentid", s.getString("studentid"));
            if (profile == null) profile = new JSONObject();
            JSONObject d = pick(s, "studentid", "stufirstname", "scholarno", "dob", "fathername", "mothername");
            d.put("fathermobno", s.optString("fathermobile"));
            d.put("address", profile.optString("address"));
            d.put("bloodgroupname", profile.optString("bloodgroupname"));
            d.put("mothermobno", profile.optString("mothermobile"));
            JSONObject cls = backend.find("classes", "classid", s.getString("classid"));
            JSONObject sec = backend.find("sections", "sectionid", s.getString("sectionid"));
            d.put("classname", cls == null ? "" : cls.getString("classname"));
            d.put("sectionname", sec == null ? "" : sec.getString("sectionname"));
            String teacher = "";
            for (JSONObject staff : backend.where("staff", "classid", s.getString("classid"))) {
                if (staff.optString("sectionid").equals(s.getString("sectionid"))) {
                    teacher = staff.getString("name").split(" ")[0];
                }
            }
            d.put("stafffirstname", teacher);
            JSONObject route = backend.find("busroutes", "routename", s.optString("busroute"));
            d.put("routename", s.optString("busroute"));
            for (String key : new String[] {"picktime", "droptime", "stopname", "drivermo"}) {
                d.put(key, route == null ? "" : route.getString(key));
            }
            JSONArray photos = new JSONArray();
            for (String key : new String[] {"fatherpic", "motherpic"}) {
                if (!profile.optString(key).isEmpty()) {
                    photos.put(new JSONObject().put("formelementid", key).put("mediapath", profile.getString(key)));
                }
            }
            d.put("perentimg", photos);
            return SchoolBackend.success("Student detail").put("data", new JSONArray().put(d));
        });

        // Every document the school asks for, with docstatus "1" for those the student handed in.
        backend.register("documentlist", request -> {
            if (backend.find("students", "studentid", request.get("stdid")) == null) {
                return SchoolBackend.failure("Student not found");
            }
            List<String> given = new ArrayList<>();
            for (JSONObject row : backend.where("studentdocuments", "studentid", request.get("stdid"))) {
                given.add(row.getString("docid"));
            }
            JSONArray data = new JSONArray();
            JSONArray documents = backend.table("documents");
            for (int i = 0; i < documents.length(); i++) {
                JSONObject doc = pick(documents.getJSONObject(i), "docid", "docname");
                data.put(doc.put("docstatus", given.contains(doc.getString("docid")) ? "1" : "0"));
            }
            return SchoolBackend.success("Documents").put("data", data);
        });

        // The ticked ids ("3,12") become the student's whole set of handed-in documents.
        backend.register("documentadd", request -> {
            String student = request.get("stdid");
            if (backend.find("students", "studentid", student) == null) {
                return SchoolBackend.failure("Student not found");
            }
            backend.delete("studentdocuments", "studentid", student);
            for (String id : request.get("docids").split(",")) {
                if (backend.find("documents", "docid", id.trim()) != null) {
                    backend.table("studentdocuments").put(new JSONObject().put("studentid", student).put("docid", id.trim()));
                }
            }
            return SchoolBackend.success("Document Updated Successfully");
        });

        backend.register("classstudent", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject s : backend.where("students", "classid", request.get("classid"))) {
                if (s.getString("sectionid").equals(request.get("sectionid"))) {
                    data.put(pick(s, "studentid", "stufirstname", "scholarno", "mediapath"));
                }
            }
            return SchoolBackend.success(data.length() + " students").put("data", data);
        });

        // The list's members become exactly the ids sent ("501,503").
        backend.register("menustudent", request -> {
            JSONObject menu = backend.find("menus", "menuid", request.get("menuid"));
            if (menu == null || !request.get("actiontype").equalsIgnoreCase("ADD")) {
                return SchoolBackend.failure("List not found");
            }
            List<String> ids = new ArrayList<>();
            for (String id : request.get("studentid").split(",")) {
                if (backend.find("students", "studentid", id.trim()) != null && !ids.contains(id.trim())) {
                    ids.add(id.trim());
                }
            }
            menu.put("studentids", String.join(",", ids));
            return SchoolBackend.success("Members Saved Successfully");
        });

        // The lists of the device's staff member: VIEW (with the members and today's attendance),
        // ADD (a name; answers the new menuid) and DELETE.
        backend.register("createmenu", request -> {
            String type = request.get("type");
            if (type.equalsIgnoreCase("ADD")) {
                if (request.get("menuname").trim().isEmpty()) {
                    return SchoolBackend.failure("Please enter the list name");
                }
                JSONObject menu = backend.insert("menus", "menuid", new JSONObject()
                        .put("menuname", request.get("menuname").trim()).put("deviceid", request.get("deviceid")).put("studentids", ""));
                return SchoolBackend.success("List Created").put("menuid", menu.getString("menuid"));
            }
            if (type.equalsIgnoreCase("DELETE")) {
                JSONObject menu = backend.find("menus", "menuid", request.get("menuid"));
                if (menu == null || !menu.getString("deviceid").equals(request.get("deviceid"))) {
                    return SchoolBackend.failure("List not found");
                }
                backend.delete("menus", "menuid", request.get("menuid"));
                return SchoolBackend.success("Menu Deleted");
            }
            JSONArray data = new JSONArray();
            for (JSONObject menu : backend.where("menus", "deviceid", request.get("deviceid"))) {
                JSONArray members = new JSONArray();
                for (String id : menu.getString("studentids").split(",")) {
                    JSONObject s = backend.find("students", "studentid", id);
                    if (s != null) {
                        members.put(pick(s, "studentid", "stufirstname", "scholarno", "mediapath")
                                .put("attendance", attendanceToday(backend, id)));
                    }
                }
                data.put(pick(menu, "menuid", "menuname").put("totalstudent", String.valueOf(members.length())).put("students", members));
            }
            return SchoolBackend.success(data.length() + " lists").put("data", data);
        });
    }

    /** The student's mark for today in the "attendance" table (see AttendanceActions); "P" when none. */
    static String attendanceToday(SchoolBackend backend, String studentId) throws JSONException {
        for (JSONObject row : backend.where("attendance", "studentid", studentId)) {
            if (row.optString("date").equals(LocalDate.now().toString())) {
                return row.getString("attendance");
            }
        }
        return "P";
    }

    /** A new object with the named fields of the row (missing ones as ""). */
    static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.optString(key));
        }
        return out;
    }
}
