package schoolbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.List;

/**
 * The stand-in school backend's actions for the start of the app (see SchoolBackend): device
 * registration, login with a one-time code, the MPIN unlock, the device deactivation request, and
 * the staff member's notifications. Tables: "devices" (registered phones), "otps" (the code sent
 * to a staff member for a phone, purpose "login" or "dactivate"; it goes to the log, as an SMS
 * would), "deactivations" (requests), "notifications" and "mynotifications" (by staffid); it reads
 * "staffattendance" (today's check-in, kept by HomeActions). A staff member's "deviceid" is the
 * phone the account is bound to: the first phone confirmed binds it; another phone is registered
 * but not active until the administrator frees the account.
 */
final class StartActions {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StartActions() {
    }

    static void register(final SchoolBackend backend) {
        // A phone's details, keyed by its token. A phone seen before answers "Error" (the app goes on).
        backend.register("devicereg", request -> {
            String deviceId = request.get("deviceid");
            if (deviceId.isEmpty()) {
                return SchoolBackend.failure("Device id missing");
            }
            JSONObject device = backend.find("devices", "deviceid", deviceId);
            boolean known = device != null;
            if (!known) {
                device = new JSONObject().put("deviceid", deviceId);
                backend.table("devices").put(device);
            }
            device.put("brand", request.get("brand")).put("model", request.get("model")).put("product", request.get("product"))
                    .put("mynetwork", request.get("myNetwork")).put("version", request.get("version"));
            return known ? new JSONObject().put("status", "Error").put("msg", "Device already registered")
                    : SchoolBackend.success("Device registered");
        });

        // Login (and MPIN reset): the staff id is the login name; sends a code to the staff's mobile.
        backend.register("login", request -> {
            JSONObject staff = staff(backend, request.get("empid"), request.get("mobile"));
            if (staff == null) {
                return SchoolBackend.failure("Invalid Staff Id or Mobile Number");
            }
            if (backend.find("devices", "deviceid", request.get("deviceid")) == null) {
                return SchoolBackend.failure("Device is not registered");
            }
            sendCode(backend, staff, request.get("deviceid"), "login");
            return SchoolBackend.success("OTP sent to your mobile number " + masked(staff));
        });

        backend.register("dactivatedevice", request -> {
            JSONObject staff = staff(backend, request.get("empusername"), request.get("mobile"));
            if (staff == null) {
                return SchoolBackend.failure("Invalid Staff Id or Mobile Number");
            }
            if (request.get("reason").trim().isEmpty()) {
                return SchoolBackend.failure("Please write the reason");
            }
            backend.insert("deactivations", "requestid", new JSONObject().put("empid", staff.getString("sysloginid"))
                    .put("deviceid", request.get("deviceid")).put("reason", request.get("reason")).put("status", "Unconfirmed"));
            sendCode(backend, staff, request.get("deviceid"), "dactivate");
            return SchoolBackend.success("OTP sent to your mobile number " + masked(staff));
        });

        backend.register("resendotp", request -> {
            JSONObject staff = staff(backend, request.get("empusername"), request.get("mobile"));
            JSONObject otp = staff == null ? null : lastCode(backend, staff, request.get("deviceid"));
            if (otp == null) {
                return SchoolBackend.failure("No OTP was requested");
            }
            sendCode(backend, staff, request.get("deviceid"), otp.getString("purpose"));
            return SchoolBackend.success("OTP sent again to " + masked(staff));
        });

        // The code's purpose decides what a right code does: bind the phone (login) or confirm the
        // deactivation request. "Active" says whether the staff member's account is active on this phone.
        backend.register("otpconfirm", request -> {
            JSONObject staff = staff(backend, request.get("empusername"), request.get("mobile"));
            String deviceId = request.get("deviceid");
            JSONObject otp = staff == null ? null : lastCode(backend, staff, deviceId);
            if (otp == null || !otp.getString("otp").equals(request.get("otp").trim())) {
                return SchoolBackend.failure("Invalid OTP, please try again");
            }
            backend.delete("otps", "otp", otp.getString("otp"));
            JSONObject answer = SchoolBackend.success("OTP verified");
            String active = staff.getString("active");
            if (otp.getString("purpose").equals("dactivate")) {
                for (JSONObject row : backend.where("deactivations", "empid", staff.getString("sysloginid"))) {
                    if (row.getString("deviceid").equals(deviceId)) {
                        row.put("status", "Pending");
                    }
                }
            } else if (staff.optString("deviceid").isEmpty() || staff.getString("deviceid").equals(deviceId)) {
                staff.put("deviceid", deviceId);
            } else {
                active = "Failed";
            }
            return answer.put("Active", active).put("sysloginid", staff.getString("sysloginid"))
                    .put("sysloginname", staff.getString("sysloginname")).put("custname", staff.getString("name"))
                    .put("userdeviceid", deviceId).put("mobile", staff.getString("mobile")).put("deviceid", deviceId);
        });

        // Unlock: the phone must be the one the account is bound to. The answer carries the staff
        // member's class, section, posts and today's attendance.
        backend.register("checkmpin", request -> {
            JSONObject staff = backend.find("staff", "sysloginid", request.get("empid"));
            if (staff == null || request.get("mpin").isEmpty()) {
                return SchoolBackend.failure("Invalid user");
            }
            if (!staff.optString("deviceid").equals(request.get("deviceid")) || !staff.getString("active").equals("Success")) {
                return SchoolBackend.failure("This device is not active for your account");
            }
            JSONObject classRow = backend.find("classes", "classid", staff.getString("classid"));
            JSONObject section = backend.find("sections", "sectionid", staff.getString("sectionid"));
            JSONObject today = null;
            for (JSONObject row : backend.where("staffattendance", "empid", staff.getString("sysloginid"))) {
                if (row.optString("date").equals(LocalDate.now().toString())) {
                    today = row;
                }
            }
            return SchoolBackend.success("Welcome " + staff.getString("name"))
                    .put("locationrange", staff.getString("locationrange"))
                    .put("attendance", today == null ? "" : today.optString("outtime").isEmpty() ? "checkin" : "checkout")
                    .put("date", LocalDate.now().toString())
                    .put("intime", today == null ? "" : today.optString("intime"))
                    .put("attendanceid", today == null ? "" : today.optString("attendanceid"))
                    .put("classname", classRow == null ? "" : classRow.getString("classname")).put("classid", staff.getString("classid"))
                    .put("sectionname", section == null ? "" : section.getString("sectionname")).put("sectionid", staff.getString("sectionid"))
                    .put("staffid", staff.getString("staffid")).put("designationid", staff.getString("designationid"))
                    .put("departmentid", staff.getString("departmentid")).put("profilepic", staff.getString("profilepic"))
                    .put("departmentname", staff.getString("departmentname")).put("designationname", staff.getString("designationname"));
        });

        backend.register("notification", request -> notifications(backend, "notifications", request.get("staffid")));
        backend.register("mynotification", request -> notifications(backend, "mynotifications", request.get("staffid")));
    }

