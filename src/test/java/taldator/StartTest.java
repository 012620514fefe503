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
import taldator.ui.activitys.StartTestActivity;
import yusi.tv.taldator.R;

/**
 * The start: the launcher against the stand-in server, screen by screen, as the README's start command runs it
 * (with -Dstart.picture=FILE it also writes a picture of the last screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    @Test
    public void launcherLogsInAndOpensTheStudentHomeWithTheServersLessons() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(StartTestActivity.class, launch).setup().get();
        show(splash);
        Intent next = waitForNextScreen(splash);
        assertNotNull("the splash opens no screen", next);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        List<String> shown = waitForText(screen, "王老师");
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
        assertEquals(taldator.student.mvp.ui.MainActivity.class, screen.getClass());
        assertTrue(shown.toString(), shown.contains("王老师"));
    }

    @Test
    public void startOffersNoUpdateToTheSeedsCurrentVersionWhichTheSettingsShow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity splash = Robolectric.buildActivity(StartTestActivity.class).setup().get();
        Intent next = waitForNextScreen(splash);
        Activity home = Robolectric.buildActivity(taldator.student.mvp.ui.MainActivity.class, next).setup().get();
        waitForText(home, "王老师");

        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView(), new ArrayList<>()).contains("发现新版本 1.0.0")));
        Activity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.version_tv)).getText().toString());
    }

    /** The next screen the splash starts, or null when it starts none within half a minute. */
    private static Intent waitForNextScreen(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        ServerRule.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets the screen load from the server until it shows the text (or half a minute passes); returns what it shows. */
    private static List<String> waitForText(Activity screen, String text) throws InterruptedException {
        ServerRule.idleUntil(() -> texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains(text));
        return show(screen);
    }

    private static List<String> show(Activity screen) {
        List<String> shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("screen " + screen.getClass().getName() + ": " + String.join(" | ", shown));
        return shown;
    }

    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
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
