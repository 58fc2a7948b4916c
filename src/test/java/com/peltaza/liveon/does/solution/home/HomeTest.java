/*
 * Exercises HomeActivity and MyAttandanceActivity under Robolectric against the test backend. The
 * tests cover dashboard badges, tile and drawer targets, up and back navigation, and staff
 * check-in and check-out with location. homeWithLocation grants location permissions and turns on
 * GPS before Home is built. moveTo then pushes one fix per provider through the shadow
 * LocationManager and idles the main looper so listeners receive it. The check tests compare the
 * checkin-action request (actiontype checkin or checkout, position, address) with the
 * staffattendance row the backend wrote. The saved emp_attendance preference decides which button
 * a screen shows when it opens.
 */
package com.peltaza.liveon.does.solution.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** J7-J9: Home's date, badges, tiles, drawer and header; check-in and check-out from Home and from MyAttandanceActivity. */
public class HomeTest extends AppTest {
    /**
     * Screens expected from tapping grid tiles 0 to 18, listed in position order; the tile loop
     * asserts the intent each position starts.
     */
    private static final Class<?>[] TILES = {StudentListActivity.class, ApprovedActivity.class, HomeworkListActivity.class,
            LactureListActivity.class, PickupRequestActivity.class, MenuListActivity.class, AttendanceActivity.class,
            MyLeaveActivity.class, AttendanceHistoryActivity.class, EventActivity.class, HolidayActivity.class,
            GalleryActivity.class, ProfileActivity.class, CircularActivity.class, DownloadActivity.class,
            UpComingBirthdayActivity.class, NotificationActivity.class, ParantsFeedbackActivity.class,
            LiveLectureListActivity.class};
    /**
     * Drawer item ids, paired by index with DRAWER_SCREENS: the drawer loop reads both arrays with
     * the same index, so they must keep the same length and order.
     */
    private static final int[] DRAWER = {R.id.myLeaveMenu, R.id.profileMenu, R.id.attendanceMenu, R.id.leaveMenu,
            R.id.parantFeedMenu, R.id.homeWorkMenu, R.id.myNotiMenu, R.id.followMenu, R.id.downloadMenu,
            R.id.feedbackMenu, R.id.eventMenu, R.id.galleryMenu, R.id.holidayMenu, R.id.home};
    private static final Class<?>[] DRAWER_SCREENS = {MyLeaveActivity.class, ProfileActivity.class, AttendanceActivity.class,
            ApprovedActivity.class, ParantsFeedbackActivity.class, HomeworkListActivity.class, MyNotifications.class,
            FollowUsActivity.class, DownloadActivity.class, FeedbackListActivity.class, EventActivity.class,
            GalleryActivity.class, HolidayActivity.class, HomeActivity.class};

    @Test
    public void homeShowsDateBadgesHeaderAndOpensEveryTileAndDrawerItem() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home asks for the dashboard counts with staff id 7, the signed-in user.
        assertEquals("7", waitForAction("dashboard").get("staffid"));
        GridView grid = home.findViewById(R.id.gridview);
        // the two badges on screen fill in once the counts arrive, the others when they are bound
        waitUntil("badges", () -> badge(grid, 1).equals(count("leaverequests", "teacherid", "leavestatus", "0")));
        assertEquals(count("pickuprequests", "staffid", "reqstatus", "PENDING"), badge(grid, 4));
        assertEquals("1", badge(grid, 15));
        assertEquals(String.valueOf(backend.where("notifications", "staffid", "7").size()), badge(grid, 16));
        // The feedback badge is this staff member's feedback rows minus those whose status id is
        // 4; for example 5 rows with 2 at status 4 would show 3.
        assertEquals(String.valueOf(backend.where("feedbacks", "empid", "7").size()
                - Integer.parseInt(count("feedbacks", "empid", "feedbackstatusid", "4"))), badge(grid, 17));
        // a tile whose label the adapter paints no colour for keeps the layout's own, under its white label
        View live = grid.getAdapter().getView(18, null, grid);
        assertEquals("Live Lecture", text(live, R.id.gridview_text));
        assertNotEquals(Color.WHITE, ((ColorDrawable) live.getBackground()).getColor());
        // The date label is today in the default locale's "dd MMMM, yyyy" form.
        assertEquals(new SimpleDateFormat("dd MMMM, yyyy").format(new Date()), text(home, R.id.txt_date));

        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("T1001", text(nav.getHeaderView(0), R.id.tv_email));
        // the photo comes from the stand-in through the address setting
        waitUntil("header photo", () -> String.valueOf(((android.widget.ImageView) nav.getHeaderView(0).findViewById(R.id.profileIv))
                .getDrawable()).contains("PicassoDrawable"));

