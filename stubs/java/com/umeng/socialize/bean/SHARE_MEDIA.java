package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platforms (Umeng share is not served): the ones the app names.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, DINGTALK
}
