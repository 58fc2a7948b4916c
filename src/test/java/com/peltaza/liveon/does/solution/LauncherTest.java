/*
 * Checks that the app's launcher entry is SplashScreenActivity, and that the splash, once set up
 * under Robolectric, inflates its layout and uses a theme whose colorPrimary is the app's primary
 * colour.
 */
package com.peltaza.liveon.does.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.TypedValue;

import com.peltaza.liveon.does.solution.activity.SplashScreenActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTest {
    @Test
    public void launcherIsTheSplashWithItsLayoutAndTheme() {
        // Limiting the query to the app's own package keeps other packages' launcher activities
        // out of the result, so index 0 is this app's entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(SplashScreenActivity.class.getName(), found.get(0).activityInfo.name);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.splsh));
        TypedValue primary = new TypedValue();
        // Passing true follows references, so primary.data holds the final colour value and can be
        // compared with getColor directly.
        splash.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(splash.getResources().getColor(R.color.colorPrimary, null), primary.data);
    }
}
