/*
 * Walks the app's start-up and sign-in screens under Robolectric: the splash registering the
 * device, login with staff id and mobile, the one-time code screen, confirmation, setting the MPIN
 * and unlocking with it, and deactivation. Before each test every permission the manifest requests
 * is granted. Screens are chained by reading an activity's next started intent with next() and
 * building it with open(). The code a screen should accept is read by code() from the backend's
 * message log, and MPIN digits go in through press() on the pin pad. Results are checked in the
 * liveon preferences and in the backend tables.
 */
package com.peltaza.liveon.does.solution.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.pinlockview.PinLockView;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J1-J6: splash and device registration, login, the one-time code, setting and using the MPIN, deactivation. */
public class StartTest extends AppTest {
    /**
     * This is a field because next() sets it inside its waiting lambda, which cannot assign a
     * local variable, and then returns it.
     */
    private Intent started;

    @Before
    public void grantPermissions() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Grants every permission listed in the manifest, so a test runs without one only when it
        // denies it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void newUserRegistersLogsInWithTheCodeSetsMpinAndUnlocksAfterRestart() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash registers its push token as the device id and then starts login.
        String token = waitForAction("devicereg").get("deviceid");
        MainActivity login = open(MainActivity.class, next(splash));
        // The same token is kept in preferences and appears exactly once in the devices table.
        assertEquals(token, prefs().getString("devicei_TOKEN", null));
        assertEquals(1, backend.where("devices", "deviceid", token).size());

        OtpActivity otp = logIn(login);
        // The mobile 9876543210 is masked down to its last four digits, XXXXXX3210.
        assertEquals("OTP sent to your mobile number XXXXXX3210", text(otp, R.id.txt_otpmsg));
        // the code arrives by SMS and fills the field; the user still presses verify
        otp.sendBroadcast(sms("Your OTP is " + code()));
        waitUntil("code from sms", () -> text(otp, R.id.et_otp).equals(code()));
        otp.findViewById(R.id.btn_verify).performClick();
        ConfirmActivity confirm = open(ConfirmActivity.class, next(otp));
        assertTrue(text(confirm, R.id.txt_otpcmsg).contains("Set Your 4 Digit MPIN"));
        // Verification stores the login id, the staff id and the logged-in flag, and binds this
        // device's token to the staff row.
        assertEquals("101", prefs().getString("user_id", null));
        assertEquals("T1001", prefs().getString("username", null));
        assertTrue(prefs().getBoolean("IsLoggedIn", false));
        assertEquals(token, backend.find("staff", "sysloginid", "101").getString("deviceid"));

        confirm.findViewById(R.id.btn_continew).performClick();
        SetMpinActivity setMpin = open(SetMpinActivity.class, next(confirm));
        // The first entry switches the prompt to confirmation, and a second equal entry saves the
        // MPIN and leads to the MPIN screen.
        press(setMpin, "2580");
        assertEquals("Confirm your 4 digit MPIN", text(setMpin, R.id.tv_setmpin));
        press(setMpin, "2580");
        assertEquals("2580", prefs().getString("mpin", null));
        assertEquals(MpinActivity.class.getName(), next(setMpin).getComponent().getClassName());

