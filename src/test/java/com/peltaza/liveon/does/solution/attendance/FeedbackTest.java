/*
 * Exercises the parents' feedback screens and the app feedback form against the backend.
 * ParantsFeedbackActivity lists the feedback for the status chosen in its spinner, and each choice
 * sends a "feedback" List request with that status id. A row opens DetailParantFeedbackActivity,
 * whose floating button shows a sheet that changes the status and adds a follow-up. Helpers wait
 * for list sizes, read spinner entries as PairRecordM and take the sheet fragment from the detail
 * screen's fragment manager. The contact icons are checked through the intents they start, and the
 * last test sends an app feedback and finds it in the list.
 */
package com.peltaza.liveon.does.solution.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailParantFeedbackActivity;
import com.peltaza.liveon.does.solution.activity.FeedbackActivity;
import com.peltaza.liveon.does.solution.activity.FeedbackListActivity;
import com.peltaza.liveon.does.solution.activity.ParantsFeedbackActivity;
import com.peltaza.liveon.does.solution.model.PairRecordM;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39 parents' feedback by status, its follow-ups and a new status; J40 app feedback sent and listed. */
public class FeedbackTest extends Screens {
    /**
     * Blocks until the list holds exactly this many rows, since every status choice reloads it
     * asynchronously.
     */
    static RecyclerView feedbacks(ParantsFeedbackActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(rows + " feedbacks", () -> count(list) == rows);
        return list;
    }

    static void choose(Spinner spinner, int position) {
        // The false argument skips the selection animation; the spinner's listener still fires and
        // starts a new load.
        spinner.setSelection(position, false);
        dialog();
    }

    @Test
    public void followUpMovesAFeedbackToItsNewStatus() {
        signIn();
        ParantsFeedbackActivity screen = open(ParantsFeedbackActivity.class, new Intent());
        RecyclerView list = feedbacks(screen, 2);
        Spinner statuses = screen.findViewById(R.id.statusSpinner);
        // Spinner positions 0, 1 and 2 go with status ids 2, 3 and 4, as the later requests in
        // these tests show; the first load uses position 0.
        assertEquals(Arrays.asList("Assigned", "In Process", "Resolved"), Arrays.asList(name(statuses, 0), name(statuses, 1), name(statuses, 2)));
        Map<String, String> asked = lastRequest("feedback");
        // The first list is requested with actiontype List, status id 2 (Assigned) and staff id 7,
        // which signIn stored as staffid.
        assertEquals(Arrays.asList("List", "2", "7"), Arrays.asList(asked.get("actiontype"), asked.get("feedbackstatusid"), asked.get("empid")));
        View priya = rows(list).get(1);
        // A row's texts run: name, status, labelled class, labelled contact, labelled date, then
        // the message.
        assertEquals(Arrays.asList("Priya", "Assigned", "Class", "V-A", "Contact", "9822222222", "Date", "2026-12-15",
                "Please share the science project topics."), texts(priya));

        priya.findViewById(R.id.mainLayout).performClick();
        DetailParantFeedbackActivity detail = follow(screen, DetailParantFeedbackActivity.class);
        // A feedback that has no follow-ups yet gives this toast when it is opened.
        assertEquals("Followup Data Not Found", toast());
        detail.findViewById(R.id.floatingButton).performClick();
        DialogFragment sheet = sheet(detail);
        Spinner choices = sheet.getDialog().findViewById(R.id.statusSpinner);
        waitUntil("statuses", () -> choices.getAdapter() != null);
        // The sheet leaves out the current status, Assigned, so it offers two choices and position
        // 1 is Resolved.
        assertEquals(Arrays.asList(2, "In Process", "Resolved"), Arrays.asList(choices.getCount(), name(choices, 0), name(choices, 1)));
        choose(choices, 1);
        ((EditText) sheet.getDialog().findViewById(R.id.addDesEt)).setText("Topics shared in class.");
        // Clearing the log lets waitForAction match only the StatusChange request, not the earlier
        // List requests that share the same action.
        backend.requests.clear();
        sheet.getDialog().findViewById(R.id.submitButton).performClick();
        Map<String, String> sent = waitForAction("feedback");
        // Choosing Resolved in the sheet sends status id 4 for feedback 2, together with the
        // signed-in staff id.
        assertEquals(Arrays.asList("StatusChange", "2", "4", "7"), Arrays.asList(sent.get("actiontype"), sent.get("feedbackid"), sent.get("feedbackstatusid"), sent.get("empid")));
        waitUntil("saved", () -> "Status Saved".equals(toast()));

        // Once the status is saved, the list starts again; only one feedback is left under
        // Assigned.
        ParantsFeedbackActivity again = follow(detail, ParantsFeedbackActivity.class);
        feedbacks(again, 1);
        choose(again.findViewById(R.id.statusSpinner), 2);
        RecyclerView resolved = again.findViewById(R.id.recyclerView);
        // Both conditions are needed, because the Assigned list also has one row and the count
        // alone could still be counting it.
        waitUntil("resolved", () -> "4".equals(lastRequest("feedback").get("feedbackstatusid")) && count(resolved) == 1);
        rows(resolved).get(0).findViewById(R.id.mainLayout).performClick();
        DetailParantFeedbackActivity history = follow(again, DetailParantFeedbackActivity.class);
        RecyclerView followups = history.findViewById(R.id.recyclerView);
        List<String> followup = texts(rows(followups).get(0));
        // Only the first ten characters (yyyy-MM-dd) are compared, because the follow-up also
        // carries the time of saving.
        assertEquals(ClassAttendanceTest.TODAY, followup.get(1).substring(0, 10));
        // The texts alternate label and value, so odd indices hold the date, status, remark and
        // the acting staff member's name taken from prefs.
        assertEquals(Arrays.asList("Resolved", "Topics shared in class.", "Asha Verma"), Arrays.asList(followup.get(3), followup.get(5), followup.get(7)));
    }

