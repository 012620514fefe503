/*
 * Gets images into the app in two ways: a camera capture written to a time-named file Uri in the
 * app's picture directory, or a Matisse picker selection. A bottom sheet asks for the runtime
 * permissions before running the caller's camera or album action. getPath turns a picked Uri into
 * a file path. Camera use goes createImageUri, then captureImage, then the caller's
 * onActivityResult, which tells capture and pick results apart by REQUEST_CAPTURE and
 * REQUEST_PICK. The Activity and Fragment overloads differ only in which component receives the
 * result.
 */
package taldator.student.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import taldator.helper.MatisseImageEngine;
import taldator.student.constants.AppConstants;

import yusi.tv.taldator.R;

public final class PhotoUtil {


    /**
     * Request codes the caller checks in onActivityResult; they must differ so camera and picker
     * results stay distinct.
     */
    public static final int REQUEST_CAPTURE = 111;
    public static final int REQUEST_PICK = 222;


    /**
     * The camera writes to output, which the caller made with createImageUri.
     */
    public static void captureImage(Activity activity, Uri output) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    /**
     * Same as the Activity version, except the result goes to the fragment's onActivityResult.
     */
    public static void captureImage(Fragment fragment, Uri output) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        fragment.startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    /**
     * Returns null when the directory can't be made. Otherwise it returns a file Uri named from
     * the current time, so a capture at 14:00:05 gets a name ending in _140005.jpg. Two calls
     * within the same second produce the same name.
     */
    public static Uri createImageUri() {
        File saveDir = getImageDirectory();
        if (saveDir == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = sdf.format(new Date());
        String imageFileName = saveDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        return Uri.fromFile(new File(imageFileName));
    }

    @Nullable
    public static File getImageDirectory() {
        File dir = AppConstants.CacheConfig.PICTURE_DIR;
        // The directory is created on demand; if mkdirs fails, null is returned and createImageUri
        // returns null too.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    public static void pickImages(Activity activity, int maxImage) {
        // maxImage caps how many items can be selected, countable numbers each selected item, and
        // the selection comes back under REQUEST_PICK.
        Matisse.from(activity)
                .choose(MimeType.allOf())//all
                .countable(true)
                .maxSelectable(maxImage)
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.5f)
                .imageEngine(new MatisseImageEngine())
                .forResult(REQUEST_PICK);
    }

    public static void pickImages(Fragment fragment, int maxImage) {
        Matisse.from(fragment)
                .choose(MimeType.allOf())//all
                .countable(true)
                .maxSelectable(maxImage)
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.5f)
                .imageEngine(new MatisseImageEngine())
                .forResult(REQUEST_PICK);
    }


    /**
     * Offers taking a photo or picking from the album; each asks for its permissions first and
     * hands the granted ones to its action.
     */
    public static void requestPermissions(Activity activity, Action<List<String>> camera, Action<List<String>> album) {
        // Each button dismisses the sheet right after starting its permission request; that
        // request continues on its own and runs the action only when permission is granted.
        Dialog dialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.ui_choice_pic_layout, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btn_take_photos).setOnClickListener(v -> {
            // The camera option asks for the camera and both storage permissions in one request,
            // and runs the camera action only if they are granted.
            AndPermission.with(activity).runtime()
                    .permission(Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(camera).start();
            dialog.dismiss();
        });
        view.findViewById(R.id.btn_choice_photos).setOnClickListener(v -> {
            // The album option needs only the storage group.
            AndPermission.with(activity).runtime().permission(Permission.Group.STORAGE).onGranted(album).start();
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The file path of a picked image: the media store's data column, or the Uri's own path.
     */
    public static String getPath(ContentResolver resolver, Uri uri) {
        // Only the DATA column is requested, so index 0 is that column; try-with-resources closes
        // the cursor even on the early return.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // When the query yields no row, the Uri's own path is used, which for a file Uri is the
        // file path.
        return uri.getPath();
    }
}
