/*
 * Stand-in for UMeng share's share targets (com.umeng.socialize.bean.SHARE_MEDIA): the ones the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE
}
