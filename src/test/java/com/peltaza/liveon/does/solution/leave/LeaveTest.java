/*
 * Robolectric tests that drive the leave screens against the base class's backend double: applying
 * for, listing by month, editing and deleting one's own leave, and approving or rejecting
 * students' leave requests. Each test signs in, builds an activity with open, and follows the
 * intent that screen starts with next, so a flow across screens is a chain of captured intents.
 * Requests are checked by clearing backend.requests before an action and reading the recorded
 * parameters back with waitForAction. Stored rows are read with backend.find. The static helpers
 * at the end find fragments, list rows and dialog controls, and PickupTest imports several of
 * them.
 */
package com.peltaza.liveon.does.solution.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.ApprovedActivity;
import com.peltaza.liveon.does.solution.activity.DetailLeaveActivity;
import com.peltaza.liveon.does.solution.activity.DetailRejectActivity;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.activity.MyLeaveActivity;
import com.peltaza.liveon.does.solution.activity.UpdateLeaveActivity;
import com.peltaza.liveon.does.solution.fragment.AppliedLeaveFragment;
import com.peltaza.liveon.does.solution.fragment.ApplyLeaveFragment;
import com.peltaza.liveon.does.solution.fragment.ApprovedLeaveFragment;
import com.peltaza.liveon.does.solution.fragment.PendingLeaveFragment;
import com.peltaza.liveon.does.solution.fragment.RejectFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16-J19: own leaves by month, apply, edit, delete; students' leave requests approved and rejected. */
public class LeaveTest extends AppTest {