        for (int i = 0; i < TILES.length; i++) {
            // Tiles are tapped with position and id both i. getNextStartedActivity removes the
            // intent it returns, so each assertion sees only the screen this tile started.
            grid.performItemClick(null, i, i);
            assertEquals("tile " + i, TILES[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        for (int i = 0; i < DRAWER.length; i++) {
            // performIdentifierAction runs the drawer's selection handling for that id; the last
            // id, home, starts HomeActivity again.
            nav.getMenu().performIdentifierAction(DRAWER[i], 0);
            assertEquals(DRAWER_SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void upAndBackFromAScreenReturnToTheHomeBeneathInsteadOfStackingAnother() {
        signIn();
        for (Class<? extends Activity> type : Arrays.asList(ParantsFeedbackActivity.class, MyLeaveActivity.class,
                HomeworkListActivity.class, PickupRequestActivity.class, StudentListActivity.class, NotificationActivity.class,
                LactureListActivity.class, FeedbackListActivity.class, DocumntListActivity.class, FollowUsActivity.class,
                MyNotifications.class)) {
            // Each screen gets a std_id extra, so screens that expect a student id can open.
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("std_id", "501")).setup().get();
            // Up is sent as an options item with android.R.id.home, then back is pressed, so
            // either path may start Home.
            screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
            screen.onBackPressed();
            int homes = 0;
            // Drains every started intent. Each one naming HomeActivity must carry
            // FLAG_ACTIVITY_CLEAR_TOP, which returns to a Home already on the stack instead of
            // adding one, and at least one must appear per screen.
            for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    homes++;
                    assertTrue(type.getSimpleName(), (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                }
            }
            assertTrue(type.getSimpleName(), homes > 0);
        }
    }

    @Test
    public void checkInThenCheckOutAreRecordedWithThePosition() throws Exception {
        signIn();
        HomeActivity home = homeWithLocation();
        // The Geocoder is read from Home's private field, so its shadow can be told what address
        // to return for a position.
        Geocoder geocoder = (Geocoder) field(home, "geocoder");
        Address school = new Address(Locale.getDefault());
        school.setAddressLine(0, "Green Valley Public School, Pune");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(school));
        // The fix reaches Home before the tap, so the check-in carries these coordinates and the
        // geocoded address line.
        moveTo(18.5074, 73.8077);

        home.findViewById(R.id.btn_checkin).performClick();
        Map<String, String> in = waitForAction("checkin");
        assertEquals("checkin", in.get("actiontype"));
        // Check-in is keyed by employee id 101, separate from staff id 7 used for the dashboard.
        assertEquals("101", in.get("empid"));
        assertEquals("18.5074", in.get("lat"));
        assertEquals("73.8077", in.get("lng"));
        assertEquals("Green Valley Public School, Pune", in.get("address"));
        waitUntil("check-out button", () -> home.findViewById(R.id.btn_checkout).getVisibility() == View.VISIBLE);
        // The backend row for today holds the in time it recorded, and the screen shows that same
        // value.
        JSONObject today = backend.where("staffattendance", "date", LocalDate.now().toString()).get(0);
        assertEquals(today.getString("intime"), text(home, R.id.txt_intime));
        assertEquals(View.GONE, home.findViewById(R.id.btn_checkin).getVisibility());

        // a later fix with no address keeps the last address and sends the new position
        shadowOf(geocoder).setFromLocation(Collections.<Address>emptyList());
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // This fix geocodes to no address, so check-out sends the new coordinates together with
        // the address kept from check-in.
        moveTo(18.5200, 73.8500);
        home.findViewById(R.id.btn_checkout).performClick();
        // lastRequest returns the latest request with action checkin; check-out reuses that action
        // with actiontype checkout.
        waitUntil("check-out", () -> "checkout".equals(lastRequest("checkin").get("actiontype")));
        waitUntil("check-in button", () -> home.findViewById(R.id.btn_checkin).getVisibility() == View.VISIBLE);
        assertFalse(today.getString("outtime").isEmpty());
        // Coordinates arrive as text from the double, so 18.5200 is stored as 18.52 and 73.8500 as
        // 73.85.
        assertEquals("18.52", today.getString("outlat"));
        assertEquals("73.85", today.getString("outlng"));
        assertEquals("Green Valley Public School, Pune", today.getString("outaddress"));
        // After check-out, the liveon preferences hold checkout as the saved state.
        assertEquals("checkout", RuntimeEnvironment.getApplication().getSharedPreferences("liveon", 0).getString("emp_attendance", null));
    }

    @Test
    public void withoutNetworkNothingIsSentAndCheckOutBeforeCheckInIsRefused() throws Exception {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the second half can restore it.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity offline = homeWithLocation();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.btn_checkin).performClick();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        // Idling the looper gives any queued request a chance to run; the empty log shows the
        // offline Home sent nothing on opening or on the tap.
        assertTrue(backend.requests.isEmpty());

        // a check-in left from yesterday shows check-out, which the stand-in refuses today
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // A saved checkin state makes Home open showing check-out, though the backend has no row
        // for today.
        RuntimeEnvironment.getApplication().getSharedPreferences("liveon", 0).edit().putString("emp_attendance", "checkin").commit();
        HomeActivity home = homeWithLocation();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_checkout).getVisibility());
        home.findViewById(R.id.btn_checkout).performClick();
        assertEquals("checkout", waitForAction("checkin").get("actiontype"));
        // The backend refuses a check-out with no check-in that day, the screen toasts the refusal
        // and keeps check-out showing, and no attendance row is created.
        waitUntil("refusal", () -> "Please check in first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_checkout).getVisibility());
        assertTrue(backend.where("staffattendance", "date", LocalDate.now().toString()).isEmpty());
    }

    @Test
    public void myAttendanceScreenChecksInAndOut() throws Exception {
        signIn();
        // Location is granted before the screen is built, so the later check-in can use the fix
        // that moveTo sends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyAttandanceActivity screen = Robolectric.buildActivity(MyAttandanceActivity.class).setup().get();
        moveTo(18.5074, 73.8077);
        screen.findViewById(R.id.btn_checkin).performClick();
        Map<String, String> in = waitForAction("checkin");
        // This screen's check-in also sends the staff member's mobile number.
        assertEquals("9876543210", in.get("mobile"));
        assertEquals(Arrays.asList("18.5074", "73.8077"), Arrays.asList(in.get("lat"), in.get("lng")));
        assertEquals("checkin", in.get("actiontype"));
        waitUntil("check-out button", () -> screen.findViewById(R.id.btn_checkout).getVisibility() == View.VISIBLE);
        JSONObject today = backend.where("staffattendance", "date", LocalDate.now().toString()).get(0);
        assertEquals(today.getString("intime"), text(screen, R.id.txt_intime));

        screen.findViewById(R.id.btn_checkout).performClick();
        // optString returns an empty string while outtime is unset, so the wait ends when
        // check-out writes it.
        waitUntil("check-out", () -> !today.optString("outtime").isEmpty());
        waitUntil("check-in button", () -> screen.findViewById(R.id.btn_checkin).getVisibility() == View.VISIBLE);
    }

    /** Check-in asks for location until it is granted; the saved state shows on opening and after a pause. */
    @Test
    public void myAttendanceScreenAsksForLocationAndKeepsTheSavedState() throws Exception {
        signIn();
        // A saved checkout state makes the screen open with check-in showing.
        RuntimeEnvironment.getApplication().getSharedPreferences("liveon", 0).edit().putString("emp_attendance", "checkout").commit();
        ActivityController<MyAttandanceActivity> controller = Robolectric.buildActivity(MyAttandanceActivity.class).setup();
        MyAttandanceActivity screen = controller.get();
        // Without ACCESS_FINE_LOCATION the tap only asks for that permission, and no check-in is
        // made.
        screen.findViewById(R.id.btn_checkin).performClick();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.findViewById(R.id.btn_checkin).performClick();
        waitUntil("check-out button", () -> screen.findViewById(R.id.btn_checkout).getVisibility() == View.VISIBLE);
        // After a pause and resume the screen still shows check-out.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_checkout).getVisibility());
        // A new instance opens from the saved state, showing check-out and hiding check-in.
        MyAttandanceActivity again = Robolectric.buildActivity(MyAttandanceActivity.class).setup().get();
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(again.findViewById(R.id.btn_checkin).getVisibility(),
                again.findViewById(R.id.btn_checkout).getVisibility()));
    }