        // the app starts again: a logged-in device goes to the MPIN screen, which unlocks Home
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MpinActivity mpin = open(MpinActivity.class, next(again));
        press(mpin, "2580");
        // Unlocking checks the MPIN with the backend for login 101, then stores class, section,
        // staff and profile details on the way to Home.
        assertEquals("101", waitForAction("checkmpin").get("empid"));
        assertEquals(HomeActivity.class.getName(), next(mpin).getComponent().getClassName());
        assertEquals("V", prefs().getString("class_name", null));
        assertEquals("A", prefs().getString("section_name", null));
        assertEquals("7", prefs().getString("staffid", null));
        assertEquals("Science", prefs().getString("departmentname", null));
        assertEquals("Teacher", prefs().getString("designationname", null));
        assertEquals("staff/asha.png", prefs().getString("profileimage", null));
        // Registering again on restart still leaves a single devices row for the token.
        assertEquals(1, backend.where("devices", "deviceid", token).size());
    }

    @Test
    public void withGpsOffTheSplashAsksForLocationSettingsAndGoesOnWhenTurnedOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the splash treats location as disabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // A one-element array lets the waiting lambda keep the intent it read.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitUntil("settings request", () -> (asked[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked[0].intent.getAction());
        // The settings screen is started for a result with request code 1000, and no registration
        // is sent while location is off.
        assertEquals(1000, asked[0].requestCode);
        assertNull(lastRequest("devicereg"));
        shadowOf(splash).clearNextStartedActivities(); // else next() could return the settings request

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning from settings with GPS on resumes registration and moves on to login.
        shadowOf(splash).receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent());
        waitForAction("devicereg");
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void withNoPushTokenYetTheSplashStartsAnotherInItsPlace() {
        // An empty stored push token makes the splash start a fresh copy of itself and finish.
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_instance_id", 0).edit().putString("token", "").commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theCodeFromAnSmsFillsTheFieldWhenReadingSmsIsNotAllowed() {
        // With READ_SMS denied, the broadcast below must still fill the field from the intent's
        // own pdus.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_SMS);
        registerDevice();
        OtpActivity otp = open(OtpActivity.class, new Intent().putExtra("page", "login"));
        otp.sendBroadcast(sms("Your OTP is 482913"));
        waitUntil("code from sms", () -> text(otp, R.id.et_otp).equals("482913"));
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        registerDevice();
        MainActivity login = open(MainActivity.class, new Intent());
        login.findViewById(R.id.btn_login).performClick();
        // With both fields empty each one shows field is required, and a five-digit mobile then
        // gets the length error.
        assertEquals("field is required", error(login, R.id.et_empid));
        assertEquals("field is required", error(login, R.id.et_mobile));
        ((EditText) login.findViewById(R.id.et_mobile)).setText("98765");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Mobile length is 10 Digit", error(login, R.id.et_mobile));

        DactivateActivity dactivate = open(DactivateActivity.class, new Intent());
        dactivate.findViewById(R.id.btn_sub).performClick();
        assertEquals("field is required", error(dactivate, R.id.et_empid));
        // The deactivation form checks its fields the same way, except that an empty mobile gets
        // the length error here rather than field is required.
        assertEquals("Mobile length is 10 Digit", error(dactivate, R.id.et_mobile));
        assertEquals("field is required", error(dactivate, R.id.et_reason));

        OtpActivity otp = open(OtpActivity.class, new Intent().putExtra("page", "login"));
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals("field is required", error(otp, R.id.et_otp));
        // None of these refusals may reach the backend.
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void aWrongCodeOrUnknownStaffIsRefusedAndResendSendsANewCode() {
        registerDevice();
        MainActivity login = open(MainActivity.class, new Intent());
        setText(login, R.id.et_empid, "T1001");
        // A mobile that doesn't belong to T1001 is refused with a toast and no next screen.
        setText(login, R.id.et_mobile, "9999999999");
        login.findViewById(R.id.btn_login).performClick();
        waitForAction("login");
        waitUntil("toast", () -> "Invalid Staff Id or Mobile Number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        OtpActivity otp = logIn(open(MainActivity.class, new Intent()));
        String first = code();
        // Picks a six-digit code that surely differs from the real one, since the two candidates
        // differ from each other.
        setText(otp, R.id.et_otp, first.equals("123456") ? "654321" : "123456");
        otp.findViewById(R.id.btn_verify).performClick();
        waitUntil("refusal", () -> "Invalid OTP, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertTrue(prefs().getString("user_id", null) == null);

        // Resend asks for a new code, after which the earlier code must be refused.
        otp.findViewById(R.id.tv_resend).performClick();
        waitUntil("resend", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(first, code());
        setText(otp, R.id.et_otp, first);
        otp.findViewById(R.id.btn_verify).performClick();
        // Waits until the last otpconfirm request carries the old code and the refusal toast is
        // shown.
        waitUntil("old code refused", () -> lastRequest("otpconfirm").get("otp").equals(first)
                && "Invalid OTP, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhoneOtherThanTheBoundOneGoesToTheDeviceregPageAndBackToLogin() throws Exception {
        // The staff row is bound to another device, so verifying from device-token-1 must leave
        // that binding unchanged.
        backend.find("staff", "sysloginid", "101").put("deviceid", "old-phone");
        registerDevice();
        OtpActivity otp = logIn(open(MainActivity.class, new Intent()));
        setText(otp, R.id.et_otp, code());
        otp.findViewById(R.id.btn_verify).performClick();
        ConfirmActivity confirm = open(ConfirmActivity.class, next(otp));
        assertTrue(text(confirm, R.id.txt_otpcmsg).contains("For Device activation contact your administrator"));
        assertEquals("old-phone", backend.find("staff", "sysloginid", "101").getString("deviceid"));
        confirm.findViewById(R.id.btn_continew).performClick();
        assertEquals(MainActivity.class.getName(), next(confirm).getComponent().getClassName());
    }

    @Test
    public void aWrongOrUnsetMpinToastsAndSendsNothing() {
        signIn();
        MpinActivity mpin = open(MpinActivity.class, new Intent());
        // 9999 differs from the stored MPIN, so the check fails on the device: a toast, no
        // checkmpin request and no next screen.
        press(mpin, "9999");
        assertEquals("Enter Correct Mpin", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("checkmpin"));
        assertNull(shadowOf(mpin).getNextStartedActivity());

        // logged in, but the app stopped before an MPIN was set: refused too, no crash
        prefs().edit().remove("mpin").commit();
        // The reset ensures the assertion below sees only this entry's toast.
        ShadowToast.reset();
        press(open(MpinActivity.class, new Intent()), "1234");
        assertEquals("Enter Correct Mpin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePinVerifiesTheCodeAndSetsANewMpin() throws Exception {
        signIn();
        // The staff row is bound to the registered token, so the code check accepts this device.
        backend.find("staff", "sysloginid", "101").put("deviceid", "device-token-1");
        registerDevice();
        MpinActivity mpin = open(MpinActivity.class, new Intent());
        mpin.findViewById(R.id.tv_changepin).performClick();
        // Change pin sends a login for the stored staff id and then opens the code screen.
        assertEquals("T1001", waitForAction("login").get("empid"));
        OtpActivity otp = open(OtpActivity.class, next(mpin));
        setText(otp, R.id.et_otp, code());
        otp.findViewById(R.id.btn_verify).performClick();
        ConfirmActivity confirm = open(ConfirmActivity.class, next(otp));
        assertTrue(text(confirm, R.id.txt_otpcmsg).contains("Reset MPIN"));
        confirm.findViewById(R.id.btn_continew).performClick();
        SetMpinActivity setMpin = open(SetMpinActivity.class, next(confirm));
        press(setMpin, "1111");
        press(setMpin, "2222");
        // Two different entries are refused and the MPIN set by signIn, 1234, is kept.
        assertEquals("MPIN does not match, set it again", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs().getString("mpin", null));
        // Two equal entries then replace it.
        press(setMpin, "4321");
        press(setMpin, "4321");
        assertEquals("4321", prefs().getString("mpin", null));
    }

    @Test
    public void deactivationIsRequestedFromTheLoginScreenAndConfirmedWithTheCode() throws Exception {
        registerDevice();
        MainActivity login = open(MainActivity.class, new Intent());
        login.findViewById(R.id.tv_dactivate).performClick();
        DactivateActivity dactivate = open(DactivateActivity.class, next(login));
        setText(dactivate, R.id.et_empid, "T1001");
        setText(dactivate, R.id.et_mobile, "9876543210");
        setText(dactivate, R.id.et_reason, "New phone");
        dactivate.findViewById(R.id.btn_sub).performClick();
        assertEquals("New phone", waitForAction("dactivatedevice").get("reason"));
        OtpActivity otp = open(OtpActivity.class, next(dactivate));
        // The code screen learns from its page extra that it serves deactivation.
        assertEquals("dactivate", otp.getIntent().getStringExtra("page"));
        setText(otp, R.id.et_otp, code());
        otp.findViewById(R.id.btn_verify).performClick();
        ConfirmActivity confirm = open(ConfirmActivity.class, next(otp));
        assertTrue(text(confirm, R.id.txt_otpcmsg).contains("Deactivation Request sent"));
        JSONObject request = backend.find("deactivations", "empid", "101");
        // The confirmed request is stored as Pending with this device's token, and no login id is
        // saved.
        assertEquals("Pending", request.getString("status"));
        assertEquals("device-token-1", request.getString("deviceid"));
        assertTrue(prefs().getString("user_id", null) == null);
    }

    // ---- helpers ----

    private static SharedPreferences prefs() {
        // Reads the app's own preference file, liveon, opened in private mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("liveon", 0);
    }

    /** A device that went through the splash: registered with the backend, its token stored. */
    private static void registerDevice() {
        prefs().edit().putString("devicei_TOKEN", "device-token-1").commit();
        // The backend table gets the same token that the preferences hold, so requests from this
        // device match a registered row.
        backend.table("devices").put(new JSONObject(java.util.Collections.singletonMap("deviceid", "device-token-1")));
    }

    private OtpActivity logIn(MainActivity login) {
        setText(login, R.id.et_empid, "T1001");
        setText(login, R.id.et_mobile, "9876543210");
        // Clearing the recorded requests makes the login request found next belong to this click.
        backend.requests.clear();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("9876543210", waitForAction("login").get("mobile"));
        Intent intent = next(login);
        // The code screen learns from its page extra that it serves login.
        assertEquals("login", intent.getStringExtra("page"));
        return open(OtpActivity.class, intent);
    }

    /** The last one-time code the backend sent, read from its log. */
    private static String code() {
        String code = null;
        // Locks the log while scanning it, and the last match wins, so after a resend this returns
        // the new code; it returns null when no code was sent.
        synchronized (backend.log) {
            for (String line : backend.log) {
                Matcher m = Pattern.compile("Your OTP is (\\d+)").matcher(line);
                if (m.find()) code = m.group(1);
            }
        }
        return code;
    }

    private Intent next(Activity activity) {
        waitUntil("next screen after " + activity.getClass().getSimpleName(),
                () -> (started = shadowOf(activity).getNextStartedActivity()) != null);
        return started;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass replaces any component the intent had, so an intent from next() or a blank one
        // opens exactly this type, and setup runs it up to resumed.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void press(Activity screen, String digits) {
        PinLockView pad = screen.findViewById(R.id.pin_lock_view);
        for (char digit : digits.toCharArray()) {
            // Each keypad button is found by its digit tag, so 2580 clicks the buttons tagged 2,
            // 5, 8 and 0 in that order.
            pad.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void setText(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    /** An incoming SMS as the system broadcasts it: one 3GPP SMS-DELIVER pdu, text in UCS-2. */
    private static Intent sms(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UTF-16BE bytes give the body in the two-byte form that UCS-2 user data uses.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The header's last byte holds the text length in bytes, cast to a byte, so the body must
        // stay within 127 characters for the length to fit.
        byte[] head = {0x00, 0x04, 0x0A, (byte) 0x81, 0x21, 0x43, 0x65, (byte) 0x87, 0x09, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00, (byte) text.length};
        pdu.write(head, 0, head.length);
        pdu.write(text, 0, text.length);
        // The pdus extra holds the single pdu, and the format extra names 3gpp.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }
}
