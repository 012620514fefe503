/*
 * Drives the student's lesson screens through Robolectric against the stub server held by
 * ServerRule: device check, calendar, upcoming lessons, after-class report, ranking, image viewer,
 * home and classroom. Before each test a student logs in through the app's own login request, and
 * the session is saved as the login screen saves it. Tests open a screen with open or startHome,
 * then poll with ServerRule.idleUntil until server data appears; waitForText does this by walking
 * the visible view tree for an exact text. They then tap views and check the Intent of the next
 * started activity, taken from next. Some tests reseed or stop the server, or run the looper for
 * real seconds, to show that timers, countdowns and playback end when a screen closes.
 */
package taldator.student.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import taldator.chat.chatbase.ChatSession;
import taldator.storage.SearchHistoryStore;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.mvp.model.entity.NewlyScheduleBean;
import taldator.student.mvp.model.entity.VIPNextCourseInfoBean;
import taldator.student.network.ApiClient;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.UserSessionUtil;
import taldator.testing.ServerRule;
import taldator.ui.activitys.PianoScoreActivity;
import taldator.ui.activitys.TrainingActivity;
import taldator.utils.MediaUtil;

import yusi.tv.taldator.R;

/** The student's lesson screens against the stand-in server, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w400dp-h1600dp")
public class LessonJobsTest {
    /**
     * JUnit needs a public field for a rule. Tests reach the running stub through stub.server and
     * reseed it through stub.restart.
     */
    @Rule
    public final ServerRule stub = new ServerRule();

    /**
     * Every test begins logged in as the default student, and tests that need a different account
     * log in again.
     */
    @Before
    public void logIn() throws Exception {
        logIn("19900000000", "YOUR_PASSWORD");
    }

    /** Logs in through the app's request and saves the session as LoginActivity does. */
    static void logIn(String phone, String password) throws InterruptedException {
        LoginBean[] bean = new LoginBean[1];
        // The subscriber only fills bean[0], and idleUntil keeps pumping until it is set. Errors
        // are only printed, so a failed login leaves bean[0] null and the next line throws.
        ApiClient.getInstance().login(phone, password).compose(RxTransformers.ioMainWithResult())
                .subscribe(b -> bean[0] = b, Throwable::printStackTrace);
        ServerRule.idleUntil(() -> bean[0] != null);
        // Both the login info and the session id are stored, matching what LoginActivity saves.
        UserSessionUtil.saveLoginInfo(bean[0].getPHPSESSID(), bean[0].getUserinfo());
        SearchHistoryStore.setSessionId(bean[0].getPHPSESSID());
    }

    /** Lets the screen load until it shows a view with the text; returns that view (or fails). */
    static TextView waitForText(Activity screen, String text) throws InterruptedException {
        // One list serves every poll, because find clears and refills it on each call.
        List<TextView> found = new ArrayList<>();
        // idleUntil yields only a boolean, so the tree is searched once more after the wait to get
        // the view itself. If the wait times out, view is null and the failure message lists every
        // text on screen.
        ServerRule.idleUntil(() -> find(screen.getWindow().getDecorView(), text, found) != null);
        TextView view = find(screen.getWindow().getDecorView(), text, found);
        assertTrue("no \"" + text + "\" on " + screen.getClass().getSimpleName() + ": " + texts(screen), view != null);
        return view;
    }

    private static TextView find(View view, String text, List<TextView> found) {
        // Without this clear, the views from earlier polls would pile up in the list.
        found.clear();
        collect(view, found);
        // Matches the whole text exactly and returns the first hit in depth-first order.
        return found.stream().filter(v -> v.getText().toString().equals(text)).findFirst().orElse(null);
    }

    /**
     * Collects the texts of visible, non-empty text views in tree order, for assertions and
     * failure messages.
     */
    static List<String> texts(Activity screen) {
        List<TextView> all = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), all);
        List<String> shown = new ArrayList<>();
        all.forEach(v -> shown.add(v.getText().toString()));
        return shown;
    }

    private static void collect(View view, List<TextView> into) {
        // Checks only this view's own visibility flag, but returning here also skips every child,
        // so text inside a hidden parent is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are left out, so a field still waiting for data does not
        // count as shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible, so tests
        // can tap its views straight away.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once. If nothing starts in time, the result is null.
        ServerRule.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void closingTheDeviceCheckWhileItPlaysTheRecordingStopsThePlayback() throws Exception {
        // The permission is granted first so the check dialog can record without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device_check.aac").getAbsolutePath();
        // Gives the player at the recording's path a 5000 ms length and no preparation delay, so
        // playback can start under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(5000, 0));
        CourseDetailsActivity details = open(CourseDetailsActivity.class, new Intent().putExtra("schedule_id", "101"));
        details.findViewById(R.id.check_device_bt).performClick();
        // The latest dialog may not yet be the check dialog, so the wait continues until it holds
        // start_check_tv.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.start_check_tv) != null);
        View check = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        check.findViewById(R.id.start_check_tv).performClick();
        check.findViewById(R.id.start_record_tv).performClick();
        // The record button's label changes to the stop-recording text once recording runs. The
        // next tap ends the recording, after which it should be playing.
        ServerRule.idleUntil(() -> "停止录音".contentEquals(((TextView) check.findViewById(R.id.start_record_tv)).getText()));
        check.findViewById(R.id.start_record_tv).performClick();
        assertTrue("the recording does not play", MediaUtil.getInstance().isPlaying());

        check.findViewById(R.id.close_btn).performClick();
        assertFalse(MediaUtil.getInstance().isPlaying());
    }

    @Test
    public void calendarListsTodaysLessonsAndTheirButtonOpensTheScore() throws Exception {
        CalendarCourseActivity calendar = open(CalendarCourseActivity.class, new Intent());

        // Tapping today's view-score button must open the score screen for lesson 101.
        waitForText(calendar, "查看曲谱").performClick();

        Intent score = next(calendar);
        assertEquals(PianoScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("101", score.getStringExtra("id"));
    }

    @Test
    public void upcomingLessonsAreGroupedByDayAndTheIconOpensTheCalendar() throws Exception {
        VIPHomeNextActivity upcoming = open(VIPHomeNextActivity.class, new Intent());

        waitForText(upcoming, "查看曲谱");
        List<String> shown = texts(upcoming);
        // Each day header must say one piano lesson, twice over, which shows that the upcoming
        // lessons fall on two days with one lesson each.
        assertEquals(shown.toString(), 2, shown.stream().filter(t -> t.contains("您有 1 节钢琴陪练课")).count());
        upcoming.findViewById(R.id.top_right_iv).performClick();
        assertEquals(CalendarCourseActivity.class.getName(), next(upcoming).getComponent().getClassName());
    }

    /** Restarts the server with a lesson on each of the next days, two pages of upcoming lessons in all. */
    private void twoPagesOfUpcomingLessons() throws Exception {
        // Adds 18 lessons, with ids 302 to 319, starting 2 to 19 days ahead (1440 minutes a day).
        // With the stock lessons, that fills two pages.
        JsonObject seed = new JsonParser().parse(ServerRule.stockSeed()).getAsJsonObject();
        for (int day = 2; day <= 19; day++) {
            seed.getAsJsonArray("lessons").add(new JsonParser().parse(
                    "{\"id\": " + (300 + day) + ", \"student\": 1, \"teacher\": 3, \"start_in_minutes\": " + day * 1440 + "}"));
        }
        stub.restart(seed.toString());
        // The login in @Before happened before the restart, so the student logs in again against
        // the new seed.
        logIn("19900000000", "YOUR_PASSWORD");
    }

    /** Runs the main looper for as many seconds, of its clock and of real time, for what other threads hand it. */
    static void runFor(int seconds) throws InterruptedException {
        // Ten rounds per second, each sleeping 100 ms of real time and advancing the looper clock
        // by 100 ms. runFor(2) therefore gives 20 rounds.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN") // a phone's height, which a page of ten lessons overfills
    public void upcomingLessonsJoinTheirTwoPagesLatestFirst() throws Exception {
        // A phone height keeps some rows off screen, so only scrolling to the end asks for the
        // second page.
        twoPagesOfUpcomingLessons();
        VIPHomeNextActivity upcoming = open(VIPHomeNextActivity.class, new Intent());
        RecyclerView list = upcoming.findViewById(android.R.id.list);
        // rows is read again on every poll below, so rows appended by the second page are counted.
        List<VIPNextCourseInfoBean> rows = ((BaseSectionQuickAdapter<VIPNextCourseInfoBean, ?>) list.getAdapter()).getData();

        // Each poll scrolls to the last row to trigger loading more. The wait ends once more than
        // 10 lesson rows, not headers, are listed, which means the second page has been joined.
        assertTrue(ServerRule.idleUntil(() -> {
            list.scrollToPosition(rows.size() - 1);
            return rows.stream().filter(row -> !row.isHeader).count() > 10;
        }));
        // The first ten characters of each header are compared as strings, and they must already
        // be in descending order, latest day first.
        List<String> days = rows.stream().filter(row -> row.isHeader).map(row -> row.header.substring(0, 10)).toList();
        assertEquals(days.stream().sorted(Comparator.reverseOrder()).toList(), days);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void upcomingLessonsStayListedWhenTheirNextPageFails() throws Exception {
        twoPagesOfUpcomingLessons();
        VIPHomeNextActivity upcoming = open(VIPHomeNextActivity.class, new Intent());
        RecyclerView list = upcoming.findViewById(android.R.id.list);
        waitForText(upcoming, "查看曲谱");

        // With the server stopped, the next-page request the scroll triggers cannot succeed. After
        // two seconds the loaded content must still be on screen.
        stub.server.stop();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runFor(2);
        assertTrue(upcoming.findViewById(R.id.content_layout).isShown());
    }

    @Test
    public void afterClassReportShowsTheTeachersSheetAndOpensItsScoreImages() throws Exception {
        // The report for lesson 91 shows the teacher's comment and one score image. Tapping the
        // image must open the viewer with that single URL from the server's files path, at
        // position 0.
        WorkTaskDetailsActivity report = open(WorkTaskDetailsActivity.class,
                new Intent().putExtra("lesson_id", 91));

        waitForText(report, "节奏很稳，注意左手力度。");
        assertTrue(texts(report).contains("小明的陪练课后单"));
        android.support.v7.widget.RecyclerView pictures = report.findViewById(R.id.puzi_list);
        ServerRule.idleUntil(() -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();

        Intent images = next(report);
        assertEquals(BigImageActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(1, images.getStringArrayListExtra("data").size());
        assertTrue(images.getStringArrayListExtra("data").get(0).startsWith(stub.server.url() + "files/"));
        assertEquals(0, images.getIntExtra("position", -1));
    }

    @Test
    public void theSheetsShareCardIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        // The share card is a fragment tagged "dialog". After the activity is recreated, that
        // fragment must be found again with a view of its own.
        ActivityController<WorkTaskDetailsActivity> report = Robolectric.buildActivity(WorkTaskDetailsActivity.class,
                new Intent().putExtra("lesson_id", 91)).setup();
        waitForText(report.get(), "节奏很稳，注意左手力度。");
        report.get().findViewById(R.id.share_iv).performClick();
        ServerRule.idleUntil(() -> report.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);

        report.recreate();
        assertTrue(ServerRule.idleUntil(
                () -> report.get().getSupportFragmentManager().findFragmentByTag("dialog").getView() != null));
    }

    @Test
    public void rankingShowsTheStudentsPlaceAndTheRankedStudents() throws Exception {
        RankingListActivity ranking = open(RankingListActivity.class, new Intent());

        waitForText(ranking, "第1名");
        List<String> shown = texts(ranking);
        assertTrue(shown.toString(), shown.contains("小明 | 已上3节课"));
        assertTrue(shown.toString(), shown.contains("小红"));
    }

    @Test
    public void imageViewerOpensAtTheTappedPageAndCountsIt() throws Exception {
        // Position 1 counts from zero and the counter from one, so the viewer must show "2/2".
        ArrayList<String> urls = new ArrayList<>(List.of(stub.server.url() + "files/p1", stub.server.url() + "files/p2"));
        BigImageActivity viewer = open(BigImageActivity.class,
                new Intent().putStringArrayListExtra("data", urls).putExtra("position", 1));

        waitForText(viewer, "2/2");
    }

    @Test
    public void closingTheAfterClassReportStopsItsAudioTimer() throws Exception {
        // java.util.Timer names its threads "Timer-", so this count before opening is the
        // baseline. After destroy, the count must fall back to it or below.
        long timers = timerThreads();
        ActivityController<WorkTaskDetailsActivity> report = Robolectric.buildActivity(WorkTaskDetailsActivity.class,
                new Intent().putExtra("lesson_id", 91)).setup();
        waitForText(report.get(), "节奏很稳，注意左手力度。");

        report.pause().stop().destroy();
        assertTrue(ServerRule.idleUntil(() -> timerThreads() <= timers));
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    static MainActivity openHome() {
        return startHome().get();
    }

    static ActivityController<MainActivity> startHome() {
        // Storage permissions are granted before setup so the home screen opens without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    }

    @Test
    public void boughtHomeShowsTodaysLessonsAndItsDateIconOpensTheCalendar() throws Exception {
        MainActivity home = openHome();

        waitForText(home, "查看曲谱");
        assertTrue(texts(home).contains("今日课程"));
        home.findViewById(R.id.date_all_iv).performClick();
        assertEquals(CalendarCourseActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void trialHomeShowsTheTrialLessonAndItsButtonOpensTheScore() throws Exception {
        // This second account is the trial student. Its home waits until the date text is filled
        // and the view-score button is shown, and that button opens lesson 103.
        logIn("13800000001", "123456");
        MainActivity home = openHome();

        ServerRule.idleUntil(() -> home.findViewById(R.id.date_tv) != null
                && ((TextView) home.findViewById(R.id.date_tv)).length() > 0 && home.findViewById(R.id.check_qupu_tv).isShown());
        home.findViewById(R.id.check_qupu_tv).performClick();

        Intent score = next(home);
        assertEquals(PianoScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("103", score.getStringExtra("id"));
    }

    @Test
    public void theTrialLessonOnTheOtherChannelOpensTheAgoraClassroom() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Logs in through the login screen with an SMS code and checks that home comes next.
        // Camera and microphone are granted before the classroom is opened.
        AccountSteps.smsLogin(login, "13800000001", stub.server);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        MainActivity home = openHome();
        ServerRule.idleUntil(() -> home.findViewById(R.id.enter_room_tv) != null
                && home.findViewById(R.id.enter_room_tv).isShown());
        home.findViewById(R.id.enter_room_tv).performClick();

        Intent classroom = next(home);
        assertEquals(TrainingActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals("103", classroom.getStringExtra("id"));
        open(TrainingActivity.class, classroom);
        // The classroom counts as joined once the call session's channel id equals the lesson id,
        // 103.
        assertTrue("the Agora channel is not joined", ServerRule.idleUntil(
                () -> "103".equals(ChatSession.CallSession.INSTANCE.getChannelId())));
    }

    @Test
    public void closingTheHomeStopsTheLessonCountdown() throws Exception {
        ActivityController<MainActivity> home = startHome();
        waitForText(home.get(), "上课倒计时");
        RecyclerView lessons = home.get().findViewById(android.R.id.list);
        // Keeps the first lesson's bean so its countdown text can still be read after the screen
        // is gone.
        NewlyScheduleBean.ListBean next = (NewlyScheduleBean.ListBean) ((BaseQuickAdapter<?, ?>) lessons.getAdapter()).getData().get(0);

        home.pause().stop().destroy();
        // The countdown is blanked after destroy. If it is still blank two seconds later, nothing
        // is updating it anymore.
        next.setCountdown_tv("");
        runFor(2);
        assertEquals("", next.getCountdown_tv());
    }

    @Test
    public void leavingTheClassroomSendsItsLogWithTheChineseLinesReadable() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        MainActivity home = openHome();
        waitForText(home, "进入教室").performClick();
        ActivityController<TrainingActivity> classroom = Robolectric.buildActivity(TrainingActivity.class, next(home)).setup();
        ViewGroup large = classroom.get().findViewById(R.id.large_video);
        // A child in the large video container shows that the classroom has joined a room before
        // it is closed.
        assertTrue("the classroom joins no room", ServerRule.idleUntil(() -> large.getChildCount() > 0));
        classroom.pause().stop().destroy();

        String[] log = new String[1];
        // Waits for a log report from the server that carries a "log_resource" URL and keeps that
        // URL.
        assertTrue("no log sent", ServerRule.idleUntil(() -> stub.server.logs().stream()
                .anyMatch(l -> (log[0] = l.get("log_resource")) != null)));
        try (InputStream in = new URL(log[0]).openStream()) {
            // Decoded as UTF-8, the downloaded log must contain the expected Chinese line
            // unchanged.
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("网易-离开房间成功"));
        }
    }

    @Test
    public void afterClassTabListsTheSheetsOpensOneAndLinksTheRanking() throws Exception {
        MainActivity home = openHome();
        // The wait for the fragment tagged "0_vip" makes sure home has added its first page before
        // tab 1, the after-class tab, is selected.
        ServerRule.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("0_vip") != null);
        ((TabLayout) home.findViewById(R.id.navigation)).getTabAt(1).select();

        waitForText(home, "查看课后单").performClick();
        Intent sheet = next(home);
        assertEquals(WorkTaskDetailsActivity.class.getName(), sheet.getComponent().getClassName());
        // The sheet button must open the report for lesson 92, and the ranking link must open the
        // ranking screen.
        assertEquals(92, sheet.getIntExtra("lesson_id", 0));
        waitForText(home, "学习榜").performClick();
        assertEquals(RankingListActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