    /**
     * Returns the data URI of the intent the icon started; getNextStartedActivity takes it off the
     * queue, so the next call sees the next intent.
     */
    static String started(ParantsFeedbackActivity screen, View row, int icon) {
        row.findViewById(icon).performClick();
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    /**
     * The spinner's items are PairRecordM objects, and their name field is the text shown.
     */
    static String name(Spinner spinner, int position) {
        return ((PairRecordM) spinner.getAdapter().getItem(position)).name;
    }

    /**
     * Assumes the sheet is the detail screen's only fragment, at index 0.
     */
    static DialogFragment sheet(DetailParantFeedbackActivity detail) {
        dialog();
        return (DialogFragment) detail.getSupportFragmentManager().getFragments().get(0);
    }

    /** Call (asks for the permission first), SMS, WhatsApp, a missing number, and a follow-up with no remark. */
    @Test
    public void contactShortcutsAndEmptyRemark() {
        signIn();
        ParantsFeedbackActivity screen = open(ParantsFeedbackActivity.class, new Intent());
        View rohan = rows(feedbacks(screen, 2)).get(0);
        rohan.findViewById(R.id.callIv).performClick();
        // Without CALL_PHONE, the call icon asks for the permission instead of dialling, and the
        // request shows up as a started permissions activity.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // The SMS intent is sent even before the call permission is granted.
        assertEquals("sms needs no permission", "sms:9811111111", started(screen, rohan, R.id.messageIv));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same icon starts a tel: intent with the row's
        // number.
        assertEquals("tel:9811111111", started(screen, rohan, R.id.callIv));
        assertEquals("sms:9811111111", started(screen, rohan, R.id.messageIv));
        // The WhatsApp intent puts 91 in front of the row's ten-digit number.
        assertEquals("https://wa.me/919811111111", started(screen, rohan, R.id.whatsupIv));
        // The issue text stays hidden until the info icon is tapped.
        assertEquals(View.GONE, rohan.findViewById(R.id.issuesTv).getVisibility());
        rohan.findViewById(R.id.infoIv).performClick();
        assertEquals(View.VISIBLE, rohan.findViewById(R.id.issuesTv).getVisibility());

        choose(screen.findViewById(R.id.statusSpinner), 1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Also waiting for status id 3 rules out a single row that still belongs to the Assigned
        // list.
        waitUntil("in process", () -> "3".equals(lastRequest("feedback").get("feedbackstatusid")) && count(list) == 1);
        View kabir = rows(list).get(0);
        kabir.findViewById(R.id.whatsupIv).performClick();
        // A row without a contact number shows this toast instead of starting an intent.
        assertEquals("Number Not Found", toast());
        kabir.findViewById(R.id.mainLayout).performClick();
        DetailParantFeedbackActivity detail = follow(screen, DetailParantFeedbackActivity.class);
        List<String> followup = texts(rows(detail.findViewById(R.id.recyclerView)).get(0));
        assertEquals(Arrays.asList("2026-12-11 10:15:00", "In Process", "Spoke to the transport desk.", "Asha Verma"),
                Arrays.asList(followup.get(1), followup.get(3), followup.get(5), followup.get(7)));
        detail.findViewById(R.id.floatingButton).performClick();
        DialogFragment sheet = sheet(detail);
        waitUntil("statuses", () -> ((Spinner) sheet.getDialog().findViewById(R.id.statusSpinner)).getAdapter() != null);
        // Cleared so that the assertNull below proves the submission without a remark sent
        // nothing.
        backend.requests.clear();
        sheet.getDialog().findViewById(R.id.submitButton).performClick();
        // The remark is required: submitting without one only shows this toast.
        assertEquals("Please enter Remark", toast());
        assertNull(lastRequest("feedback"));
    }

    /** A second status chosen before the first one's list arrives lists only its own feedback. */
    @Test
    public void onlyTheLastChosenStatusIsListed() {
        signIn();
        ParantsFeedbackActivity screen = open(ParantsFeedbackActivity.class, new Intent());
        RecyclerView list = feedbacks(screen, 2);
        Spinner statuses = screen.findViewById(R.id.statusSpinner);
        int shown = ShadowDialog.getShownDialogs().size();
        // both choices in one turn of the main loop, so no answer comes in between
        statuses.getOnItemSelectedListener().onItemSelected(statuses, null, 0, 0);
        // The listener is called directly, so both loads start before either answer arrives; the
        // answer for position 0 may land later and must not replace the list for position 1.
        statuses.getOnItemSelectedListener().onItemSelected(statuses, null, 1, 1);
        // shown is the number of dialogs before the two choices, and it is passed to answered
        // together with the two expected loads.
        answered(shown, 2);
        assertEquals(1, count(list));
        // Only the single In Process feedback is listed.
        assertEquals("Kabir", texts(rows(list).get(0)).get(0));
    }

    /** Follow-ups opened without their list, or without any extras, show none. */
    @Test
    public void followUpsWithoutTheirListShowNone() {
        signIn();
        open(DetailParantFeedbackActivity.class, new Intent().putExtra("feedback_id", "2"));
        assertEquals("Followup Data Not Found", toast());
        // Reset so that the second check cannot pass on the toast left from the first opening.
        ShadowToast.reset();
        open(DetailParantFeedbackActivity.class, new Intent());
        assertEquals("Followup Data Not Found", toast());
    }

    /** J40: the sent list, an empty message refused, a new one sent and listed. */
    @Test
    public void appFeedbackSentShowsInTheList() {
        signIn();
        FeedbackListActivity list = open(FeedbackListActivity.class, new Intent());
        RecyclerView sent = list.findViewById(R.id.feedbackRv);
        waitUntil("my feedback", () -> count(sent) == 1);
        // The date text keeps a trailing space, as the list shows it.
        assertEquals(Arrays.asList("2026-12-12 ", "The attendance screen is quick to use."), texts(rows(sent).get(0)));
        list.findViewById(R.id.floatinButton).performClick();
        FeedbackActivity form = follow(list, FeedbackActivity.class);
        EditText text = form.findViewById(R.id.feedbackEt);
        form.findViewById(R.id.submitButton).performClick();
        // Empty text is refused with an error on the field, and the last appfeedback request is
        // still the VIEW load, so nothing was sent.
        assertEquals("Enter some message first!", text.getError().toString());
        assertEquals("VIEW", lastRequest("appfeedback").get("actiontype"));
        text.setText("Please add a dark theme.");
        form.findViewById(R.id.submitButton).performClick();
        Map<String, String> add = waitForAction("appfeedback");
        // The ADD request names the app as Teacher and sends staff id 7 as loginid, with the text
        // as feeddesc.
        assertEquals(Arrays.asList("ADD", "Teacher", "7", "Please add a dark theme."),
                Arrays.asList(add.get("actiontype"), add.get("fromapp"), add.get("loginid"), add.get("feeddesc")));
        waitUntil("thanks", () -> "Thank you for your feedback".equals(toast()));
        // After the thank-you toast the form returns to the list, which reloads with the new entry
        // second.
        FeedbackListActivity again = follow(form, FeedbackListActivity.class);
        RecyclerView now = again.findViewById(R.id.feedbackRv);
        waitUntil("both", () -> count(now) == 2);
        assertEquals("Please add a dark theme.", texts(rows(now).get(1)).get(1));
    }
}
