/*
 * Robolectric tests that drive the birthday, student detail, document checklist and custom student
 * list screens against the shared backend. The backend's tables are edited before each run, and
 * the requests it receives are recorded for later checks. Each test signs in, seeds or removes
 * backend rows, and builds activities from intents. It waits for asynchronously filled views,
 * clicks through them, and then asserts on shown text, intent extras, toasts, recorded request
 * parameters and stored rows. Screens are chained by taking the intent one activity started with
 * next() and building the following activity from it with open().
 */
package com.peltaza.liveon.does.solution.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AddWishStdActivity;
import com.peltaza.liveon.does.solution.activity.DetailStudentActivity;
import com.peltaza.liveon.does.solution.activity.DocumntListActivity;
import com.peltaza.liveon.does.solution.activity.EditDocumentListActivity;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.activity.MenuListActivity;
import com.peltaza.liveon.does.solution.activity.MenuStudentActivity;
import com.peltaza.liveon.does.solution.activity.StudentListActivity;
import com.peltaza.liveon.does.solution.activity.UpComingBirthdayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J27-J30: birthdays, a student's detail tabs, documents, custom student lists. */
public class StudentsTest extends AppTest {

    @Test
    public void todaysBirthdayOpensTheStudentWithClassBusAndParentsPhotos() throws Exception {
        signIn();
        // Student 501's birth month and day become today's, so it belongs in the "Today" list.
        dob("501", 0);
        // Tile 15 of the Home grid leads to the birthday screen, reached the same way a user would
        // reach it.
        UpComingBirthdayActivity birthdays = open(UpComingBirthdayActivity.class, fromHome(15));
        RecyclerView today = rows(birthdays, R.id.birthdayRv, 1);
        // The "Today" request must carry the app's current date as yyyy-MM-dd, which is exactly
        // what day(0) formats.
        assertEquals(day(0), request("birthday", "Today").get("date"));
        // The shown birth date is today's date with its leading four-digit year replaced by 2015,
        // matching what dob() stored. The labels keep the app's double spaces.
        assertEquals(Arrays.asList("Rohan", "Scholar No.  S-501", "D.O.B  " + day(0).replaceFirst("^\\d{4}", "2015")),
                texts(today.getChildAt(0)));
        // Photos arrive asynchronously through Picasso, so the test polls instead of asserting
        // right away.
        waitUntil("student photo", () -> loaded(today.getChildAt(0), R.id.studentIv));

        today.getChildAt(0).performClick();
        // next() blocks until the click has started an activity and returns that intent.
        Intent detail = next(birthdays);
        assertEquals("501", detail.getStringExtra("std_id"));
        DetailStudentActivity student = open(DetailStudentActivity.class, detail);
        assertEquals("Rohan", text(student, R.id.studentNmTv));
        // The detail tab fills only after its own request answers, so the header name alone does
        // not prove the tab loaded.
        waitUntil("detail tab", () -> text(student, R.id.st_name).equals("Rohan"));
        assertEquals("B+", text(student, R.id.st_blood));
        assertEquals("9811100000", text(student, R.id.st_mmob));
        waitUntil("class tab", () -> text(student, R.id.className).equals("V"));
        assertEquals("Asha", text(student, R.id.classTeacher));

        TabLayout tabs = student.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        // The bus tab's views may not exist until the tab is selected, so the null check keeps the
        // poll from throwing.
        waitUntil("bus tab", () -> student.findViewById(R.id.busRouteTv) != null && text(student, R.id.busRouteTv).equals("Route 4"));
        assertEquals("07:25", text(student, R.id.pickupTimeTv));
        assertEquals("9900000004", text(student, R.id.driverNumTv));
        tabs.getTabAt(3).select();
        // Both parents' photos must be real downloads, not the layout's placeholders.
        waitUntil("parents' photos", () -> loaded(student.getWindow().getDecorView(), R.id.fatherIv) && loaded(student.getWindow().getDecorView(), R.id.motherIv));
    }

