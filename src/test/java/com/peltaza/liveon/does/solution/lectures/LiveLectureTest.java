/*
 * Drives the live-lecture screens under Robolectric against the backend object inherited from
 * AppTest. It covers scheduling a lecture through the add form, finding it as a card in the
 * Upcoming or Previous tab of the list screen, joining it through a Jitsi conference activity and
 * closing it. Each test signs in first, then moves from screen to screen by taking an activity's
 * next started intent and building it with open(). Form choices go through popup(), which taps a
 * row in a pick-list dialog. Cards are found by topic text inside a tab's lay_nextdata container,
 * and lectures are seeded by lecture() with times offset from the current clock.
 */
package com.peltaza.liveon.does.solution.lectures;

import static android.os.Looper.getMainLooper;
import static com.peltaza.liveon.does.solution.lectures.LectureLogTest.next;
import static com.peltaza.liveon.does.solution.lectures.LectureLogTest.open;
import static com.peltaza.liveon.does.solution.lectures.LectureLogTest.text;
import static com.peltaza.liveon.does.solution.lectures.LectureLogTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.activity.AddLiveLectureActivity;
import com.peltaza.liveon.does.solution.activity.LiveLectureActivity;
import com.peltaza.liveon.does.solution.activity.LiveLectureListActivity;
import com.peltaza.liveon.does.solution.fragment.PastLectureFragment;
import com.peltaza.liveon.does.solution.fragment.UpcomingLiveLectureFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.jitsi.meet.sdk.JitsiMeet;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24-J26: live lectures scheduled, shown under Upcoming (live), joined, closed, then under Previous. */
public class LiveLectureTest extends AppTest {