    @Test
    public void pausedHomeTakesNoLocationUpdates() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause();
        // Home is absent from the location listeners while paused and present again after resume,
        // so updates stop and restart with the lifecycle.
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().contains(home.get()));
        home.resume();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().contains(home.get()));
    }

    /** Home with location granted and GPS on, as a user who allowed it. */
    private static HomeActivity homeWithLocation() {
        // Fine and coarse location are granted and GPS enabled before the activity is built, so
        // Home can register for updates during setup. Idling then runs whatever it posted, such as
        // the no-network toast read by the offline test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static void moveTo(double lat, double lng) {
        // Sends the same fix through every provider the manager lists, each with 5 m accuracy and
        // current wall and elapsed times, so a listener on any provider receives it. The idle
        // after the loop delivers the callbacks on the main looper.
        for (String provider : locationManager().getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager()).simulateLocation(fix);
        }
        shadowOf(getMainLooper()).idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The badge of a tile: the one on screen when it is laid out, else the tile as the grid binds it. */
    private static String badge(GridView grid, int position) {
        // GridView children are indexed from the first visible position, so the position is
        // shifted. getChildAt gives null outside its range, and in that case the adapter builds a
        // fresh view for the tile instead.
        View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (tile == null) tile = grid.getAdapter().getView(position, null, grid);
        return text(tile, R.id.statusTv);
    }

    /**
     * Counts rows of the table owned by staff 7 whose field equals value, returned as text to
     * compare with a badge; for example two leave requests with leavestatus 0 give "2".
     */
    private static String count(String table, String owner, String field, String value) {
        int n = 0;
        for (JSONObject row : backend.where(table, owner, "7")) {
            if (row.optString(field).equals(value)) n++;
        }
        return String.valueOf(n);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // setAccessible lets a private field be read.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
