/*
 * Builds the app's customer-service dialogs. Each dialog reads the service phone number and
 * working hours from App.getPrefs(), styles them with SpannableBuilder and shows them through
 * AlertDialogBuilder. In all three dialogs, confirm dismisses the dialog and passes the
 * dash-stripped number to callServicePhone, while cancel only dismisses. callServicePhone asks for
 * CALL_PHONE through AndPermission before dialing. getAgreementText only returns a styled label
 * and shows no dialog.
 */
package taldator.student.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.yanzhenjie.permission.AndPermission;

import taldator.student.App;
import taldator.utils.SpannableBuilder;

/**
 * 基于 {@link AlertDialogBuilder} 的客服相关弹窗。
 *
 * <p>禁止外部实例化。
 */
public final class CustomerServiceDialogs {

    private CustomerServiceDialogs() {}

    /**
     * 获取服务协议 Label。
     *
     * @return 服务协议 Label。
     */
    public static CharSequence getAgreementText() {
        // Joins three fixed pieces into one CharSequence, with the #0074FF colour call chained
        // right after the agreement-name piece.
        return SpannableBuilder.from("已同意")
                .append("明程学堂用户协议")
                .setForegroundColor(Color.parseColor("#0074FF"))
                .append("及隐私政策")
                .create();
    }

    /**
     * 显示客服信息的对话框。
     *
     * @param context 弹窗上下文。
     */
    public static void showServiceDialog(Context context) {
        // Both values are read fresh on every call, so a change in preferences shows the next time
        // the dialog opens. Service_tel must hold a value by the time confirm is pressed, because
        // replace is called on it there.
        String servicePhone = App.getPrefs().getString("Service_tel");
        String workTime = App.getPrefs().getString("working_hours");
        String serviceTel = "客服电话: " + servicePhone;
        // The working hours are placed between the fixed prompt and 联系我们, with the blue colour
        // call chained after the hours.
        SpannableStringBuilder workTimeText = SpannableBuilder.from("请于工作时间:  ")
                .append(workTime)
                .setForegroundColor(Color.parseColor("#0074FF"))
                .append("联系我们")
                .create();
        AlertDialogBuilder.with(context)
                .setTitle(serviceTel)
                .setMessage(workTimeText)
                .setOnCancelListener((di, view) -> di.dismiss())
                .setOnConfirmListener((di, view) -> {
                    di.dismiss();
                    // Dashes are removed before dialing, so "400-123-4567" becomes "4001234567"
                    // for the tel: URI.
                    callServicePhone(context, servicePhone.replace("-", ""));
                })
                .show();
    }

    /**
     * 显示体验课报名成功对话框。
     *
     * @param context 弹窗上下文。
     */
    public static void showBookingSuccessDialog(Context context) {
        // Uses the same preference keys and the same confirm and cancel behaviour as
        // showServiceDialog; only the title and message text differ.
        String servicePhone = App.getPrefs().getString("Service_tel");
        String workTime = App.getPrefs().getString("working_hours");
        SpannableStringBuilder title = SpannableBuilder.from("温馨提示").setBold().create();
        // The message has three parts: the notice in #333333 at size 14, then the bold label and
        // the phone number in #0074FF at size 14, then the working-hours line in #C1C1C1 at size
        // 13.
        SpannableStringBuilder message = SpannableBuilder.from("您的体验课已预约成功，课程顾问将尽快与您联系。").setFontSize(14, true)
                .setForegroundColor(Color.parseColor("#333333"))
                .append("\n\n客服电话:")
                .setForegroundColor(Color.parseColor("#333333"))
                .setBold()
                .setFontSize(14, true)
                .append(servicePhone).setForegroundColor(Color.parseColor("#0074FF"))
                .setFontSize(14, true)
                .append("\n请于工作时间: " + workTime + " 联系我们")
                .setForegroundColor(Color.parseColor("#C1C1C1"))
                .setFontSize(13, true)
                .create();
        AlertDialogBuilder.with(context)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener((di, view) -> di.dismiss())
                .setOnConfirmListener((di, view) -> {
                    di.dismiss();
                    callServicePhone(context, servicePhone.replace("-", ""));
                })
                .show();
    }

    /**
     * 显示重复预约对话框。
     *
     * @param context 弹窗上下文。
     */
    public static void showDuplicateBookingDialog(Context context) {
        // Same flow and styling as showBookingSuccessDialog; only the first sentence differs,
        // saying a trial class was already booked and cannot be booked again.
        String servicePhone = App.getPrefs().getString("Service_tel");
        String workTime = App.getPrefs().getString("working_hours");
        SpannableStringBuilder title = SpannableBuilder.from("温馨提示").setBold().create();
        SpannableStringBuilder message = SpannableBuilder.from("您已经预约过体验课，不能重复预约，如有问题请联系您的专属客服。").setFontSize(14, true)
                .setForegroundColor(Color.parseColor("#333333"))
                .append("\n\n客服电话:")
                .setForegroundColor(Color.parseColor("#333333"))
                .setBold()
                .setFontSize(14, true)
                .append(servicePhone).setForegroundColor(Color.parseColor("#0074FF"))
                .setFontSize(14, true)
                .append("\n请于工作时间: " + workTime + " 联系我们")
                .setForegroundColor(Color.parseColor("#C1C1C1"))
                .setFontSize(13, true)
                .create();
        AlertDialogBuilder.with(context)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener((di, view) -> di.dismiss())
                .setOnConfirmListener((di, view) -> {
                    di.dismiss();
                    callServicePhone(context, servicePhone.replace("-", ""));
                })
                .show();
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer, so the runtime CALL_PHONE grant is
     * requested first; a denial shows a short toast and nothing is dialed.
     */
    private static void callServicePhone(Context context, String phoneNumber) {
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(grantedPermissions -> {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // With the example number this produces the URI "tel:4001234567".
                    intent.setData(Uri.parse(String.format("tel:%s", phoneNumber)));
                    // The permission is checked again right before startActivity, because starting
                    // ACTION_CALL without CALL_PHONE throws a SecurityException.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(intent);
                    }
                })
                .onDenied(deniedPermissions -> Toast.makeText(context, "您已拒绝授权电话权限", Toast.LENGTH_SHORT).show())
                .start();
    }
}
