package com.peltaza.liveon.does.solution;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.peltaza.liveon.does.solution.activity.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start (bash scripts/start.sh): the stand-in school backend, then the launcher
 * activity under Robolectric with the permissions it asks for granted, following the activities the
 * app itself starts until none follows; prints the screen it reaches.
 */
public class Start extends AppTest {
    @Test
    public void run() throws Exception {
        String[] permissions = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        System.out.println("start: " + screen.getClass().getSimpleName());
        for (int quiet = 0; quiet < 100; quiet++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("start: " + screen.getClass().getSimpleName());
                quiet = 0;
            }
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }
}
