/*
 * Robolectric tests of the pickup request screen, whose pending, in-process and completed tabs
 * each list requests for a from-to date range. range sets both dates through the tab's date
 * dialogs and returns the tab's list. After each confirm, answered waits until the matching
 * "pickupreqlist" request has been recorded and every list request has its progress dialog
 * dismissed. The first test marks one request as left and cancels another, then checks that each
 * shows up on another tab. The second checks empty and reversed ranges. Screens and rows are
 * reached through helpers from LeaveTest.
 */
package com.peltaza.liveon.does.solution.leave;

import static com.peltaza.liveon.does.solution.leave.LeaveTest.fragment;
import static com.peltaza.liveon.does.solution.leave.LeaveTest.next;
import static com.peltaza.liveon.does.solution.leave.LeaveTest.open;
import static com.peltaza.liveon.does.solution.leave.LeaveTest.row;
import static com.peltaza.liveon.does.solution.leave.LeaveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailPickupActivity;
import com.peltaza.liveon.does.solution.activity.PickupRequestActivity;
import com.peltaza.liveon.does.solution.fragment.PickupCompletedFragment;
import com.peltaza.liveon.does.solution.fragment.PickupInProcessFragment;
import com.peltaza.liveon.does.solution.fragment.PickupPendingFragment;


import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J42: pickup requests by tab and date range; one marked left, one cancelled, each moves tab. */
public class PickupTest extends AppTest {

    @Test
    public void requestsListForARangeOneIsMarkedLeftAndOneCancelled() throws Exception {
        signIn();
        PickupRequestActivity screen = open(PickupRequestActivity.class, new Intent());
        // Sets 14-18 December 2026 on the pending tab.
        RecyclerView pending = range(screen, PickupPendingFragment.class, R.id.pendingRv, 14, 18);
        waitUntil("pending in range", () -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 2);
        // A row shows the requester, relation, reason, request timestamp and status.
        assertTrue(texts(row(pending, "Vikas Mehta")).containsAll(List.of("Father", "Doctor visit", "2026-12-16 09:10:00", "PENDING")));

        row(pending, "Vikas Mehta").performClick();
        DetailPickupActivity detail = open(DetailPickupActivity.class, next(screen));
        View shown = detail.getWindow().getDecorView();
        assertEquals("Rohan", text(shown, R.id.studentNmTv));
        assertEquals("2026-12-16", text(shown, R.id.dateTv));
        // The detail splits the request into a date and a 12-hour time.
        assertEquals("11:30 AM", text(shown, R.id.timeTv));
        detail.findViewById(R.id.leftButton).performClick();
        Map<String, String> left = waitForAction("uppickreq");
        // Marking left sends reqstatus "LEFT SCHOOL" for pickupid "1"; the detail then starts
        // PickupRequestActivity, and the backend stores the new status.
        assertEquals("LEFT SCHOOL", left.get("reqstatus"));
        assertEquals("1", left.get("pickupid"));
        assertEquals(PickupRequestActivity.class.getName(), next(detail).getComponent().getClassName());
        assertEquals("LEFT SCHOOL", backend.find("pickuprequests", "pickupid", "1").getString("reqstatus"));

        row(pending, "Kavita Singh").performClick();
        detail = open(DetailPickupActivity.class, next(screen));
        detail.findViewById(R.id.cancelButton).performClick();
        // lastRequest is used inside the wait because the cancel request may not be recorded yet
        // when the click returns.
        waitUntil("cancelled", () -> "CANCEL".equals(lastRequest("uppickreq").get("reqstatus")));
        assertEquals("2", lastRequest("uppickreq").get("pickupid"));

        // Rebuilds the list screen from the intent the detail started after cancelling.
        screen = open(PickupRequestActivity.class, next(detail));
        RecyclerView inProcess = range(screen, PickupInProcessFragment.class, R.id.inprocessRv, 14, 18);
        waitUntil("in process", () -> inProcess.getAdapter() != null && inProcess.getAdapter().getItemCount() == 2);
        // The request just marked left is now in process, next to a seeded in-process request.
        assertTrue(texts(row(inProcess, "Vikas Mehta")).contains("LEFT SCHOOL"));
        row(inProcess, "Sanjay Das");
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView done = range(screen, PickupCompletedFragment.class, R.id.completeRv, 14, 18);
        waitUntil("completed", () -> done.getAdapter() != null && done.getAdapter().getItemCount() == 2);
        // Sent as "CANCEL", the request is shown as "CANCELED" on the completed tab.
        assertTrue(texts(row(done, "Kavita Singh")).contains("CANCELED"));
        assertTrue(texts(row(done, "Neha Mehta")).contains("REACHED"));

        // A finished request offers no more actions.
        row(inProcess, "Vikas Mehta").performClick();
        detail = open(DetailPickupActivity.class, next(screen));
        // Opened from the in-process list, the left request's detail hides both action buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.leftButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.cancelButton).getVisibility());
    }

