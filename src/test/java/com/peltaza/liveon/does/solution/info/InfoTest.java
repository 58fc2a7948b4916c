/*
 * Robolectric tests that open the school app's information screens (circulars, downloads, events,
 * gallery, holidays and follow-us) against the `backend` inherited from AppTest. Each test signs
 * in, then opens a screen with `open`, which waits until the backend has logged a new request. It
 * follows launched screens with `next` and checks views, logged request parameters, toasts and
 * saved files. Holiday tests first rewrite the backend's holidays table with dates counted from
 * today. The waiting helpers alternate Robolectric looper steps with real sleeps, so background
 * loads and timers can progress between checks.
 */
package com.peltaza.liveon.does.solution.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.CircularActivity;
import com.peltaza.liveon.does.solution.activity.DetailGalleryActivity;
import com.peltaza.liveon.does.solution.activity.DownloadActivity;
import com.peltaza.liveon.does.solution.activity.DownloadWebActivity;
import com.peltaza.liveon.does.solution.activity.EventActivity;
import com.peltaza.liveon.does.solution.activity.EventDetailActivity;
import com.peltaza.liveon.does.solution.activity.FollowUsActivity;
import com.peltaza.liveon.does.solution.activity.GalleryActivity;
import com.peltaza.liveon.does.solution.activity.HolidayActivity;
import com.peltaza.liveon.does.solution.activity.HolidayDetailActivity;
import com.peltaza.liveon.does.solution.fragment.HolidayFragment;
import com.peltaza.liveon.does.solution.fragment.PastHolidayFragment;
import com.peltaza.liveon.does.solution.model.GalleryCategory;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31-J36: circulars, downloads, events, gallery, holidays and follow-us, against the stand-in. */
public class InfoTest extends AppTest {

