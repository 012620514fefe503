package taldator.student.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import taldator.helper.MatisseImageEngine;
import taldator.student.constants.AppConstants;

import yusi.tv.taldator.R;

public final class PhotoUtil {


    public static final int REQUEST_CAPTURE = 111;
    public static final int REQUEST_PICK = 222;


    /**
     * The output parameter is not used; a fresh timestamped URI is created instead, and the caller
     * cannot learn it from this method.
     */
    public static void captureImage(Activity activity, Uri output) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If the picture directory cannot be created, the extra is null and the camera app chooses
        // where to save.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        activity.startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    public static void captureImage(Fragment activity, Uri output) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        activity.startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    public static Uri createImageUri() {
        File saveDir = getImageDirectory();
        if (saveDir == null) {
            return null;
        }
        // Names have one-second resolution, so two captures in the same second map to the same
        // file, e.g. IMG_20240101_120000.jpg.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = sdf.format(new Date());
        String imageFileName = saveDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        // A file URI is returned, not a content URI.
        return Uri.fromFile(new File(imageFileName));
    }

    @Nullable
    public static File getImageDirectory() {
        // Returns null only when the directory is missing and mkdirs fails; an existing directory
        // is returned as is.
        File dir = AppConstants.CacheConfig.PICTURE_DIR;
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * Results come back through onActivityResult with REQUEST_PICK; maxImage caps how many can be
     * selected. The Fragment overload below uses the same settings.
     */
    public static void pickImages(Activity activity, int maxImage) {
        Matisse.from(activity)
                .choose(MimeType.allOf())//all
                .countable(true)
                .maxSelectable(maxImage)
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.5f)
                .imageEngine(new MatisseImageEngine())
                .forResult(REQUEST_PICK);
    }

    public static void pickImages(Fragment activity, int maxImage) {
        Matisse.from(activity)
                .choose(MimeType.allOf())//all
                .countable(true)
                .maxSelectable(maxImage)
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.5f)
                .imageEngine(new MatisseImageEngine())
                .forResult(REQUEST_PICK);
    }


}
