/*
 * Before each test the teacher logs in through LegacyLoginJobsTest.logIn, MainActivity is built
 * with the returned intent, and the test waits until the lesson list shows rows. controller, home
 * and lessons hold that state for the tests. They check the lesson list and service number,
 * opening a lesson's scores, the first lesson's countdown halting with the home, dialing the
 * number, and starting a lesson into TrainingActivity. The classroom must show the peer's video,
 * report a client status and upload a log on leaving, as seen in the stub server's request logs.
 */
package taldator.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import taldator.testing.ServerRule;
import taldator.ui.activitys.LegacyLoginJobsTest;
import taldator.ui.activitys.MainActivity;
import taldator.ui.activitys.PianoScoreActivity;
import taldator.ui.activitys.TrainingActivity;
import taldator.utils.AccountUtils;
import yusi.tv.taldator.R;

/** The teacher's lesson list on the legacy home, and the classroom it opens. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomeJobsTest {
    @Rule
    public final ServerRule stub = new ServerRule();
    /**
     * Kept so a test can drive the home through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private Activity home;
    private RecyclerView lessons;

    @Before
    public void teacherLogsInAndTheHomeLoads() throws Exception {
        Intent intent = LegacyLoginJobsTest.logIn("13900000001", "123456");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        home = controller.get();
        lessons = home.findViewById(android.R.id.list);
        // Waits for laid-out rows, because the tests read views of row 0.
        ServerRule.idleUntil(() -> lessons.getChildCount() > 0);
    }

    @Test
    public void theTeacherSeesTheLessonsAndOpensTheFirstOnesScores() {
        // The seed holds three lessons for this teacher.
        assertEquals(3, lessons.getAdapter().getItemCount());
        assertEquals("小明", ((TextView) lessons.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // Only the end of the text is checked, so any text before the number is free.
        assertTrue(((TextView) home.findViewById(R.id.empty_phone_view)).getText().toString().endsWith("400-000-0000"));

        lessons.getChildAt(0).findViewById(R.id.check_music_score).performClick();
        Intent scores = shadowOf(home).getNextStartedActivity();
        assertEquals(PianoScoreActivity.class.getName(), scores.getComponent().getClassName());
        assertEquals("101", scores.getStringExtra("id"));
        // Opening scores also stores the lesson id that the scores screen reads.
        assertEquals("101", AccountUtils.INSTANCE.getLessonId());
    }

    @Test
    public void theFirstLessonsCountdownStopsWithTheHome() {
        // The view is kept before the home is destroyed, so its text can be read after.
        TextView minutes = lessons.getChildAt(0).findViewById(R.id.time_min_tv);
        controller.pause().stop().destroy();
        String shown = minutes.getText().toString();
        // Moves the looper clock three minutes on; a countdown still running would have changed
        // the minutes shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(shown, minutes.getText().toString());
    }

    @Test
    public void tappingTheServiceNumberDialsIt() {
        // The permission is granted, and the tap must still use ACTION_DIAL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.empty_phone_view).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void theTeacherStartsTheLessonAndTheClassroomJoinsAndLeavesTheRoom() throws Exception {
        // Camera and microphone are granted up front, so the classroom starts without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        lessons.getChildAt(0).findViewById(R.id.start_course).performClick();
        Intent classroom = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), classroom.getComponent().getClassName());
        // The classroom gets the student's account as peer and the lesson id, with is_teacher set.
        assertEquals("stu1", classroom.getStringExtra("peer_account"));
        assertTrue(classroom.getBooleanExtra("is_teacher", false));
        assertEquals("101", classroom.getStringExtra("id"));

        ActivityController<TrainingActivity> training = Robolectric.buildActivity(TrainingActivity.class, classroom).setup();
        ViewGroup large = training.get().findViewById(R.id.large_video);
        // Waits for a view to be added to the large video container.
        assertTrue("the peer's video is not shown", ServerRule.idleUntil(() -> large.getChildCount() > 0));
        // Each server log entry maps request parameter names to values; this waits for a request
        // whose urlparam is the client status path.
        assertTrue("no chat id reported", ServerRule.idleUntil(() -> stub.server.logs().stream()
                .anyMatch(log -> "taldator/log/clientstatus".equals(log.get("urlparam")))));

        training.pause().stop().destroy();
        // After teardown a request carrying a log_resource parameter must reach the server.
        assertTrue("no log uploaded on leaving", ServerRule.idleUntil(() -> stub.server.logs().stream()
                .anyMatch(log -> log.containsKey("log_resource"))));
    }
}