    @Test
    public void noBirthdayTodayAndUpcomingOnesComeSoonestFirstWithTheirName() throws Exception {
        signIn();
        // With offset -1 the next birthday is almost a year away.
        dob("501", -1);
        dob("502", 20);
        dob("503", 45);
        dob("504", 3);
        // 400 days ahead with the year reset to 2015 leaves a month and day about 34 or 35 days
        // out, further than the 20-day one.
        dob("505", 400);
        UpComingBirthdayActivity birthdays = open(UpComingBirthdayActivity.class, new Intent());
        // Only two upcoming rows are expected: the +3 and +20 students. The +45, the roughly
        // 35-day one and yesterday's stay out.
        RecyclerView upcoming = rows(birthdays, R.id.upcomingRv, 2);
        // An empty "Today" answer is reported by this toast rather than by an empty row.
        waitUntil("today's answer", () -> ShadowToast.showedToast("Data Not Found"));
        assertEquals(0, ((RecyclerView) birthdays.findViewById(R.id.birthdayRv)).getChildCount());
        // Rows are expected soonest first: 504 at +3 days, then 502 at +20.
        assertEquals("Meera", texts(upcoming.getChildAt(0)).get(0));
        assertEquals("Priya", texts(upcoming.getChildAt(1)).get(0));

        upcoming.getChildAt(0).performClick();
        Intent detail = next(birthdays);
        assertEquals("504", detail.getStringExtra("std_id"));
        // The clicked row passes both the student id and the name on to the detail screen.
        assertEquals("Meera", detail.getStringExtra("std_name"));
    }

