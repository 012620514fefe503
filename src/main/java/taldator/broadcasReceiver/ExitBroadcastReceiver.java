/*
 * Closes activities when the app's exit broadcast arrives, choosing what to do from the receiving
 * context and the optional "code" extra. sendExitBroadcast builds an intent with the exit action
 * and the optional code, then sends it through the application object. onReceive then runs in each
 * activity that has this receiver registered. A main screen sends the user to the login screen and
 * shows a toast, while every other screen just finishes.
 */
package taldator.broadcasReceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import taldator.app.AppActions;
import taldator.student.App;
import taldator.student.mvp.ui.LoginActivity;
import taldator.student.mvp.ui.MainActivity;
import taldator.ui.activitys.TrainingActivity;
import taldator.utils.SessionUtils;

/**
 * 退出应用广播接收器
 */

public class ExitBroadcastReceiver extends BroadcastReceiver {

    public static final String KICKED_OUT_CODE = "-1000";       // 只结束当前界面的code
    public static final String LOGIN_EXPIRED_CODE = "-1014";    // 登录失效code

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only an Activity can be finished, so a receiver registered with any other context
        // ignores the broadcast.
        if (!(context instanceof Activity)) {
            return;
        }

        // 收到该code时直接结束当前界面
        if (intent != null && TextUtils.equals(KICKED_OUT_CODE, intent.getStringExtra("code"))) {
            ((Activity) context).finish();
            // The kicked-out code is checked before the main-screen branch, so a main activity
            // that receives it just closes and never opens the login screen.
            return;
        }

        // 首页可以跳转到登录界面
        if (context instanceof MainActivity || context instanceof taldator.ui.activitys.MainActivity) {
            SessionUtils.LoadingDialogHelper.dismiss();
            // Any other code, including a missing code, shows the kicked-out toast instead.
            if (intent != null && TextUtils.equals(LOGIN_EXPIRED_CODE, intent.getStringExtra("code"))) {
                // 如果是登录失效code
                Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "你被踢了", Toast.LENGTH_SHORT).show();
            }

            Intent loginIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so the login screen
            // becomes its only activity and Back cannot return to the old screens.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(loginIntent);
            ((Activity) context).finish();
        }
        // 上课界面，直接退出
        else if (context instanceof TrainingActivity) {
            ((Activity) context).finish();
        }
        // 其他界面直接结束
        else {
            ((Activity) context).finish();
        }
    }

    /**
     * 发送退出应用广播
     */
    public static void sendExitBroadcast(String code) {
        Intent intent = new Intent(AppActions.ExitAction.get());
        // With a null code the extra is left out, and receivers then read null, which matches
        // neither code.
        if (code != null) {
            intent.putExtra("code", code);
        }
        App.getApp().sendBroadcast(intent);
    }

}
