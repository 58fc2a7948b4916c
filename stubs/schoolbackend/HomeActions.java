package schoolbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

/**
 * The stand-in school backend's actions for Home (dashboard, check-in) and the teacher's profile
 * (see SchoolBackend). Tables: "staffattendance" (one row per staff member, empid = sysloginid, and
 * day: intime/outtime HH:mm:ss, address/lat/lng of the check-in and outaddress/outlat/outlng of the
 * check-out), "states", "cities", "edutypes", "degrees", "academies" (qualifications by staffid).
 * The profile and bank details are fields of the "staff" row.
 */
final class HomeActions {
    private static final String[] PROFILE = {"departmentname", "designationname", "address", "dob", "doj",
            "adharno", "pfno", "pancardno", "bank", "branch", "accountno", "ifsc"};

    private HomeActions() {
    }

    static void register(final SchoolBackend backend) {
        // Home's badges: pending student leave requests and pickups of this teacher, today's
        // birthdays, the teacher's notifications and parents' feedback not yet resolved.
        backend.register("dashboard", request -> {
            String staffId = request.get("staffid");
            if (backend.find("staff", "staffid", staffId) == null) {
                return SchoolBackend.failure("Staff not found");
            }
            int leaves = 0;
            for (JSONObject row : backend.where("leaverequests", "teacherid", staffId)) {
                if (row.optString("leavestatus").equals("0")) leaves++;
            }
            int pickups = 0;
            for (JSONObject row : backend.where("pickuprequests", "staffid", staffId)) {
                if (row.optString("reqstatus").equals("PENDING")) pickups++;
            }
            int birthdays = 0;
            JSONArray students = backend.table("students");
            for (int i = 0; i < students.length(); i++) {
                if (students.getJSONObject(i).optString("dob").endsWith(LocalDate.now().toString().substring(4))) birthdays++;
            }
            int feedback = 0;
            for (JSONObject row : backend.where("feedbacks", "empid", staffId)) {
                JSONObject status = backend.find("feedbackstatus", "feedbackstatusid", row.optString("feedbackstatusid"));
                if (status == null || !status.getString("feedbackstatusname").equals("Resolved")) feedback++;
            }
            JSONObject counts = new JSONObject().put("totleave", String.valueOf(leaves)).put("totpick", String.valueOf(pickups))
                    .put("totbirthdya", String.valueOf(birthdays))
                    .put("totnot", String.valueOf(backend.where("notifications", "staffid", staffId).size()))
                    .put("totfeed", String.valueOf(feedback));
            return SchoolBackend.success("Dashboard").put("data", new JSONArray().put(counts));
        });

        // Check-in opens today's row of the staff member, check-out closes it; both answer the row's
        // id and its check-in time.
        backend.register("checkin", request -> {
            String empId = request.get("empid");
            if (backend.find("staff", "sysloginid", empId) == null) {
                return SchoolBackend.failure("Employee not found");
            }
            String today = LocalDate.now().toString();
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            JSONObject day = null;
            for (JSONObject row : backend.where("staffattendance", "empid", empId)) {
                if (row.getString("date").equals(today)) day = row;
            }
            if (request.get("actiontype").equals("checkin")) {
                if (day != null) {
                    return SchoolBackend.failure("Already checked in at " + day.getString("intime"));
                }
                day = backend.insert("staffattendance", "attendanceid", new JSONObject().put("empid", empId).put("date", today)
                        .put("intime", now).put("outtime", "").put("address", request.get("address"))
                        .put("lat", request.get("lat")).put("lng", request.get("lng")));
            } else if (request.get("actiontype").equals("checkout")) {
                if (day == null) {
                    return SchoolBackend.failure("Please check in first");
                }
                day.put("outtime", now).put("outaddress", request.get("address")).put("outlat", request.get("lat"))
                        .put("outlng", request.get("lng"));
            } else {
                return SchoolBackend.failure("Unknown action type");
            }
            return SchoolBackend.success("Attendance saved").put("attendanceid", day.getString("attendanceid"))
                    .put("logintime", day.getString("intime"));
        });

        // The teacher's profile (type GET) or new bank details (type BANKUP).
        backend.register("teacherprofile", request -> {
            JSONObject staff = backend.find("staff", "staffid", request.get("staffid"));
            if (staff == null) {
                return SchoolBackend.failure("Staff not found");
            }
            if (request.get("type").equals("BANKUP")) {
                if (request.get("bank").trim().isEmpty() || request.get("accno").trim().isEmpty() || request.get("ifsc").trim().isEmpty()) {
                    return SchoolBackend.failure("Bank name, account number and IFSC are required");
                }
                staff.put("bank", request.get("bank")).put("branch", request.get("branch")).put("accountno", request.get("accno"))
                        .put("ifsc", request.get("ifsc"));
                return SchoolBackend.success("Bank details updated");
            }
            String name = staff.getString("name");
            int space = name.indexOf(' ');
            JSONObject data = new JSONObject().put("firstname", space < 0 ? name : name.substring(0, space))
                    .put("lastname", space < 0 ? "" : name.substring(space + 1))
                    .put("mobileno", staff.getString("mobile")).put("emailid", staff.getString("email"));
            for (String key : PROFILE) {
                data.put(key, staff.optString(key));
            }
            return SchoolBackend.success("Profile").put("data", new JSONArray().put(data));
        });

        backend.register("upteacherprofile", request -> {
            JSONObject staff = backend.find("staff", "staffid", request.get("staffid"));
            if (staff == null) {
                return SchoolBackend.failure("Staff not found");
            }
            String name = (request.get("firstname") + " " + request.get("lastname")).trim();
            if (name.isEmpty()) {
                return SchoolBackend.failure("Name is required");
            }
            staff.put("name", name).put("address", request.get("address")).put("dob", request.get("dob"))
                    .put("doj", request.get("doj")).put("email", request.get("emailid")).put("pancardno", request.get("pancardno"))
                    .put("pfno", request.get("pfno")).put("adharno", request.get("adharno"));
            return SchoolBackend.success("Successfully Update");
        });

        backend.register("academylist", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("academies", "staffid", request.get("staffid"))) {
                JSONObject degree = backend.find("degrees", "degreeid", row.getString("degreeid"));
                JSONObject eduType = backend.find("edutypes", "edutypeid", row.getString("edutypeid"));
                data.put(new JSONObject(row.toString()).put("degreename", degree == null ? "" : degree.getString("degreename"))
                        .put("edutypename", eduType == null ? "" : eduType.getString("edutypename")));
            }
            return SchoolBackend.success(data.length() + " qualifications").put("data", data);
        });

        backend.register("state", request -> SchoolBackend.success("States").put("data", backend.table("states")));
        backend.register("city", request -> SchoolBackend.success("Cities")
                .put("data", new JSONArray(backend.where("cities", "stateid", request.get("stateid")))));
        backend.register("edutype", request -> SchoolBackend.success("Education types").put("data", backend.table("edutypes")));
        backend.register("degree", request -> SchoolBackend.success("Degrees")
                .put("data", new JSONArray(backend.where("degrees", "edutypeid", request.get("edutypeid")))));

        backend.register("academy", request -> saveAcademy(backend, request, new JSONObject()));
        backend.register("upacademy", request -> {
            JSONObject row = backend.find("academies", "academyid", request.get("academyid"));
            if (row == null || !row.getString("staffid").equals(request.get("staffid"))) {
                return SchoolBackend.failure("Qualification not found");
            }
            return saveAcademy(backend, request, row);
        });
    }

    /**
     * Adds (a row without an id) or updates a qualification. The city must be one of the state's
     * (none when the state has no cities) and the degree one of the education type's. A photo comes
     * as Base64 JPEG text in img; an empty img keeps the photo the row has.
     */
    private static JSONObject saveAcademy(SchoolBackend backend, SchoolBackend.Request request, JSONObject row) throws JSONException {
        if (backend.find("states", "stateid", request.get("stateid")) == null) {
            return SchoolBackend.failure("Please select a state");
        }
        JSONObject city = backend.find("cities", "cityid", request.get("cityid"));
        boolean stateHasCities = !backend.where("cities", "stateid", request.get("stateid")).isEmpty();
        if (city == null ? stateHasCities : !city.getString("stateid").equals(request.get("stateid"))) {
            return SchoolBackend.failure("Please select a city of the state");
        }
        JSONObject degree = backend.find("degrees", "degreeid", request.get("degreeid"));
        if (degree == null || !degree.getString("edutypeid").equals(request.get("edutypeid"))) {
            return SchoolBackend.failure("Please select a degree");
        }
        if (request.get("academyschool").trim().isEmpty() || request.get("passingyear").trim().isEmpty()) {
            return SchoolBackend.failure("School and passing year are required");
        }
        for (String key : new String[]{"academyschool", "stateid", "cityid", "edutypeid", "degreeid", "passingyear", "persentage"}) {
            row.put(key, request.get(key));
        }
        if (!request.get("img").isEmpty()) {
            row.put("mediapath", backend.store(new SchoolBackend.Upload("academy.jpg", Base64.getMimeDecoder().decode(request.get("img")))));
        }
        if (!row.has("academyid")) {
            backend.insert("academies", "academyid", row.put("staffid", request.get("staffid")).put("mediapath", row.optString("mediapath")));
            return SchoolBackend.success("Qualification added");
        }
        return SchoolBackend.success("Qualification updated");
    }
}
