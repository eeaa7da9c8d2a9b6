package com.fenvovel.lanzoom.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 功能描述：微信回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
