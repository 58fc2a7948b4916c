/*
 * Drives the profile, qualification and bank-detail screens end to end under Robolectric. Each
 * test signs in, then moves from screen to screen by building the next activity from the intent
 * the previous one started, which `next` takes from the shadow. It then checks three things: the
 * fields shown, the request parameters the backend recorded, and the rows the backend stored. The
 * static `backend` from `AppTest` is shared by every test, so helpers such as `choose` clear
 * matching recorded requests before waiting for a fresh one.
 */
package com.peltaza.liveon.does.solution.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AddCirtificateActivity;
import com.peltaza.liveon.does.solution.activity.EditBankInfoActivity;
import com.peltaza.liveon.does.solution.activity.EditTeacherInfoActivity;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.activity.ProfileActivity;
import com.peltaza.liveon.does.solution.fragment.BankInfoFragment;
import com.peltaza.liveon.does.solution.fragment.ProfileFragment;
import com.peltaza.liveon.does.solution.fragment.QualificationFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J43-J45: the profile from Home and its edit; qualifications added and edited; bank details. */
public class ProfileTest extends AppTest {

    @Test
    public void profileFromHomeShowsTheTeacherAndTheEditedAddress() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 12, 12);
        // Building the profile from the intent Home started passes on any extras Home put in it.
        ProfileActivity profile = open(ProfileActivity.class, next(home));
        View tab = tab(profile, ProfileFragment.class);
        // The tab fills only after the backend answers, so the test waits on the address before
        // reading the other fields of the same profile.
        waitUntil("profile", () -> text(tab, R.id.addressTv).equals("12 Lake Road, Pune"));
        assertEquals("9876543210", text(tab, R.id.mobileTv));
        assertEquals("Science", text(tab, R.id.departNameTv));
        assertEquals("V  A", text(tab, R.id.classTv));
        assertEquals("2014-06-16", text(tab, R.id.dJoiningTv));

        tab.findViewById(R.id.editLayout).performClick();
        EditTeacherInfoActivity edit = open(EditTeacherInfoActivity.class, next(profile));
        assertEquals("Asha Verma", text(edit, R.id.teNameEt));
        assertEquals("ABCPV1234K", text(edit, R.id.pancardEt));
        ((EditText) edit.findViewById(R.id.teAddressEt)).setText("4 Hill View, Pune");
        // Clearing the log first means the loop below sees only lines written while saving.
        ShadowLog.clear();
        edit.findViewById(R.id.saveButton).performClick();
        Map<String, String> sent = waitForAction("upteacherprofile");
        // No log line from the save may contain either of the two identifying values stored for
        // this teacher.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("ABCPV1234K") || line.msg.contains("4321 8765 1098"));
        }
        // The request also carries fields the user did not touch, here the joining date and name
        // loaded into the form.
        assertEquals("2014-06-16", sent.get("doj"));
        assertEquals("Asha Verma", sent.get("firstname"));
        waitUntil("saved", () -> "Successfully Update".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save starts Home rather than returning to the profile.
        assertEquals(HomeActivity.class.getName(), next(edit).getComponent().getClassName());

        // An empty intent means the profile comes fresh from the backend, so the new address
        // proves the save was stored.
        ProfileActivity again = open(ProfileActivity.class, new Intent());
        View tab2 = tab(again, ProfileFragment.class);
        waitUntil("edited address", () -> text(tab2, R.id.addressTv).equals("4 Hill View, Pune"));
        // Reads the stored staff row directly to confirm the backend kept the name sent.
        assertEquals("Asha Verma", backend.find("staff", "staffid", "7").getString("name"));
    }

    @Test
    public void qualificationWithPhotoIsAddedThenEdited() throws Exception {
        signIn();
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        View list = tab(profile, QualificationFragment.class);
        // The seeded qualification must show before adding, so the later row count includes it.
        waitUntil("seeded row", () -> texts(list).contains("Fergusson College"));
        list.findViewById(R.id.addDoc).performClick();
        AddCirtificateActivity add = open(AddCirtificateActivity.class, next(profile));
        // Both spinners load their lists from the backend and select item 0; the defaults must
        // settle before `choose` changes them.
        waitUntil("first city and degree", () -> selected(add, R.id.citySpinner).equals("Pune") && selected(add, R.id.degreeSpinner).equals("B.Sc."));
        // Picking state position 1 triggers a "city" request, and picking education type position
        // 1 triggers a "degree" request; `choose` waits for each answer.
        choose(add, R.id.sateSpinner, "city", 1);
        choose(add, R.id.eduTypeSpinner, "degree", 1);
        waitUntil("city and degree", () -> selected(add, R.id.citySpinner).equals("Bengaluru") && selected(add, R.id.degreeSpinner).equals("M.Sc."));
        type(add, R.id.acdSclEt, "IISc");
        type(add, R.id.passingYearEt, "2012");
        type(add, R.id.persentageEt, "80");
        add.findViewById(R.id.imageView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with a small bitmap in the "data" extra, the thumbnail form a capture
        // result uses when no output file is given.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        add.findViewById(R.id.addBtn).performClick();
        Map<String, String> sent = waitForAction("academy");
        // The ids sent come from the selected list items, not their positions: state position 1
        // sends stateid "2".
        assertEquals("2", sent.get("stateid"));
        assertEquals("3", sent.get("cityid"));
        assertEquals("3", sent.get("degreeid"));
        // The photo travels inside the request as the "img" parameter.
        assertFalse(sent.get("img").isEmpty());
        waitUntil("saved", () -> "Save Success".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject row = backend.find("academies", "academyschool", "IISc");
        // The backend stores the uploaded image under an "uploads/" path.
        assertTrue(row.getString("mediapath").startsWith("uploads/"));

        // After saving, the add screen starts the profile again.
        ProfileActivity back = open(ProfileActivity.class, next(add));
        View list2 = tab(back, QualificationFragment.class);
        waitUntil("new row", () -> texts(list2).contains("M.Sc."));
        ViewGroup rows = list2.findViewById(R.id.qualifLayout);
        // The new qualification is the last child of the list layout.
        View newRow = rows.getChildAt(rows.getChildCount() - 1);
        newRow.findViewById(R.id.editAcdIv).performClick();
        AddCirtificateActivity edit = open(AddCirtificateActivity.class, next(back));
        // The edit screen must restore both selections from the stored row once their lists have
        // loaded.
        waitUntil("selections", () -> selected(edit, R.id.citySpinner).equals("Bengaluru") && selected(edit, R.id.degreeSpinner).equals("M.Sc."));
        assertEquals("IISc", text(edit, R.id.acdSclEt));
        type(edit, R.id.persentageEt, "82.5");
        edit.findViewById(R.id.addBtn).performClick();
        Map<String, String> update = waitForAction("upacademy");
        // The update names the stored row's academyid, so it changes that row instead of adding
        // one.
        assertEquals(row.getString("academyid"), update.get("academyid"));
        // This polls the object `backend.find` returned earlier, relying on the update changing
        // that object in place.
        waitUntil("updated", () -> "82.5".equals(row.optString("persentage")));
        assertEquals("3", row.getString("cityid"));
        // The seeded row plus the one added make two; the edit added none.
        assertEquals(2, backend.where("academies", "staffid", "7").size());
    }

    @Test
    public void aPhotoPickedWhileTheStoredOneDownloadsIsKeptAndACloudOneIsRead() throws Exception {
        signIn();
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        View list = tab(profile, QualificationFragment.class);
        waitUntil("seeded row", () -> texts(list).contains("Fergusson College"));
        list.findViewById(R.id.editAcdIv).performClick();
        Intent toEdit = next(profile);
        Bitmap picked = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        AddCirtificateActivity edit;
        // The backend's monitor is held while the edit screen opens and the camera photo is set,
        // so the stored photo's download cannot be answered until after the pick.
        synchronized (backend) { // the stored photo's download waits
            edit = open(AddCirtificateActivity.class, toEdit);
            edit.findViewById(R.id.imageView).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
            shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        }
        // Lambdas need an effectively final copy of `edit`.
        AddCirtificateActivity screen = edit;
        waitUntil("selections", () -> !selected(screen, R.id.degreeSpinner).isEmpty());
        // Gives the delayed download time to finish, then lets one more wait deliver its result
        // before the check.
        Thread.sleep(500);
        waitUntil("the download's answer", () -> true);
        // The bitmap shown is still the one picked, so the late download did not overwrite the
        // user's choice.
        assertSame(picked, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.imageView)).getDrawable()).getBitmap());

        // A gallery without a file path column still gives its image.
        Uri uri = Uri.parse("content://cloud.photos/picked/5");
        RoboCursor cursor = new RoboCursor();
        // The cursor offers only a display name, so the screen must read the image from the
        // content stream.
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"5.png"}});
        shadowOf(edit.getContentResolver()).setCursor(uri, cursor);
        // Real PNG bytes, so decoding the stream yields a bitmap.
        byte[] png = Files.readAllBytes(new File("stubs/schoolbackend/files/academy/1.png").toPath());
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        edit.findViewById(R.id.imageView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picked bitmap has been replaced by the one decoded from the stream.
        assertNotSame(picked, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    @Test
    public void aStateWithoutCitiesSavesNoCityAndATypeWithoutDegreesIsRefused() throws Exception {
        signIn();
        // Opened directly with the "acadmy_status" extra set to "new", without going through the
        // profile.
        AddCirtificateActivity add = open(AddCirtificateActivity.class, new Intent().putExtra("acadmy_status", "new"));
        waitUntil("first city", () -> selected(add, R.id.citySpinner).equals("Pune"));
        // State position 2 has no cities in the backend data, as the test name states.
        choose(add, R.id.sateSpinner, "city", 2);
        waitUntil("first degree", () -> selected(add, R.id.degreeSpinner).equals("B.Sc."));
        type(add, R.id.acdSclEt, "Goa University");
        type(add, R.id.passingYearEt, "2010");
        type(add, R.id.persentageEt, "65");
        add.findViewById(R.id.addBtn).performClick();
        // With no city list, the request sends an empty cityid rather than a city from the
        // previous state.
        assertEquals("", waitForAction("academy").get("cityid"));
        waitUntil("saved", () -> "Save Success".equals(ShadowToast.getTextOfLatestToast()));
        // The row is still saved, with the stateid of position 2.
        assertEquals("3", backend.find("academies", "academyschool", "Goa University").getString("stateid"));

        // Diploma has no degrees: the degree of the type picked before must not go with it
        backend.requests.clear();
        // Education type position 2 has no degrees.
        choose(add, R.id.eduTypeSpinner, "degree", 2);
        type(add, R.id.acdSclEt, "Polytechnic");
        add.findViewById(R.id.addBtn).performClick();
        // The degreeid is empty instead of keeping the degree chosen for the previous type.
        assertEquals("", waitForAction("academy").get("degreeid"));
        waitUntil("refused", () -> "Please select a degree".equals(ShadowToast.getTextOfLatestToast()));
        // The backend refuses the save and stores no row.
        assertNull(backend.find("academies", "academyschool", "Polytechnic"));
    }

    @Test
    public void bankDetailsNeedAnAccountNumberAndShowInTheirTabOnceSaved() throws Exception {
        signIn();
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        ((TabLayout) profile.findViewById(R.id.tab_layout)).getTabAt(2).select();
        View tab = tab(profile, BankInfoFragment.class);
        waitUntil("bank", () -> text(tab, R.id.accountNumTv).equals("30112233445"));
        tab.findViewById(R.id.editLayout).performClick();
        EditBankInfoActivity edit = open(EditBankInfoActivity.class, next(profile));
        assertEquals("State Bank of India", text(edit, R.id.bankEt));

        // An empty account number must be refused.
        type(edit, R.id.accountNumEt, "");
        edit.findViewById(R.id.saveButton).performClick();
        waitUntil("refused", () -> "Bank name, account number and IFSC are required".equals(ShadowToast.getTextOfLatestToast()));
        // Neither a new screen starts nor the stored account number changes.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("30112233445", backend.find("staff", "staffid", "7").getString("accountno"));

        type(edit, R.id.bankEt, "HDFC Bank");
        type(edit, R.id.accountNumEt, "50100123456789");
        type(edit, R.id.ifcCodeEt, "HDFC0000123");
        edit.findViewById(R.id.saveButton).performClick();
        waitUntil("saved", () -> "Bank details updated".equals(ShadowToast.getTextOfLatestToast()));
        // The bank save goes to the "teacherprofile" action with type "BANKUP".
        assertEquals("BANKUP", lastRequest("teacherprofile").get("type"));
        ProfileActivity again = open(ProfileActivity.class, next(edit));
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(2).select();
        View tab2 = tab(again, BankInfoFragment.class);
        waitUntil("new bank", () -> text(tab2, R.id.accountNumTv).equals("50100123456789"));
        assertEquals("HDFC Bank", text(tab2, R.id.bankNameTv));
        assertEquals("HDFC0000123", text(tab2, R.id.ifscTv));
    }

    /**
     * `setup()` takes the activity through create, start, resume and becoming visible, so its
     * initial requests are already sent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes and removes the next intent the activity started, or null if none; calling it twice
     * skips an intent.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of a profile tab once the pager has made it. */
    private static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // A one-element array lets the lambda hand the found view back.
        View[] found = new View[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, because the pager may create
                // fragments before their views; the last match wins.
                if (type.isInstance(f) && f.getView() != null) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks a spinner item once its list has arrived and waits for the list that follows from it. */
    private static void choose(Activity activity, int spinnerId, String nextAction, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Waits until the list has an item at `position`, otherwise the selection would fall
        // outside it.
        waitUntil("items", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        // Removing older requests with this action makes `waitForAction` wait for the one this
        // selection sends.
        backend.requests.removeIf(r -> nextAction.equals(r.get("action")));
        spinner.setSelection(position);
        waitForAction(nextAction);
        // The answer counts as handled once no shown dialog is still showing.
        waitUntil(nextAction + " answered", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private static String selected(Activity activity, int spinnerId) {
        View row = ((Spinner) activity.findViewById(spinnerId)).getSelectedView();
        // Before the adapter sets a selected row there is no view, so the result is "".
        return row == null ? "" : texts(row).get(0);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
