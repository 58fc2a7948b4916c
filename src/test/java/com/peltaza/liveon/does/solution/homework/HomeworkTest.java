/*
 * Exercises homework assignment end to end: creating it from Home, attaching camera, gallery and
 * PDF files, then listing, showing, editing and deleting it against the shared `backend`. Before
 * each test, `device` signs in, grants the camera and makes a camera folder under DCIM. It also
 * registers the `Picked` provider and points external storage at DCIM's parent, clearing
 * FileProvider's cached roots so the app's photo Uris resolve there. The camera is imitated by
 * writing a photo into the empty file the app created. Pickers are imitated by returning a
 * `Picked` content Uri with a registered input stream. Results are checked in the "homework" and
 * "homeworkmedia" tables.
 */
package com.peltaza.liveon.does.solution.homework;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailHomeworkActivity;
import com.peltaza.liveon.does.solution.activity.DownloadWebActivity;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.activity.HomeWorkActivity;
import com.peltaza.liveon.does.solution.activity.HomeworkImageActivity;
import com.peltaza.liveon.does.solution.activity.HomeworkListActivity;
import com.peltaza.liveon.does.solution.model.ThreeFieldRecord;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J20-J21: homework given with attachments, listed, shown, extended, edited, deleted. */
public class HomeworkTest extends AppTest {
    /**
     * Read once when the class loads; a missing file fails class initialisation through `bytes`.
     */
    private static final byte[] PHOTO = bytes("stubs/schoolbackend/files/homework/plant-cell.png");

