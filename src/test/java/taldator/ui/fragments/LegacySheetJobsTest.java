/*
 * Drives the legacy home screen through its after-class sheet tab under Robolectric, with a
 * ServerRule for each test. Each test logs in with LegacyLoginJobsTest.logIn, builds MainActivity
 * from the intent it returns and clicks the sheets tab. The teacher fragment under tag "2" holds
 * child list fragments under "0" and "1", which the tests treat as the unsent and sent lists.
 * Started activities are read back from the home activity's shadow and then built by hand from
 * that intent, so a sheet is written or read in a real activity instance.
 */
package taldator.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.ornolfr.ratingview.RatingView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import taldator.testing.ServerRule;
import taldator.ui.activitys.LegacyLoginJobsTest;
import taldator.ui.activitys.MainActivity;
import taldator.ui.activitys.WatchKHDActivity;
import taldator.ui.activitys.WriteKHDActivity;
import yusi.tv.taldator.R;

/** After-class sheets: the teacher's unsent and sent lists, writing one, and reading one. */
@RunWith(RobolectricTestRunner.class)
public class LegacySheetJobsTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    /** The user's legacy home on its sheets tab. */
    private static FragmentActivity sheetsTab(String phone, String password) throws InterruptedException {
        Intent intent = LegacyLoginJobsTest.logIn(phone, password);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        home.findViewById(R.id.main_tab_khd).performClick();
        return home;
    }

    /** The list of the fragment under the tag, once it shows rows. */
    private static RecyclerView rows(FragmentManager fragments, String tag) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        // The condition also stores the list into list[0]. Each && step runs only once the one
        // before it holds, so the fragment and its view exist before findViewById is reached. The
        // one-element array lets the lambda hand the view out, because a captured local must be
        // effectively final.
        ServerRule.idleUntil(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null
                && (list[0] = fragments.findFragmentByTag(tag).getView().findViewById(android.R.id.list)).getChildCount() > 0);
        return list[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theTeacherWritesTheSheetOfAnUnsentLessonAndTheStudentsListShowsIt() throws Exception {
        FragmentActivity home = sheetsTab("13900000001", "123456");
        // The teacher's lists live in this fragment's child fragment manager, not the activity's.
        Fragment teacher = home.getSupportFragmentManager().findFragmentByTag("2");
        RecyclerView unsent = rows(teacher.getChildFragmentManager(), "0");
        assertEquals(1, unsent.getAdapter().getItemCount());
        unsent.getChildAt(0).findViewById(R.id.write_khd_tv).performClick();
        // Robolectric records the startActivity call instead of launching anything. The intent
        // carries the row's id and the name the sheet screen shows.
        Intent write = shadowOf(home).getNextStartedActivity();
        assertEquals(WriteKHDActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("93", write.getStringExtra("id"));
        assertEquals("小明", write.getStringExtra("name"));

        Activity sheet = Robolectric.buildActivity(WriteKHDActivity.class, write).setup().get();
        assertEquals("小明", text(sheet.getWindow().getDecorView(), R.id.name_tv));
        // All five rating bars get 4, so whichever one the students' list shows must read 4.
        for (int id : new int[] {R.id.zonghe_start, R.id.xsbx_start, R.id.yfzq_start, R.id.jzzq_start, R.id.lcd_start}) {
            ((RatingView) sheet.findViewById(id)).setRating(4);
        }
        ((EditText) sheet.findViewById(R.id.evaluate_et)).setText("左手再放松些");
        sheet.findViewById(R.id.commit_khd_tv).performClick();
        assertTrue(ServerRule.idleUntil(sheet::isFinishing));
        // The adapter taken before the sheet was opened must drop to zero rows, so the teacher's
        // list has to refresh by itself once the other activity finishes. The string is the
        // failure message.
        assertTrue("the unsent list keeps the lesson", ServerRule.idleUntil(() -> unsent.getAdapter().getItemCount() == 0));

        // A second login with the other account opens its own home; there the sheets list is the
        // top-level fragment under tag "2" itself.
        RecyclerView sheets = rows(sheetsTab("19900000000", "YOUR_PASSWORD").getSupportFragmentManager(), "2");
        assertEquals(3, sheets.getAdapter().getItemCount());
        // The first row's rating matches the bars set above, so the new sheet heads that list.
        assertEquals(4f, ((RatingView) sheets.getChildAt(0).findViewById(R.id.start_view)).getRating(), 0f);
    }

    @Test
    public void theTeachersSentTabListsTheSheetsAndOpensOne() throws Exception {
        FragmentActivity home = sheetsTab("13900000001", "123456");
        Fragment teacher = home.getSupportFragmentManager().findFragmentByTag("2");
        TabLayout tabs = teacher.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        RecyclerView sent = rows(teacher.getChildFragmentManager(), "1");
        assertEquals(2, sent.getAdapter().getItemCount());
        sent.getChildAt(0).findViewById(R.id.read_khd_tv).performClick();
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals(WatchKHDActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("92", read.getStringExtra("id"));
    }

    @Test
    public void bothListsFollowASentSheetAfterTheirViewsAreRebuilt() throws Exception {
        FragmentActivity home = sheetsTab("13900000001", "123456");
        Fragment teacher = home.getSupportFragmentManager().findFragmentByTag("2");
        TabLayout tabs = teacher.getView().findViewById(R.id.tab_layout);
        FragmentManager lists = teacher.getChildFragmentManager();
        // Visiting the sent tab first makes its fragment exist, so the lookup of tag "1" in the
        // loop below finds it; rows(lists, "1") waits for its rows.
        tabs.getTabAt(1).select();
        rows(lists, "1");
        tabs.getTabAt(0).select();
        for (String tag : new String[] {"0", "1"}) {
            Fragment list = lists.findFragmentByTag(tag);
            // commitNow runs each detach and attach at once, so both lists have rebuilt their
            // views before the unsent rows are waited for.
            lists.beginTransaction().detach(list).commitNow();
            lists.beginTransaction().attach(list).commitNow();
        }
        RecyclerView unsent = rows(lists, "0");
        unsent.getChildAt(0).findViewById(R.id.write_khd_tv).performClick();
        Activity sheet = Robolectric.buildActivity(WriteKHDActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) sheet.findViewById(R.id.evaluate_et)).setText("左手再放松些");
        sheet.findViewById(R.id.commit_khd_tv).performClick();
        assertTrue(ServerRule.idleUntil(sheet::isFinishing));
        // The sent adapter is taken from the view that the attach rebuilt.
        RecyclerView.Adapter<?> sent = ((RecyclerView) lists.findFragmentByTag("1").getView().findViewById(android.R.id.list)).getAdapter();
        // Unsent must reach 0 rows and sent must reach 3, one more than the sent-tab test finds,
        // so each rebuilt list has to follow the sent sheet.
        assertTrue("the lists miss the sent sheet", ServerRule.idleUntil(() -> unsent.getAdapter().getItemCount() == 0 && sent.getItemCount() == 3));
    }

    @Test
    public void aSheetShowsItsRatingsCommentAndPictures() throws Exception {
        LegacyLoginJobsTest.logIn("19900000000", "YOUR_PASSWORD");
        View sheet = Robolectric.buildActivity(WatchKHDActivity.class, new Intent().putExtra("id", "91")).setup().get()
                .getWindow().getDecorView();
        ServerRule.idleUntil(() -> text(sheet, R.id.evaluate_tv).length() > 0);
        assertEquals("节奏很稳，注意左手力度。", text(sheet, R.id.evaluate_tv));
        assertEquals("小明", text(sheet, R.id.name_tv));
        assertEquals(5f, ((RatingView) sheet.findViewById(R.id.zonghe_start)).getRating(), 0f);
        assertEquals(4f, ((RatingView) sheet.findViewById(R.id.lcd_start)).getRating(), 0f);
        // The page index reads 1/1: the sheet has one picture, and that picture is on screen.
        assertEquals("1/1", text(sheet, R.id.page_index_tv));
    }
}