    @Test
    public void appliedLeaveShowsInItsMonthIsEditedThenDeleted() throws Exception {
        signIn();
        MyLeaveActivity my = open(MyLeaveActivity.class, new Intent());
        // The apply form is ApplyLeaveFragment inside MyLeaveActivity; fragment waits until it
        // exists and has a view, so findViewById on form is not null.
        View form = fragment(my, ApplyLeaveFragment.class).getView();
        assertEquals("T1001", text(form, R.id.stu_name));
        // Today as both start and end counts as one day, so the day count includes both ends: 0..0
        // gives "1".
        form.findViewById(R.id.cal_from).performClick();
        pick(0);
        form.findViewById(R.id.cal_to).performClick();
        pick(0);
        assertEquals("1", text(form, R.id.no_of_days));
        ((EditText) form.findViewById(R.id.leave_disc)).setText("Parent-teacher meeting");
        // Cleared just before the click, so the "leave" request read next comes from applying, not
        // from the screen's earlier loads.
        backend.requests.clear();
        form.findViewById(R.id.btn_apply).performClick();
        Map<String, String> add = waitForAction("leave");
        assertEquals("ADD", add.get("actiontype"));
        // The request carries the start date as yyyy-MM-dd, while the form itself shows d-M-yyyy
        // (see the refused-start check in the form test).
        assertEquals(day(0, "yyyy-MM-dd"), add.get("fromdate"));
        waitUntil("applied", () -> "Leave applied successfully".equals(ShadowToast.getTextOfLatestToast()));

        // After applying, the app starts MyLeaveActivity again; rebuilding it from that intent
        // gives a fresh list that should include the new leave.
        my = open(MyLeaveActivity.class, next(my));
        View row = row(list(my, R.id.recycler_view), "Parent-teacher meeting");
        assertTrue(texts(row).contains("From : " + day(0, "yyyy-MM-dd")));
        // The new leave's row shows its lin_up controls (update and delete), unlike the approved
        // leave in the month test, whose lin_up is GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lin_up).getVisibility());

        row.findViewById(R.id.update).performClick();
        UpdateLeaveActivity update = open(UpdateLeaveActivity.class, next(my));
        // The update screen shows the start date as dd-MM-yyyy, a third format beside the form's
        // and the request's.
        assertEquals(day(0, "dd-MM-yyyy"), text(update.getWindow().getDecorView(), R.id.date_from));
        ((EditText) update.findViewById(R.id.leave_disc)).setText("Medical check-up");
        update.findViewById(R.id.cal_to).performClick();
        pick(1);
        // Today to tomorrow, both ends included: "2".
        assertEquals("2", text(update.getWindow().getDecorView(), R.id.no_of_days));
        // A refused start date does not become the reference for the next end date.
        update.findViewById(R.id.cal_from).performClick();
        // Start moved to today+3, after the current end of today+1, so it is refused with a toast.
        pick(3);
        assertEquals("Select date is not valid", ShadowToast.getTextOfLatestToast());
        update.findViewById(R.id.cal_to).performClick();
        pick(2);
        // End today+2 counted from the kept start of today gives 0..2 = "3". A day+3 start would
        // have made this end invalid instead.
        assertEquals("3", text(update.getWindow().getDecorView(), R.id.no_of_days));
        backend.requests.clear();
        update.findViewById(R.id.btn_apply).performClick();
        Map<String, String> sent = waitForAction("leave");
        assertEquals("Update", sent.get("actiontype"));
        assertEquals(day(2, "yyyy-MM-dd"), sent.get("todate"));
        // The leaveid comes from the sent request. days is stored as the string "3", not a number.
        JSONObject stored = backend.find("leaves", "leaveid", sent.get("leaveid"));
        assertEquals("Medical check-up", stored.getString("reason"));
        assertEquals("3", stored.getString("days"));

        my = open(MyLeaveActivity.class, next(update));
        RecyclerView list = list(my, R.id.recycler_view);
        row = row(list, "Medical check-up");
        // The count is taken before deleting, so a drop of exactly one shows the row was removed
        // from the same adapter.
        int before = list.getAdapter().getItemCount();
        backend.requests.clear();
        row.findViewById(R.id.delete).performClick();
        waitUntil("deleted", () -> "Leave deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 1, list.getAdapter().getItemCount());
        assertEquals("Delete", waitForAction("leave").get("actiontype"));
        assertNull(backend.find("leaves", "leaveid", sent.get("leaveid")));
        // After the delete, the screen starts MyLeaveActivity again.
        assertEquals(MyLeaveActivity.class.getName(), next(my).getComponent().getClassName());
    }

    @Test
    public void monthPickerListsThatMonthsLeavesWithTheirStatus() throws Exception {
        signIn();
        MyLeaveActivity my = open(MyLeaveActivity.class, new Intent());
        View tab = fragment(my, AppliedLeaveFragment.class).getView();
        // Waits for the list load that opening the tab sends, then clears, so the next "leave"
        // request is the one the month picker triggers.
        waitForAction("leave");
        backend.requests.clear();
        tab.findViewById(R.id.cal_layout).performClick();
        pickMonth(11, 2026);
        Map<String, String> view = waitForAction("leave");
        // The month wheel value goes out unchanged as monthno: 11 → "11".
        assertEquals("11", view.get("monthno"));
        RecyclerView list = list(my, R.id.recycler_view);
        // Two seeded leaves fall in November 2026; the adapter is set and loaded asynchronously,
        // hence the wait on both.
        waitUntil("november's leaves", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("November , 2026", text(tab, R.id.date_pick));
        View approved = row(list, "Family function");
        assertTrue(texts(approved).contains("Approved By: R. K. Sharma"));
        // An approved leave hides lin_up, so it offers no update or delete.
        assertEquals(View.GONE, approved.findViewById(R.id.lin_up).getVisibility());
        View rejected = row(list, "Personal work");
        assertTrue(texts(rejected).contains("Reject By: R. K. Sharma"));
        assertEquals("Half-yearly exams that day", text(rejected, R.id.reject_reason));
        assertEquals("23 Nov", text(rejected, R.id.l_date));

        // A month without leave empties the list.
        ShadowToast.reset();
        // cal_pick opens the same month picker as cal_layout.
        tab.findViewById(R.id.cal_pick).performClick();
        pickMonth(1, 2026);
        waitUntil("empty month", () -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        // For an empty month the adapter is kept with zero items rather than removed.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aPendingLeaveInACardThatShowedAnApprovalShowsNoApprover() throws Exception {
        signIn();
        // The seeded leave with id 2 is set to status "1" in the backend before the screen loads
        // it.
        backend.find("leaves", "leaveid", "2").put("leavestatus", "1");
        MyLeaveActivity my = open(MyLeaveActivity.class, new Intent());
        View tab = fragment(my, AppliedLeaveFragment.class).getView();
        waitForAction("leave");
        tab.findViewById(R.id.cal_layout).performClick();
        pickMonth(11, 2026);
        RecyclerView list = list(my, R.id.recycler_view);
        waitUntil("november's leaves", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // One holder is bound to position 0 and then reused for position 1. This checks that
        // binding sets approveTv's visibility each time instead of keeping what the previous item
        // left.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.approveTv).getVisibility());
        list.getAdapter().bindViewHolder(card, 1);
        assertEquals("Personal work", text(card.itemView, R.id.l_disc));
        assertEquals(View.GONE, card.itemView.findViewById(R.id.approveTv).getVisibility());
    }

    @Test
    public void refusedRequestListsShowTheServersMessage() {
        signIn();
        // Overwrites staffid in the "liveon" preferences after sign-in, so the lists are asked for
        // with staff id "99", which the backend double answers with an error message.
        RuntimeEnvironment.getApplication().getSharedPreferences("liveon", 0).edit().putString("staffid", "99").commit();
        ApprovedActivity leaves = open(ApprovedActivity.class, new Intent());
        // The pending and approved tabs both load on opening, one toast each. Neither may be the
        // generic "Error occured" text.
        waitUntil("pending and approved tabs answered", () -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowToast.showedToast("Error occured"));
        ShadowToast.reset();
        ((TabLayout) leaves.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitUntil("rejected tab answered", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Staff not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyFormRejectsMissingDatesAnEndBeforeTheStartAndAnEmptyReason() {
        signIn();
        MyLeaveActivity my = open(MyLeaveActivity.class, new Intent());
        View form = fragment(my, ApplyLeaveFragment.class).getView();
        // With no dates chosen, applying stops at the date check.
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("Please choose Date", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cal_to).performClick();
        pick(2);
        // An end date cannot be chosen before a start date exists.
        assertEquals("First select from date", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cal_from).performClick();
        pick(3);
        form.findViewById(R.id.cal_to).performClick();
        pick(1);
        // Start today+3, end today+1: refused, and date_to stays empty.
        assertEquals("Select date is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.date_to));
        form.findViewById(R.id.cal_to).performClick();
        pick(5);
        // Start +3, end +5: 3, 4, 5 → "3".
        assertEquals("3", text(form, R.id.no_of_days));
        // A refused start date (after the end) must not become the next end date's reference.
        form.findViewById(R.id.cal_from).performClick();
        pick(6);
        // A start of +6 falls after the end of +5 and is refused. The field still shows +3 in the
        // form's d-M-yyyy format.
        assertEquals(day(3, "d-M-yyyy"), text(form, R.id.date_from));
        form.findViewById(R.id.cal_to).performClick();
        pick(4);
        // End +4 is measured from the kept +3: 3, 4 → "2".
        assertEquals("2", text(form, R.id.no_of_days));
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("Please write Reason", ShadowToast.getTextOfLatestToast());
        waitUntil("idle", () -> true);
        // No ADD request is sent, although both dates are set.
        assertFalse("no leave added", backend.requests.stream().anyMatch(r -> "ADD".equals(r.get("actiontype"))));
    }

    @Test
    public void pendingStudentRequestsAreApprovedAndRejectedAndMoveTab() throws Exception {
        signIn();
        ApprovedActivity leaves = open(ApprovedActivity.class, new Intent());
        RecyclerView pending = list(leaves, R.id.pandingRv);
        // The two seeded pending requests; pendingTotalTv shows the same count.
        waitUntil("pending requests", () -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 2);
        assertEquals("2", text(fragment(leaves, PendingLeaveFragment.class).getView(), R.id.pendingTotalTv));
        // The list row shows the date as "17 Dec 2026"; the detail screen shows "2026-12-17".
        assertTrue(texts(row(pending, "Fever")).containsAll(List.of("17 Dec 2026", "Rohan", "Sick Leave")));

        row(pending, "Fever").performClick();
        DetailLeaveActivity detail = open(DetailLeaveActivity.class, next(leaves));
        assertEquals("2026-12-17", text(detail.getWindow().getDecorView(), R.id.fromDateTv));
        backend.requests.clear();
        detail.findViewById(R.id.approveButton).performClick();
        Map<String, String> approve = waitForAction("leaveupdate");
        // Approval sends status "1" with an empty rej_reason, not a missing one.
        assertEquals("1", approve.get("status"));
        assertEquals("", approve.get("rej_reason"));
        // After the update the detail screen starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), next(detail).getComponent().getClassName());
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());

        // Rejecting asks for a reason first.
        row(pending, "Cousin's wedding").performClick();
        detail = open(DetailLeaveActivity.class, next(leaves));
        backend.requests.clear();
        detail.findViewById(R.id.rejectButton).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Submitting the reason popup while its field is empty sets an error on the field and
        // sends nothing. The single request counted below confirms this.
        popup.findViewById(R.id.submitResonButton).performClick();
        assertEquals("Enter reason first", ((EditText) popup.findViewById(R.id.resonEt)).getError().toString());
        ((EditText) popup.findViewById(R.id.resonEt)).setText("Class picnic planned");
        popup.findViewById(R.id.submitResonButton).performClick();
        Map<String, String> reject = waitForAction("leaveupdate");
        // Rejection sends status "2" together with the typed reason.
        assertEquals("2", reject.get("status"));
        assertEquals("Class picnic planned", reject.get("rej_reason"));
        assertEquals(1, backend.requests.size());

        ShadowToast.reset();
        leaves = open(ApprovedActivity.class, new Intent());
        RecyclerView again = list(leaves, R.id.pandingRv);
        waitUntil("pending emptied", () -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing pending, this list's adapter stays null, unlike the month list, which keeps
        // an empty adapter.
        assertNull(again.getAdapter());
        ((TabLayout) leaves.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // leaves is reassigned, so lambdas cannot capture it; this final copy is what the wait
        // conditions use.
        ApprovedActivity host = leaves;
        // The approved tab holds the request just approved alongside a seeded approved one.
        waitUntil("approved tab", () -> hasRow(host, ApprovedLeaveFragment.class, R.id.approvedRv, "Fever"));
        assertTrue(hasRow(host, ApprovedLeaveFragment.class, R.id.approvedRv, "Dental appointment"));
        ((TabLayout) leaves.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitUntil("rejected tab", () -> hasRow(host, RejectFragment.class, R.id.rejectRv, "Cousin's wedding"));
        RecyclerView rejected = fragment(leaves, RejectFragment.class).getView().findViewById(R.id.rejectRv);
        // Two rejected requests: the one just rejected plus one already seeded.
        assertEquals(2, rejected.getAdapter().getItemCount());
        assertTrue(texts(row(rejected, "Cousin's wedding")).containsAll(List.of("2026-12-21", "Priya", "Casual Leave")));
        row(rejected, "Cousin's wedding").performClick();
        DetailRejectActivity shown = open(DetailRejectActivity.class, next(leaves));
        assertEquals("Class picnic planned", text(shown.getWindow().getDecorView(), R.id.rejectReasonTv));
        // The reject detail shows the reason sent above and the request's day count.
        assertEquals("3", text(shown.getWindow().getDecorView(), R.id.numDaysTv));
    }

    // ---- helpers ----

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points any intent, whether new or captured by next, at the given activity.
        // setup() then takes it through create, start and resume before it is returned.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        waitUntil("laid out", () -> true);
        return activity;
    }

    static Intent next(Activity from) {
        // peek waits without consuming, then get removes that intent, so a later next on the same
        // activity returns only a newer one.
        waitUntil("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        // The wait requires both the fragment and its view, since a fragment can be attached
        // before its view is created.
        waitUntil(type.getSimpleName(), () -> find(host, type) != null && find(host, type).getView() != null);
        return find(host, type);
    }

    /**
     * Returns the first attached fragment of the type, or null if none.
     */
    private static <T extends Fragment> T find(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static RecyclerView list(Activity host, int id) {
        RecyclerView list = host.findViewById(id);
        // Returns once the adapter is set or any toast has shown, because an empty answer shows a
        // toast and can leave the adapter null.
        waitUntil("list", () -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    /** The list row showing the text (laid out by the RecyclerView). */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is never found, and
        // the wait goes on.
        waitUntil("row " + text, () -> findRow(list, text) != null);
        return findRow(list, text);
    }

    private static View findRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches a child whose collected texts contain the text exactly as an element.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasRow(FragmentActivity host, Class<? extends Fragment> type, int id, String text) {
        Fragment f = find(host, type);
        // Null-safe at each step, so it can serve as a wait condition while the tab's fragment or
        // view does not exist yet.
        return f != null && f.getView() != null && findRow(f.getView().findViewById(id), text) != null;
    }

    static String text(View root, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String day(int plus, String pattern) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries past the end of a month into the next one, so day offsets work near
        // month ends.
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** Picks today + plus days in the date dialog just opened and confirms it. */
    static void pick(int plus) {
        // The click just before must have opened a DatePickerDialog; any other latest dialog makes
        // this cast fail.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("picked", () -> true);
    }

    /** Chooses month (1-12) and year on the month picker's wheels and confirms. */
    private static void pickMonth(int month, int year) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        // Relies on the first NumberPicker found being the month wheel and the second the year
        // wheel; setValue takes the month as 1-12.
        wheels.get(0).setValue(month);
        wheels.get(1).setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("picked", () -> true);
    }

    private static void wheels(View v, List<NumberPicker> out) {
        // Pre-order, depth-first, so pickers come out in the order they appear in the view tree.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
