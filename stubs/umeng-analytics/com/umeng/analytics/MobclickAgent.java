/*
 * Stand-in for UMeng analytics' MobclickAgent (com.umeng.umsdk:analytics), an analytics service: the served jar
 * fails verification under Robolectric and reports to UMeng's cloud. Page and session events are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
