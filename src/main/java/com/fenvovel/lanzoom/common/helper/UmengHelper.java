/*
 * Sets up the Umeng analytics, push and social SDKs, and offers static share and login helpers.
 * initUM configures the SDK and platform keys, then registers for push. The device token goes to
 * NetWorkManager, and click and message handlers route pushes by their "type" extra. Pushes of
 * type 1 open a web page. Type 2 and type 3 pushes post EventBus tags for the software and
 * hardware version checks. The share and login helpers check that the target app is installed and
 * show a toast instead when it is missing.
 */
package com.fenvovel.lanzoom.common.helper;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.utils.SystemAppUtils;
import com.fenvovel.lanzoom.common.view.SplashActivity;
import com.fenvovel.lanzoom.common.view.WebActivity;

import java.util.Map;

import org.simple.eventbus.EventBus;

public class UmengHelper {

    public static void initUM(Context context){
        UMConfigure.setLogEnabled(false);
        // init must run before PushAgent is fetched and registered below.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY");
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY","YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token reaches the backend only on success. A failure is only logged.
                NetWorkManager.getInstance().device_token(deviceToken);
                LogUtil.e("Dev" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.e("DevdeviceToken失败:"+s+"       "+s1);
            }
        });

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Pushes with no extras are ignored on click.
                Map<String, String> extra = msg.extra;
                if (extra.size() > 0){
                    String type = extra.get("type");
                    String url = extra.get("url");
                    // Type "1" opens WebActivity with the push title and url. NEW_TASK is needed
                    // because the context is not necessarily an Activity.
                    if ("1".equals(type)){
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title",msg.title);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }else {
                        // For any other type, the splash screen is only started when no activity
                        // is recorded. Otherwise the click does nothing more.
                        if (App.getInstance().getLastActivity() == null){
                            Intent intent = new Intent(context, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);


        UmengMessageHandler messageHandler = new UmengMessageHandler(){

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // The EventBus post is moved onto the main looper, while the default notification
                // is built and returned at once.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> extra = msg.extra;
                        if (extra.size() > 0){
                            String type = extra.get("type");
                            // Type "2" asks for a software version check and type "3" asks for a
                            // hardware version check. Any other type only shows the notification.
                            if ("2".equals(type)){
                                EventBus.getDefault().post(new EventBusTag(),"TAG_CHECKSOFTVERSION");
                            }else if ("3".equals(type)){
                                EventBus.getDefault().post(new EventBusTag(),"TAG_CHECKHARDVERSION");
                            }
                        }
                    }
                });

                return super.getNotification(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);


    }

    public static void share(Activity activity,SHARE_MEDIA share_media,String content,String url,UMShareListener umShareListener) {
        // Only QQ/QZone, WeChat/Moments, Sina and DingTalk are checked against their package
        // names. Other platforms go straight to sharing.
        if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE){
            if (!SystemAppUtils.isAppInstalled(activity.getApplicationContext(),"com.tencent.mobileqq")){
                ToastUtil.getInstance(activity).showShort(ResourceHelper.getString(R.string.text_not_installed));
                return;
            }
        }else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
            if (!SystemAppUtils.isAppInstalled(activity.getApplicationContext(),"com.tencent.mm")){
                ToastUtil.getInstance(activity).showShort(ResourceHelper.getString(R.string.text_not_installed));
                return;
            }
        }else if (share_media == SHARE_MEDIA.SINA){
            if (!SystemAppUtils.isAppInstalled(activity.getApplicationContext(),"com.sina.weibo")){
                ToastUtil.getInstance(activity).showShort(ResourceHelper.getString(R.string.text_not_installed));
                return;
            }
        }else if (share_media == SHARE_MEDIA.DINGTALK){
            if (!SystemAppUtils.isAppInstalled(activity.getApplicationContext(),"com.alibaba.android.rimet")){
                ToastUtil.getInstance(activity).showShort(ResourceHelper.getString(R.string.text_not_installed));
                return;
            }
        }

        // A null url becomes "", and an empty one stays "", so UMWeb is never given null.
        if (url == null || url.equals("")){
            url = "";
        }
        UMWeb web = new UMWeb(url);
        // The title is a fixed literal. The caller's content becomes the description, and the app
        // launcher icon is the thumbnail.
        web.setTitle("LANZOOM");
        web.setThumb(new UMImage(activity,R.mipmap.ic_launcher));
        web.setDescription(content);
        new ShareAction(activity).setPlatform(share_media).withMedia(web).setCallback(umShareListener).share();
    }

    /**
     * Always shares to WeChat. It differs from share() in that it uses a localized title and a
     * WeChat-specific toast.
     */
    public static void shareWeiXin(Activity activity,String content,String url, UMShareListener umShareListener){
        if (!SystemAppUtils.isAppInstalled(activity.getApplicationContext(),"com.tencent.mm")){
            ToastUtil.getInstance(activity).showShort(ResourceHelper.getString(R.string.not_installed_wechat));
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(ResourceHelper.getString(R.string.yaoqing));//标题
        web.setThumb(new UMImage(activity,R.mipmap.ic_launcher));  //缩略图
        web.setDescription(content);//描述
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();


    }

    /**
     * A WeChat-only login that fetches the user profile through getPlatformInfo after the install
     * check.
     */
    public static void login(Activity activity, UMAuthListener umAuthListener){
        if (!SystemAppUtils.isAppInstalled(activity.getApplicationContext(),"com.tencent.mm")){
            ToastUtil.getInstance(activity).showShort(ResourceHelper.getString(R.string.not_installed_wechat));
            return;
        }

        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * Unlike the WeChat overload, this one does no install check before requesting the platform
     * info.
     */
    public static void login(Activity activity,SHARE_MEDIA share_media, UMAuthListener umAuthListener){

        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        umShareAPI.getPlatformInfo(activity, share_media, umAuthListener);

    }


}