    @Test
    public void documentsTickedForAStudentStayTickedOnReopening() throws Exception {
        signIn();
        // Student 501 starts with the first and fourth of four documents held.
        DocumntListActivity list = open(DocumntListActivity.class, new Intent().putExtra("std_id", "501"));
        // A held document shows right_icn and a missing one shows cancel_icn, in row order.
        assertEquals(Arrays.asList(R.drawable.right_icn, R.drawable.cancel_icn, R.drawable.cancel_icn, R.drawable.right_icn), icons(list));

        list.findViewById(R.id.editDocIv).performClick();
        EditDocumentListActivity edit = open(EditDocumentListActivity.class, next(list));
        assertEquals(Arrays.asList(true, false, false, true), ticks(edit));
        // Ticking row 2 and unticking row 3 turns the held set from rows 0 and 3 into rows 0 and
        // 2.
        box(edit, 2).setChecked(true);
        box(edit, 3).setChecked(false);
        edit.findViewById(R.id.submitButton).performClick();
        Map<String, String> add = waitForAction("documentadd");
        // The ticked documents' ids are sent comma-joined, with the student and the signed-in
        // staff member.
        assertEquals("1,3", add.get("docids"));
        assertEquals("501", add.get("stdid"));
        assertEquals("7", add.get("staffid"));
        waitUntil("saved", () -> "Document Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save moves on to the student list.
        assertEquals(StudentListActivity.class.getName(), next(edit).getComponent().getClassName());

        // Fresh activities read the backend again, so matching ticks and icons prove the change
        // was stored.
        EditDocumentListActivity again = open(EditDocumentListActivity.class, new Intent().putExtra("std_id", "501"));
        assertEquals(Arrays.asList(true, false, true, false), ticks(again));
        DocumntListActivity shown = open(DocumntListActivity.class, new Intent().putExtra("std_id", "501"));
        assertEquals(Arrays.asList(R.drawable.right_icn, R.drawable.cancel_icn, R.drawable.right_icn, R.drawable.cancel_icn), icons(shown));
    }

    @Test
    public void aStudentWithNoDocumentsShowsCrossesAndCannotSaveAnEmptySet() throws Exception {
        signIn();
        DocumntListActivity list = open(DocumntListActivity.class, new Intent().putExtra("std_id", "502"));
        assertEquals(Arrays.asList(R.drawable.cancel_icn, R.drawable.cancel_icn, R.drawable.cancel_icn, R.drawable.cancel_icn), icons(list));
        EditDocumentListActivity edit = open(EditDocumentListActivity.class, new Intent().putExtra("std_id", "502"));
        assertEquals(Arrays.asList(false, false, false, false), ticks(edit));
        // Ticking and then unticking must leave the selection empty, not holding a stale entry.
        box(edit, 1).setChecked(true);
        box(edit, 1).setChecked(false);
        edit.findViewById(R.id.submitButton).performClick();
        // The toast text must match the app's spelling exactly.
        assertEquals("Please Chaked Some Document First!", ShadowToast.getTextOfLatestToast());
        // An empty set must be refused before any request is sent.
        assertNull(lastRequest("documentadd"));
    }

    @Test
    public void aListOfThreeIsMadeShownTakesAttendanceAndIsDeleted() throws Exception {
        signIn();
        // Removing today's attendance rows keeps marks from earlier runs out of the list and
        // attendance checks.
        backend.delete("attendance", "date", day(0));
        MenuListActivity lists = open(MenuListActivity.class, fromHome(5));
        // One list already exists, and later tests rely on it (menuid 1).
        rows(lists, R.id.menuRv, 1);
        ((EditText) lists.findViewById(R.id.menuNameEt)).setText("Bus Duty");
        lists.findViewById(R.id.createButton).performClick();
        Intent pick = next(lists);
        // Creating sends createmenu with type ADD and then opens the student picker with the new
        // menu_id.
        assertEquals("ADD", lastRequest("createmenu").get("type"));
        AddWishStdActivity add = open(AddWishStdActivity.class, pick);
        ViewGroup members = members(add, 3);
        for (int i = 0; i < 3; i++) {
            ((CheckBox) members.getChildAt(i).findViewById(R.id.checkbox)).setChecked(true);
        }
        // The count label follows the ticks, 3 after ticking all three.
        assertEquals("3", text(add, R.id.totalCountTv));
        add.findViewById(R.id.submitButton).performClick();
        Map<String, String> saved = waitForAction("menustudent");
        // Student ids are sent comma-joined in row order.
        assertEquals("501,502,503", saved.get("studentid"));
        assertEquals(pick.getStringExtra("menu_id"), saved.get("menuid"));

        MenuListActivity shown = open(MenuListActivity.class, next(add));
        // The new list is expected as the second row, showing its name and member count.
        View row = rows(shown, R.id.menuRv, 2).getChildAt(1);
        assertEquals(Arrays.asList("Bus Duty", "3"), texts(row));
        row.findViewById(R.id.menuCv).performClick();
        Intent take = next(shown);
        // The std_array extra is a JSON array holding one object per member.
        assertEquals(3, new JSONArray(take.getStringExtra("std_array")).length());
        MenuStudentActivity attendance = open(MenuStudentActivity.class, take);
        ((ViewGroup) attendance.findViewById(R.id.myStdLayout)).getChildAt(0).findViewById(R.id.stdAttendanceTv).performClick();
        attendance.findViewById(R.id.submitButton).performClick();
        // stdlist is a JSON array of [id, mark] pairs: the tapped 501 is "A" and the untouched 502
        // and 503 stay "P".
        assertEquals("[[\"501\",\"A\"],[\"502\",\"P\"],[\"503\",\"P\"]]", waitForAction("menustdattendance").get("stdlist"));
        waitUntil("attendance", () -> "Attendance Successfully".equals(ShadowToast.getTextOfLatestToast()));

        MenuListActivity after = open(MenuListActivity.class, new Intent());
        View listed = rows(after, R.id.menuRv, 2).getChildAt(1);
        listed.findViewById(R.id.menuCv).performClick();
        // Reopening the lists screen carries today's stored mark, so 501 now arrives with
        // attendance "A".
        assertEquals("A", new JSONArray(next(after).getStringExtra("std_array")).getJSONObject(0).getString("attendance"));
        listed.findViewById(R.id.deleteImgView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> "Menu Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After deletion the screen finishes itself and starts a new MenuListActivity, checked
        // below.
        assertTrue(after.isFinishing());
        assertEquals("DELETE", lastRequest("createmenu").get("type"));
        assertNull(backend.find("menus", "menuname", "Bus Duty"));
        assertEquals(MenuListActivity.class.getName(), next(after).getComponent().getClassName());
    }

    @Test
    public void untickingAStudentBeforeSavingRemovesOnlyThatStudent() throws Exception {
        signIn();
        // Student id "50" is a prefix of "501" and "503", the case the next checks target.
        backend.table("students").put(new JSONObject("{studentid:'50',scholarno:'S-50',stufirstname:'Ira',classid:'1',sectionid:'1',"
                + "dob:'2015-06-01',mediapath:''}"));
        AddWishStdActivity add = open(AddWishStdActivity.class, new Intent()
                .putExtra("menu_id", "1").putExtra("edit_std_id", ",501,503").putExtra("total_count", "2"));
        ViewGroup members = members(add, 4);
        // Ira must stay unticked even though "50" occurs inside ",501,503"; only exact ids count.
        assertEquals(Arrays.asList(true, false, true, false), checks(members));
        CheckBox ira = members.getChildAt(3).findViewById(R.id.checkbox);
        ira.setChecked(true);
        // Unticking Ira must drop only id 50, leaving 501 and 503 selected.
        ira.setChecked(false);
        ((CheckBox) members.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("3", text(add, R.id.totalCountTv));
        add.findViewById(R.id.submitButton).performClick();
        // Already chosen ids come first and newly ticked ones follow: 501, 503, then 502.
        assertEquals("501,503,502", waitForAction("menustudent").get("studentid"));
        // The saved member list is written to the backend's menus row for menuid 1.
        assertEquals("501,503,502", backend.find("menus", "menuid", "1").getString("studentids"));
    }

    @Test
    public void untickingAStudentBeforeANoticeLeavesTheOthersSelected() throws Exception {
        signIn();
        backend.table("students").put(new JSONObject("{studentid:'50',scholarno:'S-50',stufirstname:'Ira',classid:'1',sectionid:'1',"
                + "dob:'2015-06-01',mediapath:''}"));
        StudentListActivity list = open(StudentListActivity.class, new Intent());
        waitUntil("4 students", () -> ((ViewGroup) list.findViewById(R.id.myStdLayout)).getChildCount() == 4);
        // The menu_some item switches the list into picking students one by one.
        shadowOf(list).clickMenuItem(R.id.menu_some);
        tick(list, "501", true);
        tick(list, "50", true);
        // As in the previous test, unticking "50" must not remove "501", so only 501 reaches the
        // notice request.
        tick(list, "50", false);
        list.findViewById(R.id.notiButton).performClick();
        ((EditText) list.dialog.findViewById(R.id.messageEt)).setText("Sports day on Friday.");
        list.dialog.findViewById(R.id.sendButton).performClick();
        assertEquals("501", waitForAction("notifistudent").get("studentid"));
    }

    @Test
    public void aListWithNoNameIsNotCreated() throws Exception {
        signIn();
        // With the only list removed, the screen is expected to answer with "Data Not Found".
        backend.delete("menus", "menuid", "1");
        MenuListActivity lists = open(MenuListActivity.class, new Intent());
        waitUntil("no lists", () -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) lists.findViewById(R.id.menuNameEt)).setText("   ");
        lists.findViewById(R.id.createButton).performClick();
        assertEquals("Please Enter List Name", ShadowToast.getTextOfLatestToast());
        // The latest createmenu request is still the VIEW load, so no ADD was sent.
        assertEquals("VIEW", lastRequest("createmenu").get("type"));
        assertNull(shadowOf(lists).getNextStartedActivity());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points any intent, including one from a Home tile or a bare new Intent(), at
        // the wanted activity. setup() then runs it through create, start and resume, so its first
        // requests are already under way.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen a Home tile opens, as a new user reaches it. */
    private static Intent fromHome(int tile) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, tile, tile);
        return next(home);
    }

    private static Intent next(Activity activity) {
        // Peeking does not consume the intent, so the poll can run repeatedly.
        // getNextStartedActivity then removes it, so each started intent is returned once.
        waitUntil("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The params of the request the backend got with this action and type. */
    private static Map<String, String> request(String action, String type) {
        // The list is locked while scanning because requests are recorded as the backend serves
        // them. The first request matching both action and type wins, and null means none was
        // sent.
        synchronized (backend.requests) {
            for (Map<String, String> params : backend.requests) {
                if (action.equals(params.get("action")) && type.equals(params.get("type"))) return params;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Moves a student's day of birth to the app's date plus the given days (born in 2015). */
    private static void dob(String studentId, int days) throws Exception {
        backend.find("students", "studentid", studentId).put("dob", day(days).replaceFirst("^\\d{4}", "2015"));
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over months and years, so negative offsets or offsets past
        // the year's end still give a valid date.
        c.add(Calendar.DAY_OF_YEAR, days);
        // The pattern yyyy-MM-dd gives the four-digit year at the start that dob() replaces.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static RecyclerView rows(Activity activity, int id, int count) {
        waitUntil(count + " rows", () -> {
            RecyclerView list = activity.findViewById(id);
            // The poll waits for exactly count rows, so a list showing more rows keeps it waiting.
            return list != null && list.getChildCount() == count;
        });
        return activity.findViewById(id);
    }

    private static List<Integer> icons(DocumntListActivity activity) {
        RecyclerView list = rows(activity, R.id.documentRv, 4);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Robolectric records which resource a drawable was built from, which makes the icons
            // comparable to R.drawable ids.
            out.add(shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.statusIv)).getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    private static List<Boolean> ticks(EditDocumentListActivity activity) {
        // Exactly four documents are expected, the same count icons() uses.
        waitUntil("documents", () -> ((ViewGroup) activity.findViewById(R.id.documentLayout)).getChildCount() == 4);
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            out.add(box(activity, i).isChecked());
        }
        return out;
    }

    private static CheckBox box(EditDocumentListActivity activity, int row) {
        // The edit screen's checkbox id is checkBox, unlike the checkbox id in the student rows.
        return ((ViewGroup) activity.findViewById(R.id.documentLayout)).getChildAt(row).findViewById(R.id.checkBox);
    }

    private static ViewGroup members(AddWishStdActivity activity, int count) {
        waitUntil(count + " students", () -> ((ViewGroup) activity.findViewById(R.id.myStdLayout)).getChildCount() == count);
        return activity.findViewById(R.id.myStdLayout);
    }

    private static void tick(StudentListActivity list, String studentId, boolean on) {
        ViewGroup rows = list.findViewById(R.id.myStdLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by exact id text, so "50" never matches "501" or "503".
            if (((TextView) rows.getChildAt(i).findViewById(R.id.stdIdTv)).getText().toString().equals(studentId)) {
                ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkbox)).setChecked(on);
            }
        }
    }

    private static List<Boolean> checks(ViewGroup members) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < members.getChildCount(); i++) {
            out.add(((CheckBox) members.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        return out;
    }

    /** Whether Picasso has put a downloaded photo into the view (not the layout's placeholder). */
    private static boolean loaded(View root, int id) {
        ImageView view = root.findViewById(id);
        // A downloaded photo is wrapped in Picasso's own drawable class, while the layout's
        // placeholder is not, so the class name tells them apart.
        return view != null && view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }
}
