/*
 * register() adds one lambda per action name to the backend. Each lambda reads the request's
 * fields, looks up rows with where and find, and answers with SchoolBackend.success or failure,
 * except studentatt, which returns a bare object under "date". The mark helper links reading and
 * writing: studentlist and studentatt read a student's row for a day through it, and the save
 * action shared by stdattendance and menustdattendance changes that row, adding a new one only
 * when mark finds none. Days are yyyy-MM-dd strings from day(), so plain string comparison orders
 * them, which the leave-request and holiday range checks rely on. The feedback listing copies each
 * row through its JSON text before adding status names, so the stored rows are left unchanged.
 */
package schoolbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The stand-in school backend's actions for attendance, notices to students and feedback (see
 * SchoolBackend; allclass, classlist and sectionlist are LectureActions'). Tables: "attendance" (one
 * row a student and day: studentid, classid, sectionid, date yyyy-MM-dd, attendance P/A/L, staffid
 * of the marker), "studentnotices", "feedbackstatus", "feedbacks" (parents', empid = the staffid it
 * is assigned to), "feedbackfollowups", "appfeedbacks"; areport reads HomeActions' "staffattendance".
 */
final class AttendanceActions {
    private AttendanceActions() {
    }

    static void register(final SchoolBackend backend) {
        // The section's students with today's mark: saved, else L for an approved leave request, else P.
        // leavestatus: 5 no request, 0 pending, 1 approved, 2 rejected (the app toggles L/P on 1, A/P on 5 and 2).
        backend.register("studentlist", request -> {
            String today = day(new Date());
            JSONArray data = new JSONArray();
            for (JSONObject student : backend.where("students", "classid", request.get("classid"))) {
                if (!student.getString("sectionid").equals(request.get("sectionid"))) {
                    continue;
                }
                String leave = "5";
                for (JSONObject row : backend.where("leaverequests", "studentid", student.getString("studentid"))) {
                    if (row.optString("fromdate").compareTo(today) <= 0 && row.optString("todate").compareTo(today) >= 0) {
                        leave = row.getString("leavestatus");
                    }
                }
                JSONObject mark = mark(backend, student.getString("studentid"), today);
                data.put(new JSONObject().put("studentid", student.getString("studentid")).put("stufirstname", student.getString("stufirstname"))
                        .put("scholarno", student.getString("scholarno")).put("mediapath", student.getString("mediapath"))
                        .put("attendance", mark != null ? mark.getString("attendance") : leave.equals("1") ? "L" : "P")
                        .put("leavestatus", leave));
            }
            return SchoolBackend.success(data.length() + " students").put("data", data);
        });

        // stdlist [["501","P"],...] for today, from the class screen (empid) or a custom list (staffid).
        SchoolBackend.Action save = request -> {
            JSONArray list = new JSONArray(request.get("stdlist").isEmpty() ? "[]" : request.get("stdlist"));
            if (list.length() == 0) {
                return SchoolBackend.failure("No students to mark");
            }
            String staffId = request.get("empid").isEmpty() ? request.get("staffid") : request.get("empid");
            String today = day(new Date());
            for (int i = 0; i < list.length(); i++) {
                JSONObject student = backend.find("students", "studentid", list.getJSONArray(i).getString(0));
                String letter = list.getJSONArray(i).getString(1);
                if (student == null || !"PAL".contains(letter) || letter.length() != 1) {
                    return SchoolBackend.failure("Bad entry " + list.get(i));
                }
                JSONObject row = mark(backend, student.getString("studentid"), today);
                if (row == null) {
                    row = new JSONObject().put("studentid", student.getString("studentid")).put("date", today);
                    backend.table("attendance").put(row);
                }
                row.put("classid", student.getString("classid")).put("sectionid", student.getString("sectionid"))
                        .put("attendance", letter).put("staffid", staffId);
            }
            return SchoolBackend.success("Attendance saved");
        };
        backend.register("stdattendance", save);
        backend.register("menustdattendance", save);

        // A message (and a Base64 photo) from a teacher to some students.
        backend.register("notifistudent", request -> {
            if (request.get("msg").trim().isEmpty() || request.get("studentid").isEmpty()) {
                return SchoolBackend.failure("Message and students are required");
            }
            String img = "";
            if (!request.get("img").isEmpty()) {
                img = backend.store(new SchoolBackend.Upload("notice.jpg", Base64.getMimeDecoder().decode(request.get("img"))));
            }
            JSONObject notice = new JSONObject().put("staffid", request.get("staffid")).put("studentid", request.get("studentid"))
                    .put("msg", request.get("msg")).put("img", img).put("add_date", stamp(new Date()));
            backend.insert("studentnotices", "noticeid", notice);
            return SchoolBackend.success("Notification sent to " + request.get("studentid").split(",").length + " students");
        });

        // One student's month: every day with its mark, else H in a school holiday, else N; weekDay 0 is Sunday.
        backend.register("studentatt", request -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(request.get("year")), Integer.parseInt(request.get("monthno")) - 1, 1);
            JSONArray days = new JSONArray();
            for (int month = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == month; c.add(Calendar.DAY_OF_MONTH, 1)) {
                JSONObject mark = mark(backend, request.get("stdid"), day(c.getTime()));
                days.put(new JSONObject().put("date", day(c.getTime())).put("weekDay", String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1))
                        .put("attendance", mark != null ? mark.getString("attendance") : holiday(backend, day(c.getTime())) ? "H" : "N"));
            }
            return new JSONObject().put("date", days);
        });

        // The staff member's check-ins in a month, under "date" as the app reads them.
        backend.register("areport", request -> {
            String month = request.get("year") + "-" + request.get("monthno");
            JSONArray days = new JSONArray();
            for (JSONObject row : backend.where("staffattendance", "empid", request.get("empid"))) {
                if (row.getString("date").startsWith(month)) {
                    days.put(new JSONObject().put("date", row.getString("date")).put("intime", row.optString("intime"))
                            .put("outtime", row.optString("outtime", "")).put("attendance", "P"));
                }
            }
            return SchoolBackend.success(days.length() + " days").put("date", days);
        });

        // The marks this staff member saved on one day.
        backend.register("attendancehistory", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("attendance", "date", request.get("checkdate"))) {
                if (row.getString("staffid").equals(request.get("staffid"))) {
                    JSONObject student = backend.find("students", "studentid", row.getString("studentid"));
                    JSONObject section = backend.find("sections", "sectionid", row.getString("sectionid"));
                    data.put(new JSONObject().put("studentid", row.getString("studentid")).put("stufirstname", student.getString("stufirstname"))
                            .put("attendance", row.getString("attendance")).put("classid", row.getString("classid"))
                            .put("classname1", backend.find("classes", "classid", row.getString("classid")).getString("classname"))
                            .put("sectionid", row.getString("sectionid")).put("sectionname", section.getString("sectionname")));
                }
            }
            return SchoolBackend.success(data.length() + " students").put("data", data);
        });

        backend.register("feedbackstatus", request -> SchoolBackend.success("statuses").put("data", backend.table("feedbackstatus")));

        // Parents' feedback assigned to a staff member: List by status, or StatusChange with a remark.
        backend.register("feedback", request -> {
            if (request.get("actiontype").equals("StatusChange")) {
                JSONObject feedback = backend.find("feedbacks", "feedbackid", request.get("feedbackid"));
                if (feedback == null || backend.find("feedbackstatus", "feedbackstatusid", request.get("feedbackstatusid")) == null
                        || request.get("remark").trim().isEmpty()) {
                    return SchoolBackend.failure("Feedback, status and remark are required");
                }
                JSONObject staff = backend.find("staff", "staffid", request.get("empid"));
                feedback.put("feedbackstatusid", request.get("feedbackstatusid"));
                backend.table("feedbackfollowups").put(new JSONObject().put("feedbackid", request.get("feedbackid"))
                        .put("add_date", stamp(new Date())).put("feedbackstatusid", request.get("feedbackstatusid"))
                        .put("remark", request.get("remark")).put("actionby", staff == null ? "" : staff.getString("name")));
                return SchoolBackend.success("Status saved");
            }
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("feedbacks", "empid", request.get("empid"))) {
                if (row.getString("feedbackstatusid").equals(request.get("feedbackstatusid"))) {
                    JSONObject student = backend.find("students", "studentid", row.getString("studentid"));
                    JSONArray followups = new JSONArray();
                    for (JSONObject f : backend.where("feedbackfollowups", "feedbackid", row.getString("feedbackid"))) {
                        followups.put(new JSONObject(f.toString()).put("feedbackstatusname", statusName(backend, f.getString("feedbackstatusid"))));
                    }
                    data.put(new JSONObject(row.toString()).put("feedbackstatusname", statusName(backend, row.getString("feedbackstatusid")))
                            .put("stufirstname", student.getString("stufirstname")).put("followup", followups)
                            .put("class", LectureActions.classSectionName(backend, student.getString("classid"), student.getString("sectionid"))));
                }
            }
            return SchoolBackend.success(data.length() + " feedbacks").put("data", data);
        });

        // The app feedback one login sent: ADD or VIEW.
        backend.register("appfeedback", request -> {
            if (request.get("actiontype").equals("ADD")) {
                if (request.get("feeddesc").trim().isEmpty()) {
                    return SchoolBackend.failure("Please write your feedback");
                }
                backend.insert("appfeedbacks", "appfeedid", new JSONObject().put("loginid", request.get("loginid"))
                        .put("fromapp", request.get("fromapp")).put("feedback", request.get("feeddesc"))
                        .put("add_date", stamp(new Date())).put("status", "Pending"));
                return SchoolBackend.success("Thank you for your feedback");
            }
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("appfeedbacks", "loginid", request.get("loginid"))) {
                data.put(row);
            }
            return SchoolBackend.success(data.length() + " feedbacks").put("data", data);
        });
    }

    /** A student's saved mark on a day, or null. */
    private static JSONObject mark(SchoolBackend backend, String studentId, String day) {
        for (JSONObject row : backend.where("attendance", "studentid", studentId)) {
            if (row.optString("date").equals(day)) {
                return row;
            }
        }
        return null;
    }

    private static boolean holiday(SchoolBackend backend, String day) {
        JSONArray rows = backend.table("holidays");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString("classid").isEmpty() && row.optString("fromdate").compareTo(day) <= 0 && row.optString("todate").compareTo(day) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static String statusName(SchoolBackend backend, String statusId) throws JSONException {
        return backend.find("feedbackstatus", "feedbackstatusid", statusId).getString("feedbackstatusname");
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    private static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }
}