    @Before
    public void device() {
        signIn();
        // The camera is allowed by default; `noCameraButStorage` denies it for the refusal cases.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera app's folder, as on a phone that has taken photos.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        // `Picked.dir` is static and set anew for each test, before the provider is registered, so
        // its queries point at this folder.
        Picked.dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        Picked.dir.mkdirs();
        // Content Uris built in `pick` resolve to this provider through `AUTHORITY`.
        Robolectric.setupContentProvider(Picked.class, Picked.AUTHORITY);
        // Public folders under the external storage root, as on a phone; FileProvider rereads its roots.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        try {
            // `sCache` is FileProvider's static map of path strategies by authority; without
            // clearing it, a strategy built in an earlier test would keep the old storage root.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup fails the setup rather than letting tests run with stale
            // roots.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void givenWithTwoImagesListedShownGetsAThirdEditedAndDeleted() throws Exception {
        HomeworkListActivity list = fromHome(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // One seeded homework is listed before the new one is added.
        rows(list, 1);
        list.findViewById(R.id.floatinButton).performClick();
        HomeWorkActivity form = open(HomeWorkActivity.class, next(list));
        Spinner classes = form.findViewById(R.id.classSpinner);
        Spinner subjects = form.findViewById(R.id.subjectSpinner);
        waitUntil("classes and subjects", () -> classes.getCount() == 3 && subjects.getCount() == 3);
        classes.setSelection(1);
        // The class name shown in the list later comes from the item at position 1.
        String className = ((ThreeFieldRecord) classes.getItemAtPosition(1)).className;
        subjects.setSelection(0);
        // Spinner selection callbacks are posted, so the looper runs before the title and detail
        // are typed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) form.findViewById(R.id.titleEt)).setText("Fractions");
        ((EditText) form.findViewById(R.id.detailEt)).setText("Exercise 4.2, questions 1-10.");
        form.findViewById(R.id.submitButton).performClick();
        // The form starts the attachment screen only after the insert is answered;
        // `peekNextStartedActivity` leaves the intent for `next`.
        waitUntil("the attachment screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        JSONObject saved = backend.find("homework", "homeworkname", "Fractions");
        // Joins the stored ids into one string so a single assertion shows them all on failure.
        assertEquals("1 2 1 7", saved.getString("classid") + " " + saved.getString("sectionid") + " "
                + saved.getString("subjectid") + " " + saved.getString("staffid"));
        String id = saved.getString("homeworkid");
        Intent toImages = next(form);
        // The new homework's id reaches the attachment screen under the extra "homewrk_id".
        assertEquals(id, toImages.getStringExtra("homewrk_id"));

        HomeworkImageActivity images = open(HomeworkImageActivity.class, toImages);
        images.findViewById(R.id.moreIv).performClick();
        choose("Camera");
        camera(images);
        // Each attachment is stored as its own "homeworkmedia" row, so the count grows by one per
        // upload.
        waitUntil("the photo kept", () -> media(id).size() == 1);
        images.findViewById(R.id.moreIv).performClick();
        choose("Choose from Gallery");
        // The "media" kind makes `Picked` report a file path in the _data column.
        pick(images, "media", "board.png", PHOTO);
        waitUntil("the gallery image kept", () -> media(id).size() == 2);
        LinearLayout added = images.findViewById(R.id.chooseImgLayout);
        // Children 1 and 3 of the layout are the ticks beside the two attachments, as the wait's
        // label names them.
        waitUntil("two ticks", () -> added.getChildAt(3).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, added.getChildAt(1).getVisibility());
        assertEquals("Image uploaded", ShadowToast.getTextOfLatestToast());
        images.findViewById(R.id.doneButton).performClick();
        // "Done" starts Home, from which the list is opened again.
        list = fromHome(open(HomeActivity.class, next(images)));
        View row = row(rows(list, 2), "Fractions");
        // The row shows title, class, subject, detail, assign date and due date in that order.
        assertEquals(List.of("Fractions", className, "Mathematics", "Exercise 4.2, questions 1-10.",
                saved.getString("assigndate"), saved.getString("duedate")), texts(row));
        row.findViewById(R.id.homeworkCv).performClick();
        DetailHomeworkActivity detail = open(DetailHomeworkActivity.class, next(list));
        LinearLayout shown = detail.findViewById(R.id.imagesLayout);
        // Both image views exist at once; their pictures arrive later from the server.
        assertEquals(2, shown.getChildCount());
        waitUntil("both images from the server", () -> thumb(shown, 0).getDrawable() != null && thumb(shown, 1).getDrawable() != null);
        // The saved homework's time appears somewhere in the detail screen's content.
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains(saved.getString("time")));

        row.findViewById(R.id.editIv).performClick();
        // Editing first asks for confirmation; `confirm` presses the positive button.
        confirm();
        HomeWorkActivity edit = open(HomeWorkActivity.class, next(list));
        Spinner editClasses = edit.findViewById(R.id.classSpinner);
        Spinner editSubjects = edit.findViewById(R.id.subjectSpinner);
        waitUntil("classes", () -> editClasses.getCount() == 3);
        waitUntil("subjects", () -> editSubjects.getCount() == 3);
        // Once its lists arrive, the edit form must reselect the stored class, and the stored
        // subject at position 0.
        waitUntil("the class chosen", () -> editClasses.getSelectedItemPosition() == 1);
        assertEquals(0, editSubjects.getSelectedItemPosition());
        // The edit form lists the homework's two existing attachments.
        assertEquals(2, ((LinearLayout) edit.findViewById(R.id.chooseImgLayout)).getChildCount());
        edit.findViewById(R.id.moreIv).performClick();
        // Adding from the edit form opens the attachment screen for the same homework.
        HomeworkImageActivity more = open(HomeworkImageActivity.class, next(edit));
        more.findViewById(R.id.moreIv).performClick();
        choose("Choose from Gallery");
        pick(more, "media", "chart.png", PHOTO);
        waitUntil("the third image kept", () -> media(id).size() == 3);

        ((EditText) edit.findViewById(R.id.titleEt)).setText("Fractions and decimals");
        edit.findViewById(R.id.submitButton).performClick();
        // `showedToast` matches any toast shown, not only the latest.
        waitUntil("the update's answer", () -> ShadowToast.showedToast("Homework Updated"));
        // `saved` is the object found before the edit, so this relies on the backend updating it
        // in place.
        assertEquals("Fractions and decimals", saved.getString("homeworkname"));
        assertEquals("1 2 1", saved.getString("classid") + " " + saved.getString("sectionid") + " " + saved.getString("subjectid"));
        // The form's update leaves the three attachments as they were.
        assertEquals(3, media(id).size());

        list = open(HomeworkListActivity.class, next(edit));
        row = row(rows(list, 2), "Fractions and decimals");
        row.findViewById(R.id.deleteIv).performClick();
        confirm();
        HomeworkListActivity shownList = list;
        // After deleting, the list starts a screen, which marks the delete as answered.
        waitUntil("the list again", () -> shadowOf(shownList).peekNextStartedActivity() != null);
        assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(backend.find("homework", "homeworkid", id));
        // Deleting the homework also removes all its media rows.
        assertEquals(0, media(id).size());
        // Only the seeded homework is listed afterwards.
        rows(open(HomeworkListActivity.class, next(list)), 1);
    }

    @Test
    public void savingNeedsTitleDetailAndASubjectButNoAttachment() throws Exception {
        while (backend.table("subjects").length() > 0) backend.table("subjects").remove(0);
        HomeWorkActivity form = open(HomeWorkActivity.class, new Intent().putExtra("work_status", "new"));
        // Waits for the subject request, so the form has finished loading before the first click.
        waitForAction("subject");
        EditText title = form.findViewById(R.id.titleEt);
        EditText detail = form.findViewById(R.id.detailEt);
        form.findViewById(R.id.submitButton).performClick();
        // A missing title is reported on the field itself, and no request is sent; `getError`
        // returns a CharSequence, hence `String.valueOf`.
        assertEquals("Enter title first!", String.valueOf(title.getError()));
        title.setText("Poem");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Enter detail first!", String.valueOf(detail.getError()));
        assertNull(lastRequest("homeworkinsert"));
        detail.setText("Learn the first verse.");
        form.findViewById(R.id.submitButton).performClick();
        // With no subject available, the insert request carries no subjectid at all.
        assertNull(waitForAction("homeworkinsert").get("subjectid"));
        waitUntil("the server's refusal", () -> "Please select or enter subjectid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.find("homework", "homeworkname", "Poem"));
        // After the server's refusal no row is stored and no screen starts.
        assertNull(shadowOf(form).getNextStartedActivity());

        // Restores the seeded tables, subjects included, for the second half.
        backend.reset();
        form = open(HomeWorkActivity.class, new Intent().putExtra("work_status", "new"));
        Spinner subjects = form.findViewById(R.id.subjectSpinner);
        waitUntil("subjects", () -> subjects.getCount() == 3);
        // Lets the default subject selection run before typing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) form.findViewById(R.id.titleEt)).setText("Poem");
        ((EditText) form.findViewById(R.id.detailEt)).setText("Learn the first verse.");
        form.findViewById(R.id.submitButton).performClick();
        HomeWorkActivity saving = form;
        waitUntil("the attachment screen", () -> shadowOf(saving).peekNextStartedActivity() != null);
        HomeworkImageActivity images = open(HomeworkImageActivity.class, next(form));
        // Finishing without any attachment is allowed.
        images.findViewById(R.id.doneButton).performClick();
        HomeworkListActivity list = open(HomeworkListActivity.class, new Intent());
        row(rows(list, 2), "Poem").findViewById(R.id.homeworkCv).performClick();
        DetailHomeworkActivity shown = open(DetailHomeworkActivity.class, next(list));
        // The detail of a homework without attachments shows no image entries.
        assertEquals(0, ((LinearLayout) shown.findViewById(R.id.imagesLayout)).getChildCount());
    }

    @Test
    public void editKeepsTheFilesAndReplacesTheTappedOne() throws Exception {
        HomeworkListActivity list = open(HomeworkListActivity.class, new Intent());
        row(rows(list, 1), "Plant cells").findViewById(R.id.editIv).performClick();
        confirm();
        HomeWorkActivity edit = open(HomeWorkActivity.class, next(list));
        Spinner subjects = edit.findViewById(R.id.subjectSpinner);
        // The seeded homework's subject must be reselected at position 1.
        waitUntil("the subject chosen", () -> subjects.getSelectedItemPosition() == 1);
        LinearLayout thumbs = edit.findViewById(R.id.chooseImgLayout);
        // Child 0 is the seeded photo's thumbnail and child 1 the seeded PDF's.
        ImageView photo = (ImageView) thumbs.getChildAt(0);
        ImageView pdf = (ImageView) thumbs.getChildAt(1);

        pdf.performClick();
        choose("Choose Pdf");
        // A minimal PDF whose bytes can be compared exactly with what the backend stores.
        byte[] worksheet = "%PDF-1.4\n% worksheet\n%%EOF\n".getBytes();
        // The "document" kind gives no file path, so the app must read the registered stream.
        pick(edit, "document", "worksheet.pdf", worksheet);
        waitUntil("the pdf saved", () -> "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The file stored at media row 2's path holds exactly the picked bytes.
        assertArrayEquals(worksheet, backend.file(path("2")));

        // Kept so the check below can show that replacing the photo leaves the PDF thumbnail's
        // drawable untouched.
        Object pdfIcon = pdf.getDrawable();
        photo.performClick();
        choose("Camera");
        camera(edit);
        // Media row 1 gets a new path once the camera photo replaces the seeded one.
        waitUntil("the photo replaced", () -> !path("1").equals("homework/plant-cell.png"));
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        assertSame(pdfIcon, pdf.getDrawable());

        ((EditText) edit.findViewById(R.id.titleEt)).setText("Animal and plant cells");
        edit.findViewById(R.id.submitButton).performClick();
        waitUntil("the edit saved", () -> "Animal and plant cells".equals(backend.find("homework", "homeworkid", "1").optString("homeworkname")));
        JSONObject row = backend.find("homework", "homeworkid", "1");
        assertEquals("1 1 2", row.getString("classid") + " " + row.getString("sectionid") + " " + row.getString("subjectid"));
        // Replacing files updates the existing media rows; it adds none.
        assertEquals(2, media("1").size());
        // The replaced PDF keeps the media type "pdf".
        assertEquals("pdf", backend.find("homeworkmedia", "mediaid", "2").getString("mediatype"));
    }

    @Test
    public void detailShowsOwnHomeworkAndOpensItsImageAndPdf() throws Exception {
        HomeworkListActivity list = open(HomeworkListActivity.class, new Intent());
        View row = row(rows(list, 1), "Plant cells");
        List<String> shownTexts = texts(row);
        // The class column may have spaces around its dash, so it is checked by pattern and
        // removed before comparing the rest.
        assertTrue(shownTexts.get(1), shownTexts.get(1).matches("V ?- ?A"));
        shownTexts.remove(1);
        assertEquals(List.of("Plant cells", "Science", "Draw and label a plant cell.", "2026-12-15", "2026-12-18"), shownTexts);
        row.findViewById(R.id.homeworkCv).performClick();
        DetailHomeworkActivity detail = open(DetailHomeworkActivity.class, next(list));
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("09:30"));
        LinearLayout shown = detail.findViewById(R.id.imagesLayout);
        waitUntil("the image from the server", () -> thumb(shown, 0).getDrawable() != null);
        thumb(shown, 0).performClick();
        // Tapping a thumbnail opens a dialog whose full image uses the same drawable object.
        ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.fullimage);
        assertSame(thumb(shown, 0).getDrawable(), full.getDrawable());
        thumb(shown, 1).performClick();
        // The PDF thumbnail offers "View Pdf", which opens the download screen at the file's
        // server URL.
        choose("View Pdf");
        Intent viewer = next(detail);
        assertEquals(DownloadWebActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/homework/plant-cell.pdf", viewer.getStringExtra("download_url"));
    }

    @Test
    public void editTakesACloudGalleryImageAndRefusesAnUnreadablePdfOrACameraWithoutPermission() throws Exception {
        HomeworkListActivity list = open(HomeworkListActivity.class, new Intent());
        row(rows(list, 1), "Plant cells").findViewById(R.id.editIv).performClick();
        confirm();
        HomeWorkActivity edit = open(HomeWorkActivity.class, next(list));
        LinearLayout thumbs = edit.findViewById(R.id.chooseImgLayout);
        thumbs.getChildAt(0).performClick();
        choose("Choose from Gallery");
        // The "cloud" kind answers queries with a display name only, so the image must come from
        // the stream.
        pick(edit, "cloud", "board.png", PHOTO);
        waitUntil("the photo replaced", () -> !path("1").equals("homework/plant-cell.png"));

        // Cleared so the check at the end sees only requests sent after the gallery pick.
        backend.requests.clear();
        thumbs.getChildAt(1).performClick();
        choose("Choose Pdf");
        // A file Uri for a file that was never written cannot be read.
        missing(edit);
        assertEquals("Pdf could not be read", ShadowToast.getTextOfLatestToast());
        // The stored PDF path stays as seeded after the failed pick.
        assertEquals("homework/plant-cell.pdf", path("2"));

        noCameraButStorage();
        thumbs.getChildAt(0).performClick();
        choose("Camera");
        // With the camera denied, what starts is not a capture; the screen asks for the permission
        // instead.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(edit).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        // Runs pending work, then confirms no media request was sent for the refused picks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(lastRequest("hwmedia"));
    }

    @Test
    public void attachmentsTakeACloudGalleryImageAndRefuseAnUnreadablePdfOrACameraWithoutPermission() throws Exception {
        // Opened directly for the seeded homework "1", which already has two media rows.
        HomeworkImageActivity images = open(HomeworkImageActivity.class, new Intent().putExtra("homewrk_id", "1"));
        images.findViewById(R.id.moreIv).performClick();
        choose("Choose from Gallery");
        pick(images, "cloud", "board.png", PHOTO);
        waitUntil("the gallery image kept", () -> media("1").size() == 3);

        images.findViewById(R.id.moreIv).performClick();
        choose("Choose Pdf");
        missing(images);
        assertEquals("Pdf could not be read", ShadowToast.getTextOfLatestToast());

        noCameraButStorage();
        images.findViewById(R.id.moreIv).performClick();
        choose("Camera");
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(images).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(images).getLastRequestedPermission().requestedPermissions[0]);
        // The layout holds only the gallery image's two entries; the refused PDF and camera added
        // nothing.
        assertEquals(2, ((LinearLayout) images.findViewById(R.id.chooseImgLayout)).getChildCount());
        assertEquals(3, media("1").size());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // `setup()` runs the activity through to visible, so its startup requests have been sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home's "Home Work" tile. */
    private static HomeworkListActivity fromHome(HomeActivity home) {
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        return open(HomeworkListActivity.class, next(home));
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Unlike a plain shadow call, this fails at once when no screen was started.
        assertNotNull("no screen started", intent);
        return intent;
    }

    private static RecyclerView rows(HomeworkListActivity list, int count) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The RecyclerView must lay out exactly `count` rows; a different count keeps waiting
        // until `waitUntil` gives up.
        waitUntil(count + " homework", () -> rows.getChildCount() == count);
        return rows;
    }

    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Returns the first row whose texts include the title.
            if (texts(rows.getChildAt(i)).contains(title)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static ImageView thumb(LinearLayout shown, int i) {
        // Each shown entry holds its image in a view with id `daynamicIv`.
        return shown.getChildAt(i).findViewById(R.id.daynamicIv);
    }

    private static List<JSONObject> media(String homeworkId) {
        return backend.where("homeworkmedia", "homeworkid", homeworkId);
    }

    private static String path(String mediaId) {
        // `optString` gives "" when the row has no mediapath.
        return backend.find("homeworkmedia", "mediaid", mediaId).optString("mediapath");
    }

    /** Taps the item with this label in the list dialog showing. */
    private static void choose(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their string form, so an adapter item counts when its
            // `toString` equals the label.
            if (label.equals(String.valueOf(items.getItem(i)))) {
                dialog.getListView().performItemClick(null, i, i);
                // Runs the work the click posted, such as starting the chosen picker.
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted.
        shadowOf(getMainLooper()).idle();
    }

    /** The camera app writes its photo into the file the app named, then returns. */
    private static void camera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same request: Robolectric lists it there too
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app leaves one empty file in the camera folder as the photo's target; a second empty
        // file would fail the count below.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles((d, n) -> new File(d, n).length() == 0);
        assertEquals(1, files.length);
        // Filling that file and returning an empty OK result imitates a camera that wrote to the
        // output file it was given.
        Files.write(files[0].toPath(), PHOTO);
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
    }

    /** The gallery ("media") or a file chooser ("document") returns a content Uri for this file. */
    private static void pick(Activity activity, String kind, String name, byte[] content) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same request: Robolectric lists it there too
        // Guards against a camera request reaching a helper meant for pickers.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // Written so the path `Picked` reports for the "media" kind exists.
        Files.write(new File(Picked.dir, name).toPath(), content);
        Uri uri = Uri.parse("content://" + Picked.AUTHORITY + "/" + kind + "/" + name);
        // Registering the stream lets the app read the content for every kind, including those
        // without a file path.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A file manager returns a file Uri for a file that cannot be read. */
    private static void missing(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // gone.pdf is never written, so reading this file Uri fails.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(Picked.dir, "gone.pdf"))));
    }

    /** The camera denied, storage allowed. */
    private static void noCameraButStorage() {
        // Denies only the camera while keeping storage granted, so the refusal comes from the
        // camera permission alone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static byte[] bytes(String path) {
        try {
            // Any read failure becomes an unchecked exception, so the static field can use this
            // method.
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Files picked on the device: gallery Uris name their file (the _data column), documents only stream (registered per Uri), as do cloud ones, which have no _data column. */
    public static final class Picked extends ContentProvider {
        /**
         * Must match the authority used when the provider is registered in `device` and in the
         * Uris `pick` builds.
         */
        static final String AUTHORITY = "com.peltaza.liveon.does.solution.test.picked";
        /**
         * Set by `device` before each test; every Uri's file is looked up here by its last path
         * segment.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            // Nothing to prepare; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For "cloud" Uris the requested columns are ignored and only a display name is
            // offered.
            if (uri.getPathSegments().get(0).equals("cloud")) projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                boolean media = uri.getPathSegments().get(0).equals("media");
                // The _data column gets the file's path for "media" Uris and null otherwise; any
                // other column gets the file name. Example: ".../document/worksheet.pdf" queried
                // for _data and display name gives null and "worksheet.pdf".
                row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? (media ? file(uri).getAbsolutePath() : null) : uri.getLastPathSegment();
            }
            cursor.addRow(row);
            return cursor;
        }

        private static File file(Uri uri) {
            // Maps a Uri to the file of the same name in `dir`.
            return new File(dir, uri.getLastPathSegment());
        }

        /**
         * The provider only answers queries; type, insert, delete and update report nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
