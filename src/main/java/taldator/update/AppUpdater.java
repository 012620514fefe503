package taldator.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import taldator.network.base.RequestStatusBase;
import taldator.network.impl.RequestUpdate;
import taldator.utils.AppInfoUtils;

/**
 * Asks the server for the latest version (RequestUpdate). A newer one is offered in a dialog whose
 * button downloads it from ver_path; below ver_force_version the dialog can't be put off.
 */
public final class AppUpdater {

    private AppUpdater() {
    }

    /** An automatic check stays quiet when the app is up to date; a check the user asked for says so. */
    public static void checkUpdate(Activity activity, Boolean auto) {
        RequestUpdate request = new RequestUpdate();
        request.addOnResultListener((base, result, msg) -> {
            RequestUpdate.Bean bean = request.getResult();
            // Nothing is shown on a failed request or an empty reply, or once the activity is
            // finishing, since a dialog needs a live window.
            if (result != RequestStatusBase.StructResult.Success || bean.data == null || activity.isFinishing()) {
                return;
            }
            int installed = AppInfoUtils.getVersionCode(activity);
            // Only a higher version code is offered; an equal or lower one counts as up to date.
            if (bean.data.version > installed) {
                // Forced when the installed code is below ver_force_version, e.g. installed 12 and
                // force 13.
                offer(activity, bean.data, installed < bean.data.ver_force_version);
            } else if (!auto) {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        request.send();
    }

    private static void offer(Activity activity, RequestUpdate.Bean.DataBean data, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.ver_name)
                .setMessage(data.ver_desc)
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.ver_path))));
        // A forced dialog is not cancelable and has no put-off button, so only the update button
        // dismisses it.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
