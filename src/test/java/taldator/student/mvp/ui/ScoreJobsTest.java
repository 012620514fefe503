/*
 * Covers the score screens of a lesson: deleting scores from the course details and edit screens,
 * browsing and searching the library, adding a book's ticked tunes to a lesson, opening the page
 * viewer, and uploading a camera photo. Screens are opened through LessonJobsTest helpers and
 * driven with row, confirm and idleUntil, which pump the main looper until the UI or server
 * catches up. Results are checked on the server through lessonScores, which goes through the app's
 * own request. The asserted counts show that lessons 101 and 102 start with two scores each.
 */
package taldator.student.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldator.student.mvp.ui.LessonJobsTest.next;
import static taldator.student.mvp.ui.LessonJobsTest.open;
import static taldator.student.mvp.ui.LessonJobsTest.runFor;
import static taldator.student.mvp.ui.LessonJobsTest.texts;
import static taldator.student.mvp.ui.LessonJobsTest.waitForText;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import taldator.student.cache.MusicscoreCache;
import taldator.student.mvp.model.entity.MusicscoreList;
import taldator.student.network.ApiClient;
import taldator.student.rx.RxTransformers;
import taldator.testing.ServerRule;

import yusi.tv.taldator.R;

/** The score screens of a lesson against the stand-in server, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w400dp-h1600dp")
public class ScoreJobsTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    @Before
    public void logIn() throws Exception {
        // The cache is cleared before every test so scores kept from an earlier test in the same
        // process are not shown.
        MusicscoreCache.clear();
        LessonJobsTest.logIn("19900000000", "YOUR_PASSWORD");
    }

    /** Restarts the server with more tunes (第3条 on) in book 1, 拜厄钢琴基本教程, each with these pages. */
    private void addTunesToTheFirstBook(int count, String pages) throws Exception {
        // getAsJsonArray returns the nested array itself, so tunes added below land inside seed
        // and reach the server through seed.toString().
        JsonObject seed = new JsonParser().parse(ServerRule.stockSeed()).getAsJsonObject();
        JsonArray tunes = seed.getAsJsonArray("books").get(0).getAsJsonObject().getAsJsonArray("tunes");
        // Ids and names continue past the book's two stock tunes: a count of 12 adds ids 103 to
        // 114, named 第3条 to 第14条.
        for (int i = 3; i < 3 + count; i++) {
            // pages is spliced in as raw JSON, so callers pass an array literal such as ["p1"] or
            // [].
            tunes.add(new JsonParser().parse("{\"id\": " + (100 + i) + ", \"name\": \"第" + i + "条\", \"pages\": " + pages + "}"));
        }
        // After the restart the test logs in again, which also clears the score cache, so it runs
        // against the new seed.
        stub.restart(seed.toString());
        logIn();
    }

    /** Opens book 1's tunes for the lesson, once the search box's first, empty text has reloaded them. */
    private static QuPuDetailsActivity openTheFirstBook(String lesson) throws InterruptedException {
        QuPuDetailsActivity tunes = open(QuPuDetailsActivity.class, new Intent().putExtra("schedule_id", lesson)
                .putExtra("book_id", "1").putExtra("title", "拜厄钢琴基本教程"));
        // row waits until the first row exists, and runFor then gives the reload triggered by the
        // search box time to settle before the rows are used.
        row(tunes, R.id.recyclerview, 0);
        runFor(1);
        return tunes;
    }

    /** The score pictures of a lesson, read back through the app's own request. */
    private static List<MusicscoreList.ListBean> lessonScores(String lesson) throws InterruptedException {
        // A one-slot array lets the lambda store the response, since a lambda cannot assign a
        // local variable.
        Object[] answer = new Object[1];
        Observable<MusicscoreList> request = ApiClient.musicscoreApi().getScheduleMusicscores(lesson);
        // ioMainScheduler delivers on the main looper, which idleUntil pumps. An error is only
        // printed and leaves the slot null.
        request.compose(RxTransformers.ioMainScheduler()).subscribe(a -> answer[0] = a, Throwable::printStackTrace);
        ServerRule.idleUntil(() -> answer[0] != null);
        return ((MusicscoreList) answer[0]).getList();
    }

    /** Answers the camera with a 2400×1800 photo of about 2 MB, as a phone's camera takes it. */
    static void takePhoto(Activity screen, Intent camera) throws Exception {
        // Random pixels from the fixed seed 1 keep the JPEG large, near 2 MB, and make it the same
        // on every run; the array holds 2400 × 1800 = 4,320,000 ints.
        Bitmap photo = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        photo.setPixels(new Random(1).ints(2400 * 1800).toArray(), 0, 2400, 0, 0, 2400, 1800);
        // The photo is written to the path of the EXTRA_OUTPUT Uri the app put in the camera
        // intent, as a real camera app would.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        // RESULT_OK is delivered with null data because the picture is already in the output file.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void confirm() throws InterruptedException {
        // The test waits until the newest dialog is an AlertDialog, so an earlier dialog of
        // another kind is not the one clicked.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * index counts laid-out children, not adapter positions, so after scrolling, index 0 is the
     * first visible row.
     */
    private static View row(Activity screen, int list, int index) throws InterruptedException {
        RecyclerView rows = screen.findViewById(list);
        // The test waits until the list has laid out more than index children, so getChildAt does
        // not return null while data is still loading.
        ServerRule.idleUntil(() -> rows.getChildCount() > index);
        return rows.getChildAt(index);
    }

    @Test
    public void courseDetailsShowTheLessonsScoresAndDeleteOne() throws Exception {
        CourseDetailsActivity details = open(CourseDetailsActivity.class,
                new Intent().putExtra("schedule_id", "101"));

        waitForText(details, "第1条");
        row(details, R.id.recyclerview, 0).findViewById(R.id.delete_btn).performClick();
        // Deleting asks for confirmation first; the positive button performs the delete.
        confirm();

        ServerRule.idleUntil(() -> !texts(details).contains("第1条"));
        assertFalse(texts(details).contains("第1条"));
        // The lesson is empty afterwards, which shows 第1条 was the only score the details screen
        // listed for 101.
        assertTrue(lessonScores("101").isEmpty());
    }

    @Test
    public void editingScoresRemovesOneAndSavesTheRest() throws Exception {
        assertEquals(2, lessonScores("101").size());
        EdQupuActivity edit = open(EdQupuActivity.class, new Intent().putExtra("schedule_id", "101"));

        // Row 1 is deleted, then the save in the top bar asks for its own confirmation, which is
        // why confirm is called twice.
        row(edit, R.id.recyclerview, 1).findViewById(R.id.delete_btn).performClick();
        confirm();
        edit.findViewById(R.id.top_right_tv).performClick();
        confirm();

        ServerRule.idleUntil(edit::isFinishing);
        assertTrue(edit.isFinishing());
        // Two scores less the deleted one leaves 1 on the server.
        assertEquals(1, lessonScores("101").size());
    }

    @Test
    public void libraryListsTheBooksAndOpensOnesTunesForTheLesson() throws Exception {
        QuPuLibraryActivity library = open(QuPuLibraryActivity.class, new Intent().putExtra("schedule_id", "101"));

        waitForText(library, "小汤普森简易钢琴教程");
        // Row 0 is book 1, 拜厄钢琴基本教程, as the extras below show; the test only waits for the other
        // book's text as a sign that the list has loaded.
        row(library, R.id.recyclerview, 0).performClick();

        Intent tunes = next(library);
        assertEquals(QuPuDetailsActivity.class.getName(), tunes.getComponent().getClassName());
        assertEquals("101", tunes.getStringExtra("schedule_id"));
        assertEquals("1", tunes.getStringExtra("book_id"));
        assertEquals("拜厄钢琴基本教程", tunes.getStringExtra("title"));
    }

    @Test
    public void searchingTheLibraryShowsTheBooksWithTheKeyword() throws Exception {
        QuPuLibraryActivity library = open(QuPuLibraryActivity.class, new Intent().putExtra("schedule_id", "101"));
        EditText search = library.findViewById(R.id.search_et);
        search.setText("小星星");
        // Sending IME_ACTION_SEARCH to the field acts like the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent found = next(library);
        QuPuSearchResultActivity result = open(QuPuSearchResultActivity.class, found);

        waitForText(result, "小汤普森简易钢琴教程");
        assertFalse(texts(result).contains("拜厄钢琴基本教程"));
    }

    @Test
    public void tickedTunesOfABookAreAddedToTheLesson() throws Exception {
        QuPuDetailsActivity tunes = openTheFirstBook("102");

        waitForText(tunes, "第1条");
        // Ticking 第1条 and adding it brings lesson 102 from two scores to the three asserted below.
        row(tunes, R.id.recyclerview, 0).findViewById(R.id.select_cb).performClick();
        tunes.findViewById(R.id.add_qupu_layout).performClick();

        ServerRule.idleUntil(tunes::isFinishing);
        assertTrue(tunes.isFinishing());
        assertEquals(3, lessonScores("102").size());
    }

    @Test
    public void aTuneTheLessonHasIsShownLockedAndIsNotAddedAgain() throws Exception {
        // Course details for 102 are loaded first; 第2条 is the tune the lesson already has, and row
        // 1 of the tunes screen must then show it ticked and disabled.
        waitForText(open(CourseDetailsActivity.class, new Intent().putExtra("schedule_id", "102")), "第2条");
        QuPuDetailsActivity tunes = openTheFirstBook("102");

        CheckBox added = row(tunes, R.id.recyclerview, 1).findViewById(R.id.select_cb);
        assertTrue(added.isChecked() && !added.isEnabled());
        row(tunes, R.id.recyclerview, 0).findViewById(R.id.select_cb).performClick();
        // The counter counts only new ticks, so it reads 1 even though the locked tune is also
        // checked.
        waitForText(tunes, "已选择1个曲谱");
        tunes.findViewById(R.id.add_qupu_layout).performClick();

        ServerRule.idleUntil(tunes::isFinishing);
        // Two scores plus one new one makes 3, so the locked tune was not sent a second time.
        assertEquals(3, lessonScores("102").size());
    }

    @Test
    @Config(qualifiers = "zh-rCN") // a phone's height, on which a book of 14 tunes scrolls
    public void aTickedTuneStaysTickedWhenItsRowIsScrolledAway() throws Exception {
        // Twelve one-page tunes plus the two stock tunes make the 14 rows the smaller screen has
        // to scroll through.
        addTunesToTheFirstBook(12, "[\"p1\"]");
        QuPuDetailsActivity tunes = openTheFirstBook("102");
        row(tunes, R.id.recyclerview, 0).findViewById(R.id.select_cb).performClick();
        waitForText(tunes, "已选择1个曲谱");

        RecyclerView rows = tunes.findViewById(R.id.recyclerview);
        // Each pass scrolls by one row's height, 14 in all, enough to push row 0 off screen and
        // rebind its view; idleUntil(() -> true) lets posted layout work run between scrolls.
        for (int i = 0; i < 14; i++) {
            rows.scrollBy(0, rows.getChildAt(0).getHeight());
            ServerRule.idleUntil(() -> true);
        }
        // The texts list is the failure message, so a failure shows what the screen did display.
        assertTrue(texts(tunes).toString(), texts(tunes).contains("已选择1个曲谱"));
    }

    @Test
    public void browsingABookATuneWithoutPagesOpensNoViewer() throws Exception {
        // The added tune, 第3条, has no pages and sits at row 2 after the two stock tunes.
        addTunesToTheFirstBook(1, "[]");
        // No schedule_id is passed, so the screen is only browsed, not adding to a lesson.
        QuPuDetailsActivity tunes = open(QuPuDetailsActivity.class, new Intent().putExtra("book_id", "1"));

        row(tunes, R.id.recyclerview, 2).performClick();
        // A null next started activity means the click on the page-less tune opened no viewer.
        assertNull(shadowOf(tunes).getNextStartedActivity());
        row(tunes, R.id.recyclerview, 0).performClick();

        Intent viewer = next(tunes);
        assertEquals(BigImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The first stock tune's two pages are passed to the viewer in the "data" list.
        assertEquals(2, viewer.getStringArrayListExtra("data").size());
    }

    @Test
    public void clearingThePhotosLeavesNothingToUpload() throws Exception {
        // Camera and storage permissions are granted before the screen opens, so taking a photo
        // does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UploadingPhotosActivity upload = open(UploadingPhotosActivity.class, new Intent().putExtra("schedule_id", "101"));
        row(upload, R.id.recyclerview, 0).findViewById(R.id.img_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photos).performClick();
        takePhoto(upload, next(upload));
        // The upload button is enabled only while at least one photo is present.
        assertTrue(upload.findViewById(R.id.add_qupu_tv).isEnabled());

        upload.findViewById(R.id.del_all_iv).performClick();
        confirm();
        // Clearing every photo after confirmation disables the upload button again.
        assertFalse(upload.findViewById(R.id.add_qupu_tv).isEnabled());
    }

    @Test
    public void aCameraPhotoIsUploadedToTheLesson() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UploadingPhotosActivity upload = open(UploadingPhotosActivity.class, new Intent().putExtra("schedule_id", "101"));
        ((EditText) upload.findViewById(R.id.qupu_name_et)).setText("小星星");
        row(upload, R.id.recyclerview, 0).findViewById(R.id.img_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photos).performClick();
        takePhoto(upload, next(upload));
        upload.findViewById(R.id.add_qupu_tv).performClick();

        assertEquals(CourseDetailsActivity.class.getName(), next(upload).getComponent().getClassName());
        // The uploaded photo adds one score to lesson 101's two.
        assertEquals(3, lessonScores("101").size());
    }
}
