/*
 * Covers the logged-in student's screens: the home tabs and how they survive recreation, the
 * device-check dialog releasing the microphone, the "我的" tab, profile edits (nickname, sex, avatar
 * from gallery or camera), logout and the complaint form. Each test logs in through AccountSteps
 * in @Before, drives activities built by Robolectric, and waits on the main looper through
 * ServerRule.idleUntil. Saved values are read back from the server through ApiFactory's user API
 * with blockingFirst. shown decides which home fragment counts as visible, and nickname and the
 * tab assertions build on it.
 */
package taldator.student.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldator.student.mvp.ui.AccountSteps.confirmLatestDialog;
import static taldator.student.mvp.ui.AccountSteps.logIn;
import static taldator.student.mvp.ui.AccountSteps.nextScreen;
import static taldator.student.mvp.ui.AccountSteps.type;
import static taldator.student.mvp.ui.ScoreJobsTest.takePhoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import taldator.student.App;
import taldator.student.mvp.model.entity.UserInfoBean;
import taldator.student.mvp.ui.fragment.UserFragment;
import taldator.student.mvp.ui.fragment.VIPHomeFragment;
import taldator.student.mvp.ui.fragment.WorkTaskFragment;
import taldator.student.network.ApiFactory;
import taldator.student.utils.DeviceCheckNewDialog;
import taldator.testing.ServerRule;
import yusi.tv.taldator.R;