    @Test
    public void circularsOfAChosenSessionListAndOneDownloadsToAFile() throws Exception {
        signIn();
        CircularActivity screen = open(CircularActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Spinner sessions = screen.findViewById(R.id.session_spinner);
        // The expected list alternates each row's title and date, so two circular rows give four
        // strings.
        waitUntil("circulars of 2026-27", () -> texts(list).equals(Arrays.asList(
                "Winter vacation notice", "14 Dec 2026", "Annual sports day", "20 Nov 2026")));
        // The spinner holds three sessions; positions 0, 1 and 2 are all used below.
        assertEquals(3, sessions.getAdapter().getCount());

        // As a choice in the spinner selects it.
        sessions.setSelection(1, false);
        waitUntil("circulars of 2025-26", () -> texts(list).equals(Arrays.asList("Result declaration", "28 Mar 2026")));
        // In this data, spinner position 1 is sent as ssessionid "2" and position 2 later as "3".
        assertEquals("2", lastRequest("circular").get("ssessionid"));
        assertEquals("device-token-1", lastRequest("circular").get("deviceid"));

        // Only the icon on the first row is clicked here; assertDownloaded then polls for the
        // toast and compares the file's bytes.
        list.getChildAt(0).findViewById(R.id.downloadIv).performClick();
        assertDownloaded("results-2026.pdf", "upload/circular/results-2026.pdf");

        // Clicking the card instead of the icon opens DownloadWebActivity with the full address,
        // built from baseUrl plus the served path.
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent view = next(screen);
        assertEquals(DownloadWebActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/upload/circular/results-2026.pdf", view.getStringExtra("download_url"));

        // A session with no circulars empties the list.
        sessions.setSelection(2, false);
        // Both the adapter count and the child count must reach zero, so old rows cannot linger
        // merely unbound.
        waitUntil("no circulars of 2024-25", () -> "3".equals(lastRequest("circular").get("ssessionid"))
                && list.getAdapter().getItemCount() == 0 && list.getChildCount() == 0);

        // Quick switches with the answers late: the session left at shows its circulars once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The four selections are made while this thread holds the backend's monitor, so any
        // backend work that synchronizes on it waits until all four are made.
        synchronized (backend) {
            // Clearing the log makes the later count of exactly four requests meaningful.
            backend.requests.clear();
            // The sequence 1, 0, 1, 0 ends on position 0, so the list must end with the 2026-27
            // circulars, not a late 2025-26 answer.
            for (int position : new int[]{1, 0, 1, 0}) {
                sessions.setSelection(position, false);
                // Each 100 ms looper step lets that selection's listener run before the next
                // selection.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        waitUntil("four answers", () -> backend.requests.size() == 4 && ShadowDialog.getShownDialogs().size() == dialogs + 4
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // One more looper step lets any result delivered late land before the list is compared.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("Winter vacation notice", "14 Dec 2026", "Annual sports day", "20 Nov 2026"), texts(list));

        // A load the server refuses leaves no circulars of the session before on screen.
        backend.table("sessions").remove(1);
        sessions.setSelection(1, false);
        waitUntil("the refusal", () -> ShadowToast.showedToast("Session not found"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // No rows may remain from position 0's circulars, which were on screen before the refused
        // load.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void downloadsListAndAFileIsViewedOrDownloaded() throws Exception {
        signIn();
        DownloadActivity screen = open(DownloadActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil("downloads", () -> texts(list).equals(Arrays.asList("Academic calendar 2026-27", "Staff leave form")));
        // The downloads request carries downloadid "1".
        assertEquals("1", lastRequest("download").get("downloadid"));

        list.getChildAt(0).findViewById(R.id.downloadIv).performClick();
        assertDownloaded("academic-calendar.pdf", "upload/download/academic-calendar.pdf");

        // A click on the whole second row, not its icon, opens the viewer for the leave form.
        list.getChildAt(1).performClick();
        Intent view = next(screen);
        String link = backend.baseUrl() + "/upload/download/leave-form.pdf";
        assertEquals(link, view.getStringExtra("download_url"));
        DownloadWebActivity web = Robolectric.buildActivity(DownloadWebActivity.class, view).setup().get();
        // The WebView loads the Google Docs viewer, with the file address encoded as its url
        // parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(link),
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // An address with a query of its own reaches the viewer whole.
        web = Robolectric.buildActivity(DownloadWebActivity.class, view.putExtra("download_url", link + "?v=2&lang=en")).setup().get();
        // getQueryParameter decodes the value, so this equality holds only if the inner "&lang=en"
        // was encoded and not split off as a parameter of the viewer address.
        assertEquals(link + "?v=2&lang=en",
                Uri.parse(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).getQueryParameter("url"));
    }

    @Test
    public void eventsListAndAnEventsImagesSlideUntilItsScreenCloses() throws Exception {
        signIn();
        EventActivity screen = open(EventActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list shows two events.
        waitUntil("junior events", () -> list.getChildCount() == 2);
        // A row's texts come in order: day, month and year, title, description.
        assertEquals(Arrays.asList("20", "Dec 2026", "Annual Day", "Songs, dances and a play by the junior classes."),
                texts(list.getChildAt(0)));
        assertEquals("Science Fair", text(list.getChildAt(1), R.id.title));
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.event_pic);
        // The thumbnail loads asynchronously, so the test polls until a drawable is set.
        waitUntil("thumbnail served", () -> thumbnail.getDrawable() != null);

        // An event with one image: one slide, one dot.
        list.getChildAt(1).findViewById(R.id.event_pic).performClick();
        // The detail screen is built from the intent the click launched, since Robolectric does
        // not start it on its own.
        ActivityController<EventDetailActivity> one = Robolectric.buildActivity(EventDetailActivity.class, next(screen)).setup();
        assertEquals("05 Dec 2026", text(one.get().getWindow().getDecorView(), R.id.de_event_date));
        assertEquals(1, ((ViewPager) one.get().findViewById(R.id.pager)).getAdapter().getCount());
        // The indicator has one child view per slide, so one image gives one dot.
        assertEquals(1, ((CircleIndicator) one.get().findViewById(R.id.indicator)).getChildCount());
        // The detail screen is torn down before the next one is built.
        one.pause().stop().destroy();

        list.getChildAt(0).performClick();
        ActivityController<EventDetailActivity> three = Robolectric.buildActivity(EventDetailActivity.class, next(screen)).setup();
        View detail = three.get().getWindow().getDecorView();
        assertEquals("Annual Day", text(detail, R.id.de_event_title));
        assertEquals("Songs, dances and a play by the junior classes.", text(detail, R.id.de_event_disc));
        ViewPager pager = three.get().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager creates its pages lazily, so the test waits for the first page to exist and
        // for its image to load.
        waitUntil("first slide served", () -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        int first = pager.getCurrentItem();
        // The slide timer runs in real time, so up to 16 real seconds are allowed for the current
        // item to change.
        waitLong("the slides move on", 16, () -> pager.getCurrentItem() != first);

        // Once the screen is gone its timer no longer moves the (shared) pager.
        three.pause().stop().destroy();
        // A one-element array lets the anonymous listener count moves, because a captured local
        // must be effectively final.
        int[] moves = {0};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                moves[0]++;
            }
        });
        // Six real seconds pass with the looper run every 50 ms; any timer tick that still fired
        // would select a page and be counted.
        idle(6);
        assertEquals(0, moves[0]);
    }

    @Test
    public void albumShowsItsPhotosAndAnEmptyAlbumSaysSo() throws Exception {
        signIn();
        GalleryActivity screen = open(GalleryActivity.class);
        GridView albums = screen.findViewById(R.id.gridview);
        // The three albums appear in this order, and the click on index 2 below opens the last
        // one, "Sports Day".
        waitUntil("albums", () -> texts(albums).equals(Arrays.asList("Annual Day 2026", "Science Fair", "Sports Day")));

        ImageView cover = albums.getChildAt(0).findViewById(R.id.itemIv);
        waitUntil("cover served", () -> cover.getDrawable() != null);
        // An album without a cover, bound to a recycled row: its own name, no other album's cover.
        ((GalleryCategory) albums.getAdapter().getItem(1)).imageUrl = "";
        // Row 0 is passed as convertView for position 1, the album whose cover was just blanked,
        // as a recycled grid row would be.
        View recycled = albums.getAdapter().getView(1, albums.getChildAt(0), albums);
        assertEquals("Science Fair", ((TextView) recycled.findViewById(R.id.itemNameTv)).getText().toString());
        // `cover` is row 0's ImageView, so a null drawable shows that the adapter cleared the
        // previous album's cover.
        assertNull(cover.getDrawable());
        // Position 0 is bound back into row 0, so the click below opens the first album.
        albums.getAdapter().getView(0, albums.getChildAt(0), albums);
        albums.getChildAt(0).findViewById(R.id.categoryCv).performClick();
        Intent intent = next(screen);
        assertEquals("1", intent.getStringExtra("gallery_id"));
        DetailGalleryActivity album = Robolectric.buildActivity(DetailGalleryActivity.class, intent).setup().get();
        // The action bar title is the album's name.
        assertEquals("Annual Day 2026", album.getSupportActionBar().getTitle());
        Gallery photos = album.findViewById(R.id.gallery);
        // The photo adapter is set only once the album's load answers, so the test waits for it.
        waitUntil("photos", () -> photos.getAdapter() != null && photos.getChildCount() > 0);
        assertEquals(3, photos.getAdapter().getCount());
        assertEquals("1", lastRequest("gallery").get("galleryid"));
        ImageView large = album.findViewById(R.id.selected_image);
        waitUntil("selected photo served", () -> large.getDrawable() != null
                && ((ImageView) photos.getSelectedView()).getDrawable() != null);

        albums.getChildAt(2).findViewById(R.id.categoryCv).performClick();
        DetailGalleryActivity empty = Robolectric.buildActivity(DetailGalleryActivity.class, next(screen)).setup().get();
        // The third album's request carries galleryid "3" and gets the "Data Not Found" toast.
        waitUntil("empty album", () -> "3".equals(lastRequest("gallery").get("galleryid"))
                && "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        // An empty album never gets an adapter.
        assertNull(((Gallery) empty.findViewById(R.id.gallery)).getAdapter());
    }

    @Test
    public void holidaysSplitByTodayIntoUpcomingAndPastAndOneShowsItsDays() throws Exception {
        signIn();
        // Relative days: Founders Day -30, Diwali break -20 to -18, Sports break -1 to +1, Winter
        // vacation +8 to +17.
        holidays(holiday("Founders Day", -30, -30), holiday("Diwali break", -20, -18),
                holiday("Sports break", -1, 1), holiday("Winter vacation", 8, 17));
        HolidayActivity screen = open(HolidayActivity.class);
        RecyclerView upcoming = list(screen, HolidayFragment.class);
        RecyclerView past = list(screen, PastHolidayFragment.class);
        // Sports break began yesterday but ends tomorrow, and it is expected among the upcoming
        // holidays, ahead of Winter vacation.
        waitUntil("upcoming", () -> titles(upcoming).equals(Arrays.asList("Sports break", "Winter vacation")));
        // Past holidays are expected most recent first: Diwali break ends at -18, Founders Day at
        // -30.
        waitUntil("past", () -> titles(past).equals(Arrays.asList("Diwali break", "Founders Day")));
        // A card's texts are title, description, first day, the separator " - " and last day.
        assertEquals(Arrays.asList("Winter vacation", "Winter vacation days", day(8), " - ", day(17)),
                texts(upcoming.getChildAt(1)));
        assertEquals("2", lastRequest("holiday").get("classid"));

        upcoming.getChildAt(1).performClick();
        HolidayDetailActivity detail = Robolectric.buildActivity(HolidayDetailActivity.class, next(screen)).setup().get();
        View shown = detail.getWindow().getDecorView();
        assertEquals(day(8), text(shown, R.id.holiday_date_from));
        assertEquals(day(17), text(shown, R.id.holiday_date_to));
        // Days 8 through 17 inclusive make 10 holidays.
        assertEquals("10", text(shown, R.id.no_of_holiday));
        assertEquals("Winter vacation days", text(shown, R.id.de_holiday_disc));
    }

    @Test
    public void aHolidayWithoutAPictureShowsTheDefaultOneInARecycledCard() throws Exception {
        signIn();
        // The second holiday gets an empty mediapath, so it has no picture of its own.
        holidays(holiday("Sports break", -1, 1), holiday("Winter vacation", 8, 17).put("mediapath", ""));
        HolidayActivity screen = open(HolidayActivity.class);
        RecyclerView upcoming = list(screen, HolidayFragment.class);
        waitUntil("upcoming", () -> titles(upcoming).equals(Arrays.asList("Sports break", "Winter vacation")));
        ImageView picture = upcoming.getChildAt(0).findViewById(R.id.holiday_pic);
        // The first card must show the served picture, not the default fasival drawable, before it
        // is reused.
        waitUntil("picture served", () -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.fasival);
        // Position 1 is bound into row 0's holder, as a scrolled list would recycle it.
        upcoming.getAdapter().bindViewHolder(upcoming.getChildViewHolder(upcoming.getChildAt(0)), 1);
        // The 500 ms step lets any pending image load for the card's previous holiday complete, so
        // the check below would catch it overwriting the default.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Winter vacation", text(upcoming.getChildAt(0), R.id.holiday_title));
        assertEquals(R.drawable.fasival, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noPastHolidaysThenNoUpcomingOnesEachSaySo() throws Exception {
        signIn();
        // A single future holiday leaves the past tab empty.
        holidays(holiday("Winter vacation", 8, 17));
        HolidayActivity screen = open(HolidayActivity.class);
        waitUntil("upcoming", () -> titles(list(screen, HolidayFragment.class)).equals(Arrays.asList("Winter vacation")));
        waitUntil("no past", () -> ShadowToast.showedToast("Past Data Not Found"));
        assertEquals(0, list(screen, PastHolidayFragment.class).getAdapter().getItemCount());

        holidays(holiday("Founders Day", -30, -30));
        // Clearing earlier toasts lets the next check see only this screen's "Upcoming Data Not
        // Found".
        ShadowToast.reset();
        HolidayActivity again = open(HolidayActivity.class);
        waitUntil("past", () -> titles(list(again, PastHolidayFragment.class)).equals(Arrays.asList("Founders Day")));
        waitUntil("no upcoming", () -> ShadowToast.showedToast("Upcoming Data Not Found"));
        assertEquals(0, list(again, HolidayFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void followUsLinksOpenTheirPages() {
        // No sign-in or backend wait is needed, because the links only launch view intents.
        FollowUsActivity screen = Robolectric.buildActivity(FollowUsActivity.class).setup().get();
        // Each link has an icon and a text view; `pages` gives the expected address at the same
        // index.
        int[] views = {R.id.facebook, R.id.facebook_txt, R.id.website, R.id.website_txt};
        String[] pages = {"https://www.facebook.com/examplepage/", "https://www.facebook.com/examplepage/",
                "http://www.site.example/", "http://www.site.example/"};
        for (int i = 0; i < views.length; i++) {
            screen.findViewById(views[i]).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type) {
        // The request count is taken before the build, so a load already logged cannot satisfy the
        // wait.
        int before = backend.requests.size();
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        // The helper returns once the screen's first request has been logged.
        waitUntil("first answer", () -> backend.requests.size() > before);
        return activity;
    }

    private static Intent next(Activity from) {
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity then consumes
        // it, so each launch is returned only once.
        waitUntil("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The file FileDownloader saved holds the bytes the backend serves at that path. */
    private static void assertDownloaded(String name, String servedPath) throws Exception {
        // The file is expected in the app's external Downloads directory, under the served file
        // name.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        waitUntil("download of " + name, () -> ("Downloaded to " + file.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        // The saved bytes must equal the bytes the backend serves at that path.
        assertArrayEquals(backend.file(servedPath), Files.readAllBytes(file.toPath()));
    }

    /** Like waitUntil, for conditions that take real seconds (the slide timer). */
    private static void waitLong(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        // Deadline in real time; each pass through idle(0) costs about 100 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(0);
        }
        // The condition is checked once more after the loop, so a timeout fails with the
        // description.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private static void idle(int seconds) throws InterruptedException {
        // do-while runs at least once, so idle(0) is one 50 ms looper step followed by a 50 ms
        // sleep.
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            // This advances the main looper's clock by 50 ms and runs the tasks due by then.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads, such as network loads and the slide timer,
            // time to progress.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private static RecyclerView list(FragmentActivity host, Class<? extends Fragment> type) {
        // The fragment must be attached and have created its view before its list can be looked
        // up.
        waitUntil(type.getSimpleName(), () -> find(host, type) != null && find(host, type).getView() != null);
        return find(host, type).getView().findViewById(R.id.recycler_view);
    }

    private static Fragment find(FragmentActivity host, Class<? extends Fragment> type) {
        // This returns the first attached fragment of the given class, or null if none is
        // attached.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        // Only children currently laid out are read, which on these short lists is every row.
        String[] out = new String[list.getChildCount()];
        for (int i = 0; i < out.length; i++) out[i] = text(list.getChildAt(i), R.id.holiday_title);
        return Arrays.asList(out);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String day(int plus) {
        // This uses the pattern "dd MMM yyyy" in the default locale, the same form as dates shown
        // elsewhere, such as "05 Dec 2026".
        return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()));
    }

    private static JSONObject holiday(String name, int from, int to) throws Exception {
        // LocalDate.toString gives ISO dates such as 2026-12-05; the keys are spelled as the
        // backend table stores them, and every row gets the same picture path unless it is
        // overwritten afterwards.
        return new JSONObject().put("classid", "").put("holidayname", name).put("discription", name + " days")
                .put("fromdate", LocalDate.now().plusDays(from).toString()).put("todate", LocalDate.now().plusDays(to).toString())
                .put("mediapath", "holidays/winter.png");
    }

    /** Replaces the backend's holidays with these (dates relative to today). */
    private static void holidays(JSONObject... rows) {
        // Rows are removed one at a time from index 0, so the backend's own array is emptied in
        // place rather than replaced.
        JSONArray table = backend.table("holidays");
        while (table.length() > 0) table.remove(0);
        for (JSONObject row : rows) table.put(row);
    }
}