    @Test
    public void scheduledLectureShowsLiveUnderUpcoming() throws Exception {
        signIn();
        // The list screen is built from an empty intent, and tapping add_lectureTx must start the
        // add form, which next() takes from the list's queue of started activities.
        LiveLectureListActivity lists = open(LiveLectureListActivity.class, new Intent());
        lists.findViewById(R.id.add_lectureTx).performClick();
        AddLiveLectureActivity add = open(AddLiveLectureActivity.class, next(lists));
        // Each popup call waits for the named row, taps it and checks that the field now shows
        // that name.
        popup(add, R.id.spinner_subject, "Mathematics");
        popup(add, R.id.spinner_lecturetype, "Theory");
        ((EditText) add.findViewById(R.id.durationEt)).setText("30");
        ((EditText) add.findViewById(R.id.topicEt)).setText("Algebra");
        // Clearing the recorded requests leaves only those made by the submit below, so the
        // addlivelecture parameters come from this click.
        backend.requests.clear();
        add.findViewById(R.id.submitBtn).performClick();
        Map<String, String> sent = waitForAction("addlivelecture");
        assertEquals(today(), sent.get("date"));
        // Open for all sends class and section 0, together with staff 7 and login 101 of the
        // signed-in teacher, so the five values joined with slashes must read exactly 0/0/Open for
        // all/7/101.
        assertEquals("0/0/Open for all/7/101", sent.get("classid") + "/" + sent.get("sectionid") + "/"
                + sent.get("lecturefor") + "/" + sent.get("staffid") + "/" + sent.get("sysloginid"));
        String code = sent.get("lecturecode");
        // The expected code is MAT for Mathematics, then the day as a four-digit year, the
        // upper-cased short month name in the default locale and a two-digit day, then six digits.
        // The code itself is passed as the failure message.
        assertTrue(code, code.matches("MAT" + now("yyyyMMMdd").toUpperCase(Locale.ROOT) + "\\d{6}"));
        waitUntil("scheduled", () -> "Live lecture scheduled".equals(ShadowToast.getTextOfLatestToast()));
        // The backend row is looked up by the generated code, so the topic check proves that this
        // very lecture was stored.
        assertEquals("Algebra", backend.find("livelectures", "lecturecode", code).getString("topic"));

        // After a successful submit the form starts a fresh copy of itself, and that copy is used
        // to test leaving the form.
        AddLiveLectureActivity again = open(AddLiveLectureActivity.class, next(add));
        again.onBackPressed();
        // Pressing back on the form opens a confirmation dialog, and its yes button starts the
        // list screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        Intent back = next(again);
        // The list comes back with CLEAR_TOP, so it replaces the earlier list instead of stacking
        // a second one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        lists = open(LiveLectureListActivity.class, back);
        View card = card(lists, UpcomingLiveLectureFragment.class, "Algebra");
        assertEquals(View.VISIBLE, card.findViewById(R.id.lay_live).getVisibility());
        // The card must carry the subject, the type, the duration with a Min suffix, the audience,
        // the teacher's name, the generated code and today's date as dd-MM-yyyy.
        assertTrue(texts(card).containsAll(Arrays.asList("Mathematics", "Theory", "30 Min", "Open for all", "Asha", code, now("dd-MM-yyyy"))));
        lists.onBackPressed();
        assertTrue(lists.isFinishing());
        // the Home beneath is shown again rather than another one stacked on it
        assertTrue((next(lists).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void joiningStartsTheConferenceAndClosingMovesTheLectureToPrevious() throws Exception {
        signIn();
        // This lecture started ten minutes ago today and is still open, so its card shows the live
        // layout. Its room code is SCI plus the upper-cased topic, SCIOSMOSIS.
        JSONObject lecture = lecture("Osmosis", 0, -10, "0");
        LiveLectureListActivity lists = open(LiveLectureListActivity.class, new Intent());
        View card = card(lists, UpcomingLiveLectureFragment.class, "Osmosis");
        assertEquals(View.VISIBLE, card.findViewById(R.id.lay_live).getVisibility());
        card.performClick();
        // Tapping a live card starts the lecture screen with the room code in the leccode extra.
        Intent join = next(lists);
        assertEquals("SCIOSMOSIS", join.getStringExtra("leccode"));
        backend.requests.clear();
        LiveLectureActivity live = open(LiveLectureActivity.class, join);
        // Opening the lecture screen marks the lecture as started. The update carries this
        // lecture's id, and afterwards the seeded object reads lecstatus 1.
        assertEquals(lecture.getString("lectureid"), waitForAction("updatelivestatus").get("lectureid"));
        assertEquals("1", lecture.getString("lecstatus"));

        // The lecture screen starts a conference on its own when it opens; that intent is built
        // into a JitsiMeetActivity to check the room it received and the room it shows.
        JitsiMeetActivity conference = Robolectric.buildActivity(JitsiMeetActivity.class, next(live)).setup().get();
        assertEquals("SCIOSMOSIS", conference.getOptions().getRoom());
        assertTrue(texts(conference.getWindow().getDecorView()).contains("SCIOSMOSIS"));
        // The default conference options name the server and keep the welcome page off.
        assertEquals("https://meet.jit.si", JitsiMeet.getDefaultConferenceOptions().getServerURL().toString());
        assertFalse(JitsiMeet.getDefaultConferenceOptions().getWelcomePageEnabled());
        // The join button starts the conference again with the same room.
        live.findViewById(R.id.join_Btn).performClick();
        assertEquals(JitsiMeetActivity.class.getName(), next(live).getComponent().getClassName());
        assertEquals("SCIOSMOSIS", JitsiMeetActivity.lastOptions.getRoom());

        // Closing sets lecisclosed to 1 and then starts the list screen, where the lecture must
        // have moved to the Previous tab.
        live.findViewById(R.id.close_Btn).performClick();
        waitForAction("updateisclose");
        assertEquals("1", lecture.getString("lecisclosed"));
        lists = open(LiveLectureListActivity.class, next(live));
        assertTrue(texts(card(lists, PastLectureFragment.class, "Osmosis")).contains("Asha"));
        // Once the upcoming list has been requested again, the closed lecture must be gone from
        // the Upcoming tab.
        waitForAction("upcomlivelecture");
        waitUntil("quiet", () -> true);
        assertNull(findCard(lists, UpcomingLiveLectureFragment.class, "Osmosis"));
        // Back from the lecture screen finishes it and starts the screen below with CLEAR_TOP.
        live.onBackPressed();
        assertTrue(live.isFinishing());
        assertTrue((next(live).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aLectureOpenedWithoutARoomCodeStartsNoConference() {
        signIn();
        // Without a leccode extra the screen still sends its status update, but the join button
        // must start no activity.
        LiveLectureActivity live = open(LiveLectureActivity.class, new Intent().putExtra("lectureid", "1"));
        waitForAction("updatelivestatus");
        live.findViewById(R.id.join_Btn).performClick();
        assertNull(shadowOf(live).getNextStartedActivity());
    }

    @Test
    public void formChecksTopicSearchesIgnoringCaseAndCodesShortSubjects() throws Exception {
        signIn();
        // An extra two-letter subject tests the code prefix for a name shorter than three letters.
        // It belongs to class 1 and has id 9, which the final request must carry.
        backend.table("subjects").put(new JSONObject().put("subjectid", "9").put("classid", "1").put("subjectname", "PE"));
        AddLiveLectureActivity add = open(AddLiveLectureActivity.class, new Intent());
        // Submitting an untouched form stops at the first check, the subject, and reports it in a
        // toast.
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please Select Subject", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.spinner_subject).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recycler_spinner);
        int subjects = backend.table("subjects").length();
        // The dialog's list must first hold one row per subject in the backend table before
        // filtering is tested.
        waitUntil("subjects", () -> rows.getAdapter().getItemCount() == subjects);
        // Searching for the upper-case MATH must still leave the single Mathematics row, so
        // matching ignores case; a query with no match then empties the list.
        search(dialog, "MATH");
        waitUntil("one match", () -> rows.getAdapter().getItemCount() == 1);
        search(dialog, "xyz");
        waitUntil("no match", () -> rows.getAdapter().getItemCount() == 0);
        dialog.dismiss();
        popup(add, R.id.spinner_subject, "PE");
        popup(add, R.id.spinner_lecturetype, "Practical");
        add.findViewById(R.id.submitBtn).performClick();
        // With subject and type chosen but no topic, the error is set on the topic field instead
        // of shown in a toast.
        assertEquals("Enter Topic first!", ((EditText) add.findViewById(R.id.topicEt)).getError().toString());

        // Choosing Specific reveals the class and section pickers, and until a section is picked
        // the section field shows its placeholder.
        add.findViewById(R.id.rdSpecific).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.lay_class).getVisibility());
        popup(add, R.id.spinner_class, "V");
        assertEquals("Section Name", text(add, R.id.spinner_section));
        // popup returns the dialog heading, so this checks the section picker's title as well as
        // the pick.
        assertEquals("Choose Section", popup(add, R.id.spinner_section, "B"));
        ((EditText) add.findViewById(R.id.topicEt)).setText("Relay race");
        ((EditText) add.findViewById(R.id.durationEt)).setText("20");
        backend.requests.clear();
        add.findViewById(R.id.submitBtn).performClick();
        Map<String, String> sent = waitForAction("addlivelecture");
        // PE is shorter than three letters and is used whole as the prefix.
        assertTrue(sent.get("lecturecode"), sent.get("lecturecode").matches("PE" + now("yyyyMMMdd").toUpperCase(Locale.ROOT) + "\\d{6}"));
        // Class V maps to id 1, section B to 2, subject PE to 9 and Practical to type 2, all sent
        // with lecturefor Specific.
        assertEquals("Specific/1/2/9/2", sent.get("lecturefor") + "/" + sent.get("classid") + "/" + sent.get("sectionid") + "/"
                + sent.get("subjectid") + "/" + sent.get("lecturetypeid"));
    }

    @Test
    public void onlyStartedOpenLecturesOfTodayAreLiveListsReloadOnceAMinuteAndPickedDatesArePadded() throws Exception {
        signIn();
        // The seeded lectures are one started ten minutes ago, one starting in thirty minutes, one
        // tomorrow, and one started twenty minutes ago but already closed; of these only the first
        // should show as live.
        lecture("Started", 0, -10, "0");
        lecture("Later today", 0, 30, "0");
        lecture("Tomorrow", 1, -10, "0");
        lecture("Already closed", 0, -20, "1");
        // The first day of the current month, formatted as yyyy-MM-dd with US digits, dates a
        // closed lecture that only a Previous search from that day can show.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String firstDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(first.getTime());
        // The date is overwritten on the returned object, which moves this closed lecture to the
        // first of the month.
        lecture("Month start", 0, 0, "1").put("date", firstDay);
        LiveLectureListActivity lists = open(LiveLectureListActivity.class, new Intent());
        UpcomingLiveLectureFragment upcoming = fragment(lists, UpcomingLiveLectureFragment.class);
        assertEquals(View.VISIBLE, card(lists, UpcomingLiveLectureFragment.class, "Started").findViewById(R.id.lay_live).getVisibility());
        assertEquals(View.GONE, card(lists, UpcomingLiveLectureFragment.class, "Later today").findViewById(R.id.lay_live).getVisibility());
        assertEquals(View.GONE, card(lists, UpcomingLiveLectureFragment.class, "Tomorrow").findViewById(R.id.lay_live).getVisibility());
        assertNull(findCard(lists, UpcomingLiveLectureFragment.class, "Already closed"));
        // A closed lecture of today appears under Previous, with the seeded duration of 40 shown
        // as 40 Min.
        assertTrue(texts(card(lists, PastLectureFragment.class, "Already closed")).contains("40 Min"));

        // A second load (a picked date) replaces the pending reload instead of adding one.
        upcoming.getView().findViewById(R.id.cal_layout).performClick();
        // Picking tomorrow in the Upcoming tab reloads the tab for that day, so today's started
        // lecture disappears from it.
        pickDay(1, Calendar.getInstance());
        waitUntil("tomorrow only", () -> cards(upcoming).getChildCount() >= 1 && findCard(lists, UpcomingLiveLectureFragment.class, "Started") == null);
        // The looper is then advanced 61 seconds, just past one minute, and the checks are a
        // single recorded upcomlivelecture request and a single Tomorrow card.
        backend.requests.clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitForAction("upcomlivelecture");
        waitUntil("quiet", () -> true);
        assertEquals(1, backend.requests.size());
        assertEquals(1, count(upcoming, "Tomorrow"));

        PastLectureFragment past = fragment(lists, PastLectureFragment.class);
        past.getView().findViewById(R.id.cal_layout).performClick();
        backend.requests.clear();
        // Picking day 1 must come back as a zero-padded fromdate equal to firstDay, for example
        // ending in -01 rather than -1.
        pickDay(0, first);
        assertEquals(firstDay, waitForAction("previouslecturelist").get("fromdate"));
        // The month-start lecture found by that search then appears in the Previous tab.
        card(lists, PastLectureFragment.class, "Month start");
    }

    // ---- helpers ----

    /** A live lecture of the signed-in teacher, plus days from today, starting minutes from now. */
    private static JSONObject lecture(String topic, int days, int minutes, String closed) throws Exception {
        // The day offset is added before the minutes, and both date and time are formatted from
        // the result, so a minute offset that crosses midnight also moves the date.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.add(Calendar.MINUTE, minutes);
        // Each seeded lecture has subject 2, class and section 0, type 1, a duration of 40 and
        // lecstatus 0, and intime always ends in :00. Its code is SCI plus the topic upper-cased
        // with spaces removed, so Later today becomes SCILATERTODAY.
        return backend.insert("livelectures", "lectureid", new JSONObject().put("staffid", "7").put("subjectid", "2")
                .put("classid", "0").put("sectionid", "0").put("lecturetypeid", "1").put("topic", topic)
                .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at.getTime()))
                .put("intime", new SimpleDateFormat("HH:mm:00", Locale.US).format(at.getTime())).put("duration", "40")
                .put("lecturefor", "Open for all").put("lecturecode", "SCI" + topic.toUpperCase(Locale.ROOT).replace(" ", ""))
                .put("lecstatus", "0").put("lecisclosed", closed));
    }

    /** Opens the pop-up behind a form field and taps the row with the name; returns its heading. */
    private static String popup(AddLiveLectureActivity host, int field, String name) {
        host.findViewById(field).performClick();
        // The latest dialog is read straight after the click, so tapping the field must show its
        // pop-up before the click returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String heading = ((TextView) dialog.findViewById(R.id.headtitle)).getText().toString();
        RecyclerView rows = dialog.findViewById(R.id.recycler_spinner);
        // The test waits because the dialog's rows may not be bound yet when it opens.
        waitUntil("row " + name, () -> row(rows, name) != null);
        row(rows, name).findViewById(R.id.terryName).performClick();
        assertEquals(name, text(host, field));
        return heading;
    }

    private static View row(RecyclerView rows, String name) {
        // Only rows currently laid out as children are searched, so a name scrolled out of view
        // gives null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) return rows.getChildAt(i);
        }
        return null;
    }

    /**
     * Setting the search text is what filters the list, and callers wait for the new item count
     * instead of expecting it at once.
     */
    private static void search(AlertDialog dialog, String query) {
        ((EditText) dialog.findViewById(R.id.searchStateEt)).setText(query);
    }

    private static void pickDay(int plus, Calendar from) {
        // This works on whichever date picker was shown last, so the caller taps a calendar layout
        // first.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Cloning keeps the caller's calendar unchanged while the day offset is added, and
        // Calendar rolls the month, so plus 1 on the last day of a month gives the first of the
        // next.
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DAY_OF_MONTH, plus);
        // Calendar months are zero-based, as updateDate expects, so the month passes through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button hands the picked date to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        // A fragment counts as ready only once it is attached and has a view, because the card
        // helpers read that view.
        waitUntil(type.getSimpleName(), () -> find(host, type) != null && find(host, type).getView() != null);
        return find(host, type);
    }