/** The logged-in student's home tabs, "我的", profile, settings and complaint screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    @Before
    public void logInAsTheStudent() {
        // Storage permissions are granted up front, before login, so screens that read or write
        // files do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("19900000000", "YOUR_PASSWORD");
    }

    @Test
    public void homeTabsSwitchBetweenTheBoughtHomeTheSheetsAndMine() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "0_vip", "1" and "2" are the fragment tags of the three tabs; shown returns a fragment
        // only while it is added and not hidden.
        assertTrue("no home", ServerRule.idleUntil(() -> shown(main, "0_vip") instanceof VIPHomeFragment));
        TabLayout tabs = main.findViewById(R.id.navigation);

        tabs.getTabAt(1).select();
        assertTrue(ServerRule.idleUntil(() -> shown(main, "1") instanceof WorkTaskFragment));
        tabs.getTabAt(2).select();
        assertTrue(ServerRule.idleUntil(() -> shown(main, "2") instanceof UserFragment));
        tabs.getTabAt(0).select();
        // Going back to tab 0 must also hide tab 2's fragment, so only one tab's fragment is shown
        // at a time.
        assertTrue(ServerRule.idleUntil(() -> shown(main, "0_vip") != null && shown(main, "2") == null));
    }

    @Test
    public void homeKeepsTheShownTabWhenRecreated() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ServerRule.idleUntil(() -> shown(home.get(), "0_vip") != null));
        ((TabLayout) home.get().findViewById(R.id.navigation)).getTabAt(2).select();

        // Recreation rebuilds the activity and its fragments. The checks that follow show that the
        // selected tab is restored and that switching tabs afterwards leaves no restored fragment
        // visible.
        home.recreate();
        TabLayout tabs = home.get().findViewById(R.id.navigation);
        assertTrue(tabs.getTabAt(2).isSelected());
        tabs.getTabAt(1).select();
        assertTrue(ServerRule.idleUntil(() -> shown(home.get(), "1") instanceof WorkTaskFragment
                && shown(home.get(), "2") == null && shown(home.get(), "0_vip") == null));
    }

    @Test
    public void closingTheDeviceCheckWhileRecordingReleasesTheMicrophone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceCheckNewDialog[] check = new DeviceCheckNewDialog[1];
        // The test waits until the device-check dialog has been added and its view built, since
        // the home shows it on its own after start.
        assertTrue(ServerRule.idleUntil(() -> (check[0] = (DeviceCheckNewDialog) main.getSupportFragmentManager()
                .findFragmentByTag("")) != null && check[0].getView() != null));
        check[0].getView().findViewById(R.id.start_check_tv).performClick();
        check[0].getView().findViewById(R.id.start_record_tv).performClick();
        // Reflection reads the private recorderUtil field and then its recorder, so the test can
        // inspect the MediaRecorder's state through its shadow.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(check[0], "recorderUtil"), "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());

        check[0].getView().findViewById(R.id.close_btn).performClick();
        // Closing the dialog while recording must move the recorder to the released state.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void mineShowsTheNicknameAndOpensProfileAndSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.navigation)).getTabAt(2).select();
        assertTrue(ServerRule.idleUntil(() -> shown(main, "2") != null && "小明".equals(
                ((TextView) shown(main, "2").getView().findViewById(R.id.name_tv)).getText().toString())));
        // Intents the home started during its own start are drained, so each nextScreen below
        // returns the screen opened by the click just before it.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home opened on its own start
        }

        View mine = shown(main, "2").getView();
        mine.findViewById(R.id.user_info_layout).performClick();
        assertEquals(UpdateUserInfoActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        mine.findViewById(R.id.common_setting_layout).performClick();
        assertEquals(CommonSettingActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void mineShowsTheNicknameEditedInTheProfileOnReturn() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.navigation)).getTabAt(2).select();
        assertTrue(ServerRule.idleUntil(() -> "小明".equals(nickname(home.get()))));
        // Pausing and stopping the home mimics the profile screen covering it; restart and resume
        // below mimic the return that must refresh the nickname.
        home.pause().stop();

        UpdateUserInfoActivity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.name_et);
        assertTrue(ServerRule.idleUntil(() -> "小明".equals(name.getText().toString())));
        type(profile, R.id.name_et, "小明明");
        // IME_ACTION_DONE on the name field is what saves the nickname.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(ServerRule.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        home.restart().resume();

        assertTrue(ServerRule.idleUntil(() -> "小明明".equals(nickname(home.get()))));
    }

    @Test
    public void profileShowsTheServersFieldsAndSavesEachEditedOne() throws Exception {
        UpdateUserInfoActivity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.name_et);
        assertTrue(ServerRule.idleUntil(() -> "小明".equals(name.getText().toString())));
        assertEquals("2012-05-01", ((TextView) profile.findViewById(R.id.birthday_tv)).getText().toString());
        assertEquals("男", ((TextView) profile.findViewById(R.id.sex_tv)).getText().toString());

        type(profile, R.id.name_et, "小明明");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // One toast per save: the count reaching 1 marks the nickname save, and 2 marks the sex
        // save.
        assertTrue(ServerRule.idleUntil(() -> ShadowToast.shownToastCount() == 1));
        profile.findViewById(R.id.sex_layout).performClick();
        // The picker is found by walking the dialog's decor view; setting value 1 is expected to
        // save sex "2", as the read-back asserts.
        findPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(1);
        confirmLatestDialog();
        assertTrue(ServerRule.idleUntil(() -> ShadowToast.shownToastCount() == 2));

        // blockingFirst reads the profile straight from the server, so this checks what was saved
        // rather than what the screen shows.
        UserInfoBean.DataBean saved = ApiFactory.getUserApi().getMyInformation().blockingFirst().getData();
        assertEquals("小明明", saved.getNickname());
        assertEquals("2", saved.getSex());
    }

    @Test
    public void aRefusedEditIsToldAndTheSavedValueComesBack() throws Exception {
        UpdateUserInfoActivity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.name_et);
        assertTrue(ServerRule.idleUntil(() -> "小明".equals(name.getText().toString())));
        // An empty nickname is refused; the toast is shown and the field is filled again with the
        // saved value.
        type(profile, R.id.name_et, "");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(ServerRule.idleUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ServerRule.idleUntil(() -> "小明".equals(name.getText().toString())));
    }

    @Test
    public void aPickedImageWithNoFilePathLeavesTheAvatarAsItWas() throws Exception {
        String avatar = ApiFactory.getUserApi().getMyInformation().blockingFirst().getData().getHead_portrait();
        UpdateUserInfoActivity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        profile.findViewById(R.id.head_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_photos).performClick();
        // A content Uri is returned as the picked image; the asserts expect one toast and an
        // unchanged avatar for it.
        shadowOf(profile).receiveResult(nextScreen(profile), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        assertTrue(ServerRule.idleUntil(() -> ShadowToast.shownToastCount() == 1));
        assertEquals(avatar, ApiFactory.getUserApi().getMyInformation().blockingFirst().getData().getHead_portrait());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoBecomesTheAvatarThoughTheProfileWasRecreatedMeanwhile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UpdateUserInfoActivity> profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup();
        profile.get().findViewById(R.id.head_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photos).performClick();
        Intent camera = nextScreen(profile.get());

        // The activity is recreated between launching the camera and getting its result, so the
        // photo is delivered to the new instance with the old camera intent.
        profile.recreate();
        takePhoto(profile.get(), camera);
        assertTrue(ServerRule.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoBecomesTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UpdateUserInfoActivity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        profile.findViewById(R.id.head_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photos).performClick();
        takePhoto(profile, nextScreen(profile));

        assertTrue(ServerRule.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // The new avatar must point under the server's files/ path, showing the photo was uploaded
        // and saved.
        assertTrue(ApiFactory.getUserApi().getMyInformation().blockingFirst().getData().getHead_portrait()
                .startsWith(stub.server.url() + "files/"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLoginAlone() throws Exception {
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        settings.findViewById(R.id.logout_bt).performClick();
        confirmLatestDialog();

        Intent login = nextScreen(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logout leaves the stored Sessionid empty and starts login with CLEAR_TASK set.
        assertTrue(TextUtils.isEmpty(App.getPrefs().getString("Sessionid")));
    }

    @Test
    public void complaintIsSentAndTheScreenCloses() throws Exception {
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        type(complaint, R.id.advice_et, "希望增加周末的课");
        complaint.findViewById(R.id.commit_bt).performClick();

        assertTrue(ServerRule.idleUntil(complaint::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    private static String nickname(MainActivity main) {
        // Returns null while tab 2's fragment is absent or hidden, so idleUntil keeps waiting
        // instead of reading a stale view.
        return shown(main, "2") == null ? null
                : ((TextView) shown(main, "2").getView().findViewById(R.id.name_tv)).getText().toString();
    }

    /** The home's fragment under the tag when it is the one shown, else null. */
    private static Fragment shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is found but hidden or not added counts as not shown, which lets the tab
        // tests check that only one fragment is visible.
        return fragment != null && fragment.isAdded() && !fragment.isHidden() ? fragment : null;
    }

    /**
     * Depth-first search: the first NumberPicker met in child order is returned, and null if the
     * tree has none.
     */
    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
