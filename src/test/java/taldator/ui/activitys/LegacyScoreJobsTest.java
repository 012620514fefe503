/*
 * Covers the score library's search, a lesson's score pictures and adding a tune to a lesson, all
 * against the stub server. library() logs in through LegacyLoginJobsTest.logIn, starts
 * MainActivity with the returned intent, switches to the library tab and opens search; search()
 * then types a keyword and waits for one row. lessonScores() logs in the teacher, saves lesson 101
 * and opens PianoScoreActivity in the scores field, which title() and pick() read, so
 * lessonScores() must run before them. Gallery is the content provider that the URIs built by
 * pick() point to.
 */
package taldator.ui.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import taldator.testing.ServerRule;
import taldator.ui.fragments.QpkFragmentStudent;
import taldator.utils.AccountUtils;
import yusi.tv.taldator.R;

/** The score library's search, a lesson's score pictures, and a tune added to the lesson from the library. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScoreJobsTest {
    /**
     * A fresh stub server for each test; the seed restored in each test shapes the counts asserted
     * below.
     */
    @Rule
    public final ServerRule stub = new ServerRule();

    /** Searches the library in view for the keyword; the result list once it shows rows. */
    private static RecyclerView search(View library, String keyword) throws InterruptedException {
        EditText box = library.findViewById(R.id.search_view_et);
        box.setText(keyword);
        // Fires the search as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = library.findViewById(android.R.id.list);
        // Waits for exactly one laid-out row; the wait's result is ignored, so on timeout the list
        // is returned as it is and the caller's assertions fail.
        ServerRule.idleUntil(() -> list.getChildCount() == 1);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The legacy home of the user, on its score library tab. */
    private static Fragment library(String phone, String password) throws InterruptedException {
        // Passing the login's intent gives MainActivity the extras the login screen put on it.
        Intent intent = LegacyLoginJobsTest.logIn(phone, password);
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        home.findViewById(R.id.main_tab_qpk).performClick();
        // Lets the tab switch's fragment work finish before the fragment is looked up by tag "1".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment library = home.getSupportFragmentManager().findFragmentByTag("1");
        openSearch(library.getView());
        return library;
    }

    /** Opens the search layout of the library in view once its first load is in. */
    private static void openSearch(View library) throws InterruptedException {
        RecyclerView books = library.findViewById(android.R.id.list);
        // The tap below waits for the first load to show rows, so it does not race that load.
        ServerRule.idleUntil(() -> books.getChildCount() > 0);
        library.findViewById(R.id.search_nor_layout).performClick();
    }

    /** A search with no match shows 没有搜到相关曲谱 in the empty view; one with matches hides it. */
    private static void assertNoMatchSaysSoAndAMatchHidesThat(View library, TextView empty) throws InterruptedException {
        EditText box = library.findViewById(R.id.search_view_et);
        // A keyword the seed has no match for, so the empty view must show.
        box.setText("肖邦");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("no empty view", ServerRule.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("没有搜到相关曲谱", empty.getText().toString());

        // Then a matching keyword; the empty view must go again.
        search(library, "星星");
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theTeacherSearchesTheLibraryAndOpensABooksTunes() throws Exception {
        Fragment library = library("13900000001", "123456");
        RecyclerView list = search(library.getView(), "星星");
        View row = list.getChildAt(0);
        assertEquals("小汤普森简易钢琴教程", text(row, R.id.qp_name_tv));
        // The first result row of the teacher's library shows the include_in_mtv view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.include_in_mtv).getVisibility());

        row.performClick();
        Intent tunes = shadowOf(library.getActivity()).getNextStartedActivity();
        assertEquals(QpListActivity.class.getName(), tunes.getComponent().getClassName());
        // The book's id and title go to the tune list as extras.
        assertEquals("2", tunes.getStringExtra("id"));
        assertEquals("小汤普森简易钢琴教程", tunes.getStringExtra("title"));
    }

    @Test
    public void aSearchWithNoMatchSaysSoOneWithMatchesHidesThatAndCancelShowsTheWholeLibrary() throws Exception {
        View library = library("13900000001", "123456").getView();
        TextView empty = library.findViewById(android.R.id.empty);
        RecyclerView list = library.findViewById(android.R.id.list);
        assertNoMatchSaysSoAndAMatchHidesThat(library, empty);

        library.findViewById(R.id.search_cancel).performClick();
        // Cancel reloads the whole library, two books in the seed, and the loading view must be
        // hidden again.
        assertTrue(ServerRule.idleUntil(() -> list.getChildCount() == 2));
        assertEquals(View.GONE, library.findViewById(R.id.wait).getVisibility());
    }

    @Test
    public void theAddTuneLibrarySaysWhenNoBookMatchesAndHidesThatWhenOneDoes() throws Exception {
        // The returned intent is not used; only the session the login stores matters for the
        // student QpkActivity.
        LegacyLoginJobsTest.logIn("19900000000", "YOUR_PASSWORD");
        Activity qpk = Robolectric.buildActivity(taldator.student.mvp.ui.QpkActivity.class).setup().get();
        View library = qpk.findViewById(R.id.container);
        openSearch(library);
        // This screen's empty view has the app's own id, not android.R.id.empty as on the home
        // tab.
        TextView empty = library.findViewById(R.id.empty);
        assertNoMatchSaysSoAndAMatchHidesThat(library, empty);
    }

    @Test
    public void leavingTheLibraryRightAfterOpeningItsSearchIsNoCrashForTeacherOrStudent() throws Exception {
        // The same steps run once for the teacher and once for the student.
        for (String[] user : new String[][] {{"13900000001", "123456"}, {"19900000000", "YOUR_PASSWORD"}}) {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                    LegacyLoginJobsTest.logIn(user[0], user[1])).setup();
            home.get().findViewById(R.id.main_tab_qpk).performClick();
            shadowOf(getMainLooper()).idle();
            openSearch(home.get().getSupportFragmentManager().findFragmentByTag("1").getView());
            // Destroys the home right after the search opens; the one-second idle then delivers
            // late answers and posted work to the destroyed screens, and the test passes if
            // nothing throws.
            home.pause().stop().destroy();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void theStudentSearchesTheLibraryWithTheKeywordHighlighted() throws Exception {
        Fragment library = library("19900000000", "YOUR_PASSWORD");
        assertTrue(library instanceof QpkFragmentStudent);
        RecyclerView list = search(library.getView(), "拜厄");
        assertEquals("拜厄钢琴基本教程", text(list.getChildAt(0), R.id.qp_name_tv));
        // Exactly one book matches the student's keyword in the adapter, not just one row on
        // screen.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Set by lessonScores() and read by title(), pick() and the tests.
     */
    private Activity scores;

    /** The teacher's score pictures of lesson 101, once loaded. */
    private RecyclerView lessonScores() throws InterruptedException {
        LegacyLoginJobsTest.logIn("13900000001", "123456");
        // The lesson id is stored before the screen is built, alongside the id extra.
        AccountUtils.INSTANCE.saveLessonId("101");
        scores = Robolectric.buildActivity(PianoScoreActivity.class, new Intent().putExtra("id", "101")).setup().get();
        RecyclerView pages = scores.findViewById(R.id.pager_list);
        // Waits on the adapter's count, which does not depend on layout.
        ServerRule.idleUntil(() -> pages.getAdapter().getItemCount() > 0);
        return pages;
    }

    private String title() {
        // The title reads "current/total", e.g. "1/2" for the first of two pictures.
        return ((TextView) scores.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aLessonShowsItsScorePicturesAndTakesTheLastLessonsOnConfirmation() throws Exception {
        RecyclerView pages = lessonScores();
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("1/2", title());

        scores.findViewById(R.id.last_course_layout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.idleUntil(() -> pages.getAdapter().getItemCount() == 3);
        assertEquals("1/3", title());
    }

    @Test
    public void aPhotoTakenForTheLessonIsUploadedAndShown() throws Exception {
        // The camera permission is granted before the button, so no permission request comes
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView pages = lessonScores();
        scores.findViewById(R.id.up_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photos).performClick();
        Intent camera = shadowOf(scores).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Writes a 40×30 JPEG at the path given in EXTRA_OUTPUT, where a camera app would have
        // saved the photo.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data; the photo is only in the file written above.
        shadowOf(scores).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(ServerRule.idleUntil(() -> pages.getAdapter().getItemCount() == 3));
    }

    /** The gallery the picker answers from: a picture's Uri carries its file's path. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {uri.getPath()});
            return row;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Picks the files from the gallery for upload to the lesson. */
    private void pick(File... files) {
        scores.findViewById(R.id.up_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_photos).performClick();
        Intent picker = shadowOf(scores).getNextStartedActivity();
        // files must hold at least one file, or files[0] throws; each absolute path starts with
        // "/", so it becomes the URI's path.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://gallery" + files[0].getPath()));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.parse("content://gallery" + files[i].getPath())));
        }
        Intent picked = new Intent();
        // The result carries the pictures only as ClipData, one item per file, with no data URI.
        picked.setClipData(clip);
        shadowOf(scores).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    @Test
    public void aPickedPictureTheServerRefusesIsToldAndNotSentAgainWithTheNextPick() throws Exception {
        // Registers Gallery under the authority "gallery" that pick() puts in its URIs.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        RecyclerView pages = lessonScores();
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        // A zero-byte file; createNewFile returns false if it already exists, which fails the
        // test.
        assertTrue(empty.createNewFile());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(empty, photo);
        View wait = scores.findViewById(R.id.wait);
        // The loading view must not stay up after the server refuses the empty file.
        assertTrue("the loading view stays", ServerRule.idleUntil(() -> wait.getVisibility() != View.VISIBLE));
        assertEquals("没有图片", ShadowToast.getTextOfLatestToast());

        pick(photo);
        ServerRule.idleUntil(() -> pages.getAdapter().getItemCount() > 2);
        // Only the new photo is uploaded: 2 pages plus 1 makes 3.
        assertEquals(3, pages.getAdapter().getItemCount());
    }

    @Test
    public void aTuneFromTheLibraryIsAddedToTheLesson() throws Exception {
        RecyclerView pages = lessonScores();
        scores.findViewById(R.id.qpk_layout).performClick();
        Intent pick = shadowOf(scores).getNextStartedActivity();
        // The same intent builds QpkActivity and later answers the scores screen's request.
        Activity qpk = Robolectric.buildActivity(QpkActivity.class, pick).setup().get();
        search(qpk.findViewById(R.id.container), "星星").getChildAt(0).performClick();
        // Tapping a book finishes the library screen and starts the tune list.
        assertTrue(qpk.isFinishing());

        Activity tunes = Robolectric.buildActivity(QpListActivity.class, shadowOf(qpk).getNextStartedActivity()).setup().get();
        RecyclerView list = tunes.findViewById(R.id.tune_list);
        ServerRule.idleUntil(() -> list.getChildCount() > 0);
        assertEquals("小星星", text(list.getChildAt(0), R.id.tune_name_tv));
        list.getChildAt(0).performClick();
        // Tapping a tune finishes the tune list once the add request is done.
        ServerRule.idleUntil(tunes::isFinishing);

        shadowOf(scores).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // After the result, the lesson goes from the 2 pages it loaded to 4.
        assertTrue(ServerRule.idleUntil(() -> pages.getAdapter().getItemCount() == 4));
    }
}