    private static <T extends Fragment> T find(FragmentActivity host, Class<T> type) {
        // Returns the first attached fragment of the type, or null when there is none.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static ViewGroup cards(Fragment tab) {
        // The cards of both tabs sit in a container with the same id, lay_nextdata.
        return tab.getView().findViewById(R.id.lay_nextdata);
    }

    /**
     * Every card whose text contains the topic is counted, so a duplicate card shows up as a count
     * above 1.
     */
    private static int count(Fragment tab, String topic) {
        int n = 0;
        for (int i = 0; i < cards(tab).getChildCount(); i++) {
            if (texts(cards(tab).getChildAt(i)).contains(topic)) n++;
        }
        return n;
    }

    private static View card(FragmentActivity host, Class<? extends Fragment> tab, String topic) {
        // Waits for the card and then looks it up again, since the lambda's result is not kept.
        waitUntil(topic, () -> findCard(host, tab, topic) != null);
        return findCard(host, tab, topic);
    }

    private static View findCard(FragmentActivity host, Class<? extends Fragment> tab, String topic) {
        Fragment f = find(host, tab);
        // A missing tab, or one without a view yet, counts as having no card, so both the waits
        // and the assertNull checks work before a tab is ready.
        if (f == null || f.getView() == null) return null;
        for (int i = 0; i < cards(f).getChildCount(); i++) {
            if (texts(cards(f).getChildAt(i)).contains(topic)) return cards(f).getChildAt(i);
        }
        return null;
    }

    private static String now(String pattern) {
        // No locale is given, so MMM gives the default locale's short month name.
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }
}