    /** The staff member with this login name and mobile, or null. */
    private static JSONObject staff(SchoolBackend backend, String loginName, String mobile) {
        JSONObject staff = backend.find("staff", "sysloginname", loginName.trim());
        return staff != null && staff.optString("mobile").equals(mobile.trim()) ? staff : null;
    }

    /** Makes a new 6 digit code for the staff member on this phone (replacing any earlier one) and logs it. */
    private static void sendCode(SchoolBackend backend, JSONObject staff, String deviceId, String purpose) throws JSONException {
        for (JSONObject old : backend.where("otps", "empid", staff.getString("sysloginid"))) {
            if (old.getString("deviceid").equals(deviceId)) {
                backend.delete("otps", "otp", old.getString("otp"));
            }
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        backend.table("otps").put(new JSONObject().put("empid", staff.getString("sysloginid")).put("deviceid", deviceId)
                .put("purpose", purpose).put("otp", code));
        backend.log("SMS to " + staff.getString("mobile") + ": Your OTP is " + code);
    }

    private static JSONObject lastCode(SchoolBackend backend, JSONObject staff, String deviceId) throws JSONException {
        JSONObject found = null;
        for (JSONObject row : backend.where("otps", "empid", staff.getString("sysloginid"))) {
            if (row.getString("deviceid").equals(deviceId)) {
                found = row;
            }
        }
        return found;
    }

    private static String masked(JSONObject staff) throws JSONException {
        String mobile = staff.getString("mobile");
        return "XXXXXX" + mobile.substring(mobile.length() - 4);
    }

    /** A staff member's rows of a notification table, newest first. */
    private static JSONObject notifications(SchoolBackend backend, String table, String staffId) throws JSONException {
        List<JSONObject> rows = backend.where(table, "staffid", staffId);
        rows.sort((a, b) -> b.optString("add_date").compareTo(a.optString("add_date")));
        return SchoolBackend.success(rows.size() + " notifications").put("data", new JSONArray(rows));
    }
}
