package taldator.utils.umeng;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * UMeng analytics set-up and image sharing.
 */
public final class UmengHelper {
    private UmengHelper() {
    }

    /**
     * Manual mode turns off automatic activity tracking, so a screen that reports no page is not
     * counted.
     */
    public static void init(Application application) {
        // The screens report their own pages (onPageStart / onPageEnd in the student bases).
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    /**
     * Shares to the given platform and reports start, result, error or cancel to listener.
     */
    public static void shareImage(Activity activity, SHARE_MEDIA media, Bitmap bitmap, UMShareListener listener) {
        new ShareAction(activity).setPlatform(media).withMedia(new UMImage(activity, bitmap))
                .setCallback(listener).share();
    }
}
