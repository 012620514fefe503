/*
 * Stand-in for UMeng's UMConfigure (com.umeng.umsdk:common), the set-up of an analytics service: the served jar
 * fails verification under Robolectric and reports to UMeng's cloud. Nothing is set up.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
