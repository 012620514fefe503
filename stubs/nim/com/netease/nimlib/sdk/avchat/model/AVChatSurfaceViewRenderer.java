/*
 * Stand-in for NetEase AVChat's video view (com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer): a plain
 * SurfaceView, since no media engine draws frames here.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }
}