    @Test
    public void aRangeWithoutRequestsAndAReversedRangeEmptyTheList() {
        signIn();
        PickupRequestActivity screen = open(PickupRequestActivity.class, new Intent());
        RecyclerView pending = range(screen, PickupPendingFragment.class, R.id.pendingRv, 10, 16);
        // Three seeded pending requests fall in 10-16 December.
        waitUntil("three pending", () -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 3);

        ShadowToast.reset();
        range(screen, PickupPendingFragment.class, R.id.pendingRv, 1, 5);
        waitUntil("empty range", () -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pending.getAdapter().getItemCount());
        // An empty range leaves the adapter with zero items and no child views.
        assertEquals(0, pending.getChildCount());

        range(screen, PickupPendingFragment.class, R.id.pendingRv, 10, 16);
        // Waits for child views too, so the zero-child check after the reversed range is not met
        // by rows never drawn.
        waitUntil("rows again", () -> pending.getAdapter().getItemCount() == 3 && pending.getChildCount() > 0);
        ShadowToast.reset();
        range(screen, PickupPendingFragment.class, R.id.pendingRv, 18, 10);
        Map<String, String> sent = lastRequest("pickupreqlist");
        // The reversed range goes out as picked, from after to; nothing swaps the dates first.
        assertEquals("2026-12-18", sent.get("fromdate"));
        assertEquals("2026-12-10", sent.get("todate"));
        waitUntil("reversed range", () -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pending.getChildCount());
    }

    /** Sets the tab's from and to dates (days of December 2026) through its date dialog; returns its list. */
    private static RecyclerView range(PickupRequestActivity screen, Class<? extends Fragment> tab, int listId, int from, int to) {
        View view = fragment(screen, tab).getView();
        // The status value each tab is expected to send in its list request; the completed tab
        // asks for "3,4".
        String status = tab == PickupPendingFragment.class ? "1" : tab == PickupInProcessFragment.class ? "2" : "3,4";
        // Waits for the tab's first list load in any range before touching its date dialogs.
        answered(status, null, null, 1);
        for (int i = 0; i < 2; i++) {
            view.findViewById(i == 0 ? R.id.fromDateIv : R.id.toDateIv).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months are zero-based, so 11 is December.
            dialog.updateDate(2026, 11, i == 0 ? from : to);
            // After the first confirm the request carries the new from date and the to date
            // already shown; after the second, the shown from date and the new to date.
            String fromDate = i == 0 ? String.format("2026-12-%02d", from) : text(view, R.id.fromDateTv);
            String toDate = i == 1 ? String.format("2026-12-%02d", to) : text(view, R.id.toDateTv);
            // Counted before the click, so the wait needs a new request even when the same range
            // was sent earlier, as with the repeated 10-16.
            int before = sent(status, fromDate, toDate);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            answered(status, fromDate, toDate, before + 1);
        }
        return view.findViewById(listId);
    }

    /** Waits until the list request (status, range) was sent this often and every list request so far is answered. */
    private static void answered(String status, String from, String to, int times) {
        // Treats list requests as answered once the count of shown-then-dismissed ProgressDialogs
        // reaches the count of list requests sent.
        waitUntil("list " + status + " " + from + ".." + to, () -> sent(status, from, to) >= times
                && ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && !d.isShowing()).count() >= sent(null, null, null));
    }

    private static int sent(String status, String from, String to) {
        // Locks the recorded list while streaming over it, so it is not read while requests are
        // being appended.
        synchronized (backend.requests) {
            // A null argument matches any value, so sent(null, null, null) counts every list
            // request.
            return (int) backend.requests.stream().filter(r -> "pickupreqlist".equals(r.get("action"))
                    && (status == null || status.equals(r.get("status")))
                    && (from == null || from.equals(r.get("fromdate"))) && (to == null || to.equals(r.get("todate")))).count();
        }
    }
}
