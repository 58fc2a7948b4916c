package schoolbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in school backend's actions for leaves and pickups (see SchoolBackend).
 * Tables: "leaves" (the staff's own, leavestatus 1 pending / 2 approved / 3 rejected),
 * "leaverequests" (students' requests to their teacher, leavestatus 0 pending / 1 approved /
 * 2 rejected), "leavetypes", "pickuprequests" (parents' pickups; reqstatus PENDING, LEFT SCHOOL,
 * REACHED, CANCEL, listed by the codes 1, 2, 3, 4).
 */
final class LeaveActions {
    private static final List<String> PICKUP_CODES = Arrays.asList("", "PENDING", "LEFT SCHOOL", "REACHED", "CANCEL");

    private LeaveActions() {
    }

    static void register(final SchoolBackend backend) {
        // The staff member's own leaves: VIEW (a month), ADD, Update, Delete.
        backend.register("leave", request -> {
            String type = request.get("actiontype").toUpperCase(Locale.ROOT);
            String empId = request.get("empid");
            if (type.equals("VIEW")) {
                String month = request.get("year") + "-" + request.get("monthno");
                JSONArray data = new JSONArray();
                for (JSONObject row : backend.where("leaves", "empid", empId)) {
                    if (row.getString("fromdate").startsWith(month) || row.getString("todate").startsWith(month)) {
                        data.put(row);
                    }
                }
                return SchoolBackend.success(data.length() + " leaves").put("data", data);
            }
            JSONObject leave = type.equals("ADD") ? new JSONObject() : backend.find("leaves", "leaveid", request.get("leaveid"));
            if (leave == null || !leave.optString("empid", empId).equals(empId)) {
                return SchoolBackend.failure("Leave not found");
            }
            if (type.equals("DELETE")) {
                backend.delete("leaves", "leaveid", leave.getString("leaveid"));
                return SchoolBackend.success("Leave deleted successfully");
            }
            if (request.get("fromdate").isEmpty() || request.get("todate").compareTo(request.get("fromdate")) < 0) {
                return SchoolBackend.failure("To date is before from date");
            }
            if (request.get("reason").trim().isEmpty()) {
                return SchoolBackend.failure("Please write the reason");
            }
            JSONObject leaveType = backend.find("leavetypes", "leavetypeid", request.get("leavetypeid"));
            leave.put("empid", empId).put("staffid", request.get("staffid")).put("mobileno", request.get("mobileno"))
                    .put("leavetypeid", request.get("leavetypeid"))
                    .put("leavetypename", leaveType == null ? "" : leaveType.getString("leavetypename"))
                    .put("fromdate", request.get("fromdate")).put("todate", request.get("todate"))
                    .put("days", request.get("days")).put("reason", request.get("reason"));
            if (type.equals("ADD")) {
                leave.put("leavestatus", "1").put("rejected_reason", "").put("approveby", "");
                backend.insert("leaves", "leaveid", leave);
                return SchoolBackend.success("Leave applied successfully");
            }
            return SchoolBackend.success("Leave updated successfully");
        });

        // Students' leave requests to this teacher with one status (0 pending, 1 approved, 2 rejected).
        backend.register("leavereq", request -> {
            if (backend.find("staff", "staffid", request.get("staffid")) == null) {
                return SchoolBackend.failure("Staff not found");
            }
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("leaverequests", "teacherid", request.get("staffid"))) {
                if (row.getString("leavestatus").equals(request.get("status"))) {
                    JSONObject student = backend.find("students", "studentid", row.getString("studentid"));
                    data.put(new JSONObject(row.toString()).put("stufirstname", student.getString("stufirstname"))
                            .put("fromdatep", display(row.getString("fromdate"))));
                }
            }
            return SchoolBackend.success(data.length() + " requests").put("data", data);
        });

        // The teacher approves (status 1) or rejects (status 2, with rej_reason) a student's request.
        backend.register("leaveupdate", request -> {
            JSONObject row = backend.find("leaverequests", "leaveid", request.get("leaveid"));
            if (row == null) {
                return SchoolBackend.failure("Leave request not found");
            }
            JSONObject staff = backend.find("staff", "sysloginid", request.get("empid"));
            row.put("leavestatus", request.get("status")).put("rejected_reason", request.get("rej_reason"))
                    .put("approveby", staff == null ? "" : staff.getString("name"));
            return SchoolBackend.success("Leave request updated");
        });

        // Parents' pickup requests for this staff member with the listed status codes, added in the range.
        backend.register("pickupreqlist", request -> {
            List<String> codes = Arrays.asList(request.get("status").split(","));
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("pickuprequests", "staffid", request.get("staffid"))) {
                String day = row.getString("add_date").substring(0, 10);
                if (codes.contains(String.valueOf(PICKUP_CODES.indexOf(row.getString("reqstatus"))))
                        && day.compareTo(request.get("fromdate")) >= 0 && day.compareTo(request.get("todate")) <= 0) {
                    JSONObject student = backend.find("students", "studentid", row.getString("stdid"));
                    data.put(new JSONObject(row.toString()).put("stufirstname", student.getString("stufirstname"))
                            .put("mediapath", student.getString("mediapath")));
                }
            }
            return SchoolBackend.success(data.length() + " requests").put("data", data);
        });

        // Staff mark a pickup LEFT SCHOOL or CANCEL.
        backend.register("uppickreq", request -> {
            JSONObject row = backend.find("pickuprequests", "pickupid", request.get("pickupid"));
            if (row == null || !PICKUP_CODES.contains(request.get("reqstatus"))) {
                return SchoolBackend.failure("Pickup request not found");
            }
            row.put("reqstatus", request.get("reqstatus"));
            return SchoolBackend.success("Pickup request updated");
        });
    }

    /** yyyy-MM-dd as the app's lists show it, e.g. 16 Dec 2026. */
    private static String display(String date) throws JSONException {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            throw new JSONException("bad date " + date);
        }
    }
}
