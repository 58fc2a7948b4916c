package com.peltaza.liveon.does.solution;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolbackend.SchoolBackend;

/** Base of the app's tests: the stand-in school backend, reset to its seed data before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SchoolBackend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = SchoolBackend.start();
        }
        backend.reset();
        System.setProperty("school.backend", backend.baseUrl());
    }

    /** Runs the main looper (moving the fake clock on) until the condition holds; fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < deadline);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the backend has handled a request with this action; returns its params. */
    protected static Map<String, String> waitForAction(String action) {
        waitUntil("action " + action, () -> lastRequest(action) != null);
        return lastRequest(action);
    }

    protected static Map<String, String> lastRequest(String action) {
        synchronized (backend.requests) {
            for (int i = backend.requests.size() - 1; i >= 0; i--) {
                if (action.equals(backend.requests.get(i).get("action"))) return backend.requests.get(i);
            }
        }
        return null;
    }

    /**
     * The prefs a device has after the seeded staff member registered, logged in with the code,
     * set MPIN 1234 and unlocked (the keys SplashScreenActivity, OtpActivity, SetMpinActivity and
     * MpinActivity write).
     */
    protected static void signIn() {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("liveon", 0).edit();
        e.putString("devicei_TOKEN", "device-token-1").putBoolean("IsLoggedIn", true)
                .putString("name", "Asha Verma").putString("mobile", "9876543210").putString("username", "T1001")
                .putString("user_id", "101").putString("userdeviceid", "device-token-1").putString("deviceid", "device-token-1")
                .putString("mpin", "1234").putString("class_id", "1").putString("class_name", "V")
                .putString("section_id", "1").putString("section_name", "A").putString("staffid", "7")
                .putString("profileimage", "staff/asha.png").commit();
    }

    /** The texts of all TextViews under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
