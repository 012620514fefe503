/*
 * Runs the app under Robolectric with native graphics against a server run by ServerRule. It goes
 * from the launcher splash to a home screen and into the classroom as a student, as a teacher,
 * with the server down, and while checking the update prompt. splashThenHome builds the splash
 * from a launcher intent, then builds whatever screen it starts. waitForNextScreen and waitForText
 * poll through ServerRule.idleUntil until an intent or a text appears, while texts and find walk
 * the view tree for visible text.
 */
package taldator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import taldator.student.mvp.ui.CommonSettingActivity;
import taldator.testing.ServerRule;
import taldator.ui.activitys.GuideActivity;
import taldator.ui.activitys.MainActivity;
import taldator.ui.activitys.StartTestActivity;
import taldator.ui.activitys.TrainingActivity;
import taldator.ui.fragments.QpkFragment;
import yusi.tv.taldator.R;

/**
 * The start: the launcher against the stand-in server, screen by screen, as the README's start command runs it
 * (with -Dstart.picture=FILE it also writes a picture of the home).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test, so a seed changed in one
     * test doesn't carry into the next.
     */
    @Rule
    public final ServerRule stub = new ServerRule();

    @Test
    public void launcherLogsInOpensTheStudentHomeWithTheServersLessonsAndEntersTheClassroom() throws Exception {
        Activity screen = splashThenHome();
        List<String> shown = waitForText(screen, "进入教室");
        // The home is drawn into a PNG only when the start.picture property names a file;
        // otherwise the test just asserts.
        String picture = System.getProperty("start.picture");
        if (picture != null) {
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture of " + screen.getClass().getSimpleName() + ": " + picture);
        }
        // The student home is a different MainActivity from the imported one, which is why the
        // full class name is used.
        assertEquals(taldator.student.mvp.ui.MainActivity.class, screen.getClass());
        assertTrue(shown.toString(), shown.contains("王老师"));

        // find matches only a visible TextView whose whole text equals the label, so the click
        // lands on the button that is shown.
        find(screen.getWindow().getDecorView(), "进入教室").performClick();
        Intent classroom = enterClassroom(screen);
        // The classroom intent must carry lesson "101", audio channel 0 and a non-teacher role.
        // The defaults -1 and true make a missing extra fail.
        assertEquals("101", classroom.getStringExtra("id"));
        assertEquals(0, classroom.getIntExtra("audio_channel", -1));
        assertFalse(classroom.getBooleanExtra("is_teacher", true));
    }

    @Test
    public void aTeacherAfterTheSplashSeesTheTeachersTabsAndStartsTheLesson() throws Exception {
        // Swaps two seeded accounts' credentials, so the login the app uses now belongs to the
        // other account, which the assertions expect to be a teacher. restart reloads the server
        // with this seed before any screen is built.
        stub.restart(ServerRule.stockSeed()
                .replace("\"19900000000\", \"password\": \"YOUR_PASSWORD\"", "\"13900000009\", \"password\": \"123456\"")
                .replace("\"13900000001\", \"password\": \"123456\"", "\"19900000000\", \"password\": \"YOUR_PASSWORD\""));

        Activity screen = splashThenHome();
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(((MainActivity) screen).getSupportFragmentManager().findFragmentByTag("1") instanceof QpkFragment);
        waitForText(screen, "开始上课");
        find(screen.getWindow().getDecorView(), "开始上课").performClick();
        Intent classroom = enterClassroom(screen);
        assertEquals("101", classroom.getStringExtra("id"));
        // The default here is false, so only an explicit teacher flag passes.
        assertTrue(classroom.getBooleanExtra("is_teacher", false));
    }

    @Test
    public void withNoServerToLogInTheSplashGoesOnToTheGuide() throws Exception {
        // With the server stopped, login can't succeed, and the splash must still move on, to the
        // guide rather than to a home.
        stub.server.stop();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent next = waitForNextScreen(Robolectric.buildActivity(StartTestActivity.class, launch).setup().get());
        assertNotNull("the splash stays", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    /** From the launcher through the splash to the home it opens, built as the system would. */
    private static Activity splashThenHome() throws Exception {
        // Grants storage, camera and microphone before the splash starts, so the screens'
        // permission checks find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(StartTestActivity.class, launch).setup().get();
        show(splash);
        Intent next = waitForNextScreen(splash);
        assertNotNull("the splash opens no screen", next);
        // The next screen is built from the class named in the splash's intent and with that
        // intent, so whichever home the splash chose, student or teacher, comes out.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** The classroom the home opens on a tap, which must show itself in the room (the peer's video frame). */
    private static Intent enterClassroom(Activity home) throws Exception {
        Intent classroom = waitForNextScreen(home);
        assertNotNull("the tap opens no classroom", classroom);
        // Only an intent for TrainingActivity counts as the classroom.
        assertEquals(TrainingActivity.class.getName(), classroom.getComponent().getClassName());
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, classroom).setup().get();
        ViewGroup large = training.findViewById(R.id.large_video);
        // The room counts as joined once a view has been added to the large video container.
        // idleUntil gives false when that doesn't happen in time.
        assertTrue("the classroom joins no room", ServerRule.idleUntil(() -> large.getChildCount() > 0));
        show(training);
        return classroom;
    }

    @Test
    public void startOffersNoUpdateToTheSeedsCurrentVersionWhichTheSettingsShow() throws Exception {
        // Package installs are allowed, so that setting can't be the reason an update dialog is
        // missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        waitForText(splashThenHome(), "王老师");

        // Runs the main looper until it is idle, so a dialog posted after the home loaded is
        // already shown before the dialogs are searched.
        shadowOf(getMainLooper()).idle();
        // No shown dialog may offer 1.0.0 as a new version, and the settings screen must show that
        // same version as the current one.
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView(), new ArrayList<>()).contains("发现新版本 1.0.0")));
        Activity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.version_tv)).getText().toString());
    }

    /** The next screen the splash starts, or null when it starts none within half a minute. */
    private static Intent waitForNextScreen(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array keeps the value from inside the lambda. getNextStartedActivity
        // removes the intent it returns, so the intent is saved the moment it is non-null.
        ServerRule.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets the screen load from the server until it shows the text (or half a minute passes); returns what it shows. */
    private static List<String> waitForText(Activity screen, String text) throws InterruptedException {
        ServerRule.idleUntil(() -> texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains(text));
        // show prints the screen's texts, so the test log records each screen that was reached.
        return show(screen);
    }

    private static List<String> show(Activity screen) {
        List<String> shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("screen " + screen.getClass().getName() + ": " + String.join(" | ", shown));
        return shown;
    }

    private static View find(View view, String text) {
        // isShown needs the view and all its ancestors visible, so hidden copies of the same label
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        // Searches depth first, so the first match in child order wins; for a view that isn't a
        // group, the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> into) {
        // A view that isn't visible skips its whole subtree, so only visible texts are collected,
        // parent before children.
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
