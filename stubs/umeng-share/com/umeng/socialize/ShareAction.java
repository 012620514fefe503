/*
 * Stand-in for UMeng share's share request (com.umeng.socialize.ShareAction), which hands the media to a share app
 * (QQ, WeChat) through UMeng's cloud: with neither here, a share starts and ends at once, and the listener hears
 * both on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The image is dropped here; UMeng's withMedia attaches it to the share.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        SHARE_MEDIA sharedTo = platform;
        UMShareListener told = listener;
        if (told != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                told.onStart(sharedTo);
                told.onResult(sharedTo);
            });
        }
    }
}
