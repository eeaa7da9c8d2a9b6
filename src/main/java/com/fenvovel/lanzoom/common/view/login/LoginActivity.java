/*
 * Drives the login screen, where one button works in two modes. In mode 1 it checks the phone
 * number, asks the server to send a code, and opens VerificationActivity. In mode 2 it sends the
 * number and password straight to user_login. Social sign-in starts with UmengHelper.login;
 * authListener hands the returned id, name and icon to bind_status, and the server's answer picks
 * loginThrid or BoundActivity. Both login paths store the user mid, then open S2MainActivity if
 * BluetoothConfig has a saved MAC, or ConnectWatchActivity if not.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSLoginUser;
import com.fenvovel.lanzoom.bean.ZSStatus;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.UmengHelper;
import com.fenvovel.lanzoom.common.utils.SystemAppUtils;
import com.fenvovel.lanzoom.common.view.WebActivity;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so one onClick switch on the view id handles every
 * control that initView registers.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login;
    private EditText et_account;
    private TextView tv_privacyhas;
    private ImageView iv_inputtype;
    private View rl_password, v_inputpassword;
    private EditText et_inputpassword;
    private TextView tv_password;
    /**
     * Created once in initView and shared by all three social sign-ins. Its message is reset
     * before each show, flow ends hide it, and onDestroy dismisses it.
     */
    private ProgressDialog connectDialog;
    private TextView tv_protocol;

    /**
     * Only the tv_password handler switches this between 1 and 2. The tv_login handler reads it to
     * choose sendCode or login.
     */
    private int type = 1;//1 验证码登录   2 密码登录
    /**
     * Set once in initView from the locale and passed as the first argument of every
     * NetWorkManager call in this class.
     */
    private String is_en = "0";//1 表示英文登录  0 表示中文 或者其他
    /**
     * Flipped by the iv_inputtype handler in the same step as the field's input type and icon, so
     * the three stay in step.
     */
    private boolean isVisible;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tv_login = findView(R.id.tv_login);
        et_account = findView(R.id.et_account);
        tv_privacyhas = findView(R.id.tv_privacyhas);
        iv_inputtype = findView(R.id.iv_inputtype);
        rl_password = findView(R.id.rl_password);
        v_inputpassword = findView(R.id.v_inputpassword);
        et_inputpassword = findView(R.id.et_inputpassword);
        tv_password = findView(R.id.tv_password);
        tv_protocol = findView(R.id.tv_protocol);
        // Must be read here first, because the language check below and both span click handlers
        // use it. The field itself is declared further down the class.
        curLocale = getResources().getConfiguration().locale;

        ToolUtil.setEditTextInhibitInputSpace(et_account);
        ToolUtil.setEditTextPassword(et_inputpassword);
        tv_password.setOnClickListener(this);
        iv_inputtype.setOnClickListener(this);
        findView(R.id.tv_faq).setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.iv_qq).setOnClickListener(this);
        findView(R.id.iv_sign).setOnClickListener(this);
        findView(R.id.iv_wechat).setOnClickListener(this);
        findView(R.id.tv_login).setOnClickListener(this);
        // The saved name is filled in only if it passes ToolUtil.isPhone. Social logins store an
        // empty name, which the length check skips.
        String userName = SPCommon.newInstance().getUserName();
        if (userName.length() > 0) {
            if (ToolUtil.isPhone(userName)) {
                et_account.setText(userName);
            }
        }
        if (connectDialog == null) {
            connectDialog = new ProgressDialog(this);
            connectDialog.setCanceledOnTouchOutside(false);
        }

        // Any language other than Chinese sends "1"; only Chinese keeps the default "0".
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }

        String protocols_privacy11 = ResourceHelper.getString(R.string.protocols_privacy1);
        String protocols_privacy21 = ResourceHelper.getString(R.string.protocols_privacy2);
        String protocols_privacy31 = ResourceHelper.getString(R.string.protocols_privacy3);
        String protocols_privacy41 = ResourceHelper.getString(R.string.protocols_privacy4);
        // The four strings are joined so the two links below can be placed by adding up their
        // lengths.
        SpannableString spannableString = new SpannableString(protocols_privacy11 + protocols_privacy21 + protocols_privacy31 + protocols_privacy41);
        // Agreement link: drawn coloured and underlined, and opens WebActivity with a title and a
        // page chosen by whether the language is Chinese.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);

            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.protocols));
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    intent.putExtra("url", "https://www.app-vendor.example/app/zh/user/index.html");
                } else {
                    intent.putExtra("url", "https://www.app-vendor.example/en/user/index.html");
                }
                startActivity(intent);
            }
        };
        // Privacy link: styled the same way, and picks its page by the same Chinese-or-other
        // language test.
        ClickableSpan clickableSpan_privacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);

            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.privates));
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    intent.putExtra("url", "https://www.app-vendor.example/app/zh/privacy/index.html");
                } else {
                    intent.putExtra("url", "https://www.app-vendor.example/en/privacy/index.html");
                }

                startActivity(intent);
            }
        };

        // The first span covers exactly the second string and the second span covers exactly the
        // fourth. With lengths 5, 4, 3 and 6, the spans are [5, 9) and [12, 18), and the first and
        // third strings stay plain text. If a resource changes length, the offsets follow it.
        spannableString.setSpan(clickableSpan, protocols_privacy11.length(), protocols_privacy11.length() + protocols_privacy21.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan_privacy, protocols_privacy11.length() + protocols_privacy21.length() + protocols_privacy31.length(), protocols_privacy11.length() + protocols_privacy21.length() + protocols_privacy31.length() + protocols_privacy41.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(spannableString);
        // The transparent highlight keeps a tapped link from showing a coloured background.
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Mode 1 path: checks the network and the phone number, then calls send_code. On success it
     * opens VerificationActivity with verifType 1 and the number. Every way out enables tv_login
     * again, since onClick disabled it before calling.
     */
    private void sendCode() {
        if (!NetUtil.networkEnable()) {
            tv_login.setEnabled(true);
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String phone = et_account.getText().toString().trim();

        // Input made only of spaces trims to zero length and falls to the else branch, which shows
        // the enter-phone prompt.
        if ((phone.length() != 0) && (phone != null)) {

            if (!ToolUtil.isPhone(phone)) {
                ToastUtil.getInstance(LoginActivity.this).showShort(getString(R.string.rightphone));
                tv_login.setEnabled(true);
                return;
            }
            NetWorkManager.getInstance().send_code(is_en, 3, phone, new ResultListener() {
                @Override
                public void onSuccess(Object... objs) {
                    tv_login.setEnabled(true);
                    Intent intent = new Intent(LoginActivity.this, VerificationActivity.class);
                    intent.putExtra("verifType", 1);
                    intent.putExtra("account", phone);
                    startActivity(intent);
                }

                @Override
                public void onError(String msg) {
                    tv_login.setEnabled(true);
                    ToastUtil.getInstance(LoginActivity.this).showShort(msg);
                }
            });

        } else {
            ToastUtil.getInstance(LoginActivity.this).showShort(getString(R.string.phone));
            tv_login.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_faq:
                startActivity(new Intent(this, LoginFAQActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_inputtype:
                // Setting the input type replaces the whole set of flags, so each value must
                // include TYPE_CLASS_TEXT along with its password variation.
                if (isVisible) {//眼睛闭上，密码不可见
                    isVisible = false;
                    et_inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_inputtype.setImageResource(R.drawable.icon_password_invisible);
                } else {//眼睛睁开，密码可见
                    isVisible = true;
                    et_inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_inputtype.setImageResource(R.drawable.icon_password_visible);
                }
                break;

            // Each social button runs the same checks in order: network, then whether the app is
            // installed (by package name), then shows the dialog and calls UmengHelper.login. A
            // failed check returns before the dialog appears, so there is nothing to hide.
            case R.id.iv_qq: {
                if (!NetUtil.networkEnable()) {
                    ToastUtil.getInstance(LoginActivity.this).showShort(getResources().getString(R.string.dialog_net_error));
                    return;
                }
                if (!SystemAppUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
                    ToastUtil.getInstance(LoginActivity.this).showShort(ResourceHelper.getString(R.string.not_installed_qq));
                    return;
                }
                connectDialog.setMsg(getResources().getString(R.string.text_logining_qq));
                connectDialog.show();
                UmengHelper.login(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
            }
            break;
            case R.id.iv_sign:
                if (!NetUtil.networkEnable()) {
                    ToastUtil.getInstance(LoginActivity.this).showShort(getResources().getString(R.string.dialog_net_error));
                    return;
                }
                if (!SystemAppUtils.isAppInstalled(this, "com.sina.weibo")) {
                    ToastUtil.getInstance(LoginActivity.this).showShort(ResourceHelper.getString(R.string.not_installed_sign));
                    return;
                }
                connectDialog.setMsg(getResources().getString(R.string.text_logining_sign));
                connectDialog.show();
                UmengHelper.login(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                break;
            case R.id.iv_wechat: {
                if (!NetUtil.networkEnable()) {
                    ToastUtil.getInstance(LoginActivity.this).showShort(getResources().getString(R.string.dialog_net_error));
                    return;
                }
                if (!SystemAppUtils.isAppInstalled(this, "com.tencent.mm")) {
                    ToastUtil.getInstance(LoginActivity.this).showShort(ResourceHelper.getString(R.string.not_installed_wechat));
                    return;
                }
                connectDialog.setMsg(getResources().getString(R.string.text_logining_wechat));
                connectDialog.show();
                UmengHelper.login(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
            break;
            // The network check returns before tv_login is disabled, so the button stays usable.
            // Once disabled, a second tap cannot start a parallel request until sendCode or login
            // enables it again.
            case R.id.tv_login:
                if (!NetUtil.networkEnable()) {
                    ToastUtil.getInstance(LoginActivity.this).showShort(getResources().getString(R.string.dialog_net_error));
                    return;
                }
                tv_login.setEnabled(false);
                if (type == 1) {
                    sendCode();
                } else {
                    login();
                }
                break;
            // Mode 2 shows the password row and its divider and hides tv_privacyhas. The two
            // labels swap, so tv_password always offers the other mode.
            case R.id.tv_password:
                if (type == 1) {
                    type = 2;
                    v_inputpassword.setVisibility(View.VISIBLE);
                    rl_password.setVisibility(View.VISIBLE);
                    tv_privacyhas.setVisibility(View.GONE);
                    tv_login.setText(getString(R.string.welcome_login));
                    tv_password.setText(getString(R.string.verification_login));

                } else {
                    type = 1;
                    v_inputpassword.setVisibility(View.GONE);
                    rl_password.setVisibility(View.GONE);
                    tv_privacyhas.setVisibility(View.VISIBLE);
                    tv_login.setText(getString(R.string.welcome_login_smg));
                    tv_password.setText(getString(R.string.password_login));
                }
                break;
        }
    }

    /**
     * Mode 2 path: checks the number and then the password, then calls user_login with the number,
     * an empty third argument, and the password.
     */
    private void login() {
        if (!NetUtil.networkEnable()) {
            tv_login.setEnabled(true);
            ToastUtil.getInstance(LoginActivity.this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }

        final String phone = et_account.getText().toString().trim();
        String password = et_inputpassword.getText().toString().trim();

        if ((phone.length() != 0) && (phone != null)) {

            if (!ToolUtil.isPhone(phone)) {
                ToastUtil.getInstance(LoginActivity.this).showShort(getString(R.string.rightphone));
                tv_login.setEnabled(true);
                return;
            }

            // The empty check comes before the length check, so a blank field gets the
            // enter-password message. For example, "abc12" has 5 characters and fails the check
            // below.
            if (password.length() == 0) {
                ToastUtil.getInstance(LoginActivity.this).showShort(getString(R.string.password));
                tv_login.setEnabled(true);
                return;
            }

            if (password.length() < 6) {
                ToastUtil.getInstance(LoginActivity.this).showShort(getString(R.string.newpassword));
                tv_login.setEnabled(true);
                return;
            }

            NetWorkManager.getInstance().user_login(is_en, phone, "", password, new ResultListener() {
                @Override
                public void onSuccess(Object... objs) {
                    tv_login.setEnabled(true);
                    ZSLoginUser user = (ZSLoginUser) objs[0];
                    SPCommon.newInstance().setUserMid(user.getMid());
                    // The phone is saved as the user name, which initView fills back into the
                    // field next time.
                    SPCommon.newInstance().setUserName(phone);
                    String defaultMac = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
                    if (defaultMac != null && defaultMac.length() > 0) {//说明绑定过手表，走手表配对流程
                        // BleStatus changes only when BLE is on: a connect state of 0 becomes 1,
                        // other values are kept, and auto is set. The stored watch settings below
                        // are written either way.
                        if (BluetoothUtils.isBleEnable()) {
                            if (BleStatus.getInstance().getConnectState() == 0) {
                                BleStatus.getInstance().setConnectState(1);
                            }
                            BleStatus.getInstance().setAuto(true);
                        }
                        SPCommon.newInstance().setWatchType(1);
                        SPCommon.newInstance().setBleAdress(defaultMac);
                        // WatchID is copied from the stored watch name, so it depends on a name
                        // saved earlier.
                        SPCommon.newInstance().setWatchID(SPCommon.newInstance().getWatchName());
                        startActivity(new Intent(LoginActivity.this, S2MainActivity.class));
                    } else {//说明未绑定过手表，第一次使用 连接手表 走引导页
                        startActivity(new Intent(LoginActivity.this, ConnectWatchActivity.class));
                    }

                }

                @Override
                public void onError(String msg) {
                    tv_login.setEnabled(true);
                    ToastUtil.getInstance(LoginActivity.this).showShort(msg);
                }
            });
        } else {
            ToastUtil.getInstance(LoginActivity.this).showShort(getString(R.string.phone));
            tv_login.setEnabled(true);
        }
    }

    /**
     * Receives the UmengHelper.login result for all three buttons. onStart does nothing, because
     * onClick already showed the dialog.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // SINA reports its id under "uid" and the other two under "openid". The numbers 3, 4
            // and 2 passed on here are what bind_status, the server and BoundActivity receive as
            // type.
            if (share_media == SHARE_MEDIA.QQ) {
                String openid = map.get("openid");
                String name = map.get("name");
                String iconurl = map.get("iconurl");
                bind_status(openid, name, iconurl, 3);
            } else if (share_media == SHARE_MEDIA.SINA) {
                String openid = map.get("uid");
                String name = map.get("name");
                String iconurl = map.get("iconurl");
                bind_status(openid, name, iconurl, 4);
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                String openid = map.get("openid");
                String name = map.get("name");
                String iconurl = map.get("iconurl");
                // For WEIXIN only, the id, name and icon are also stored in SPCommon and written
                // to a file by save before the bind check.
                SPCommon.newInstance().setOpenid(map.get("openid"));
                SPCommon.newInstance().setScreenName(map.get("name"));
                SPCommon.newInstance().setIconurl(map.get("iconurl"));
                String weixin = map.get("openid");
                String name1 = map.get("name");
                String iconurl1 = map.get("iconurl");
                // Values are inserted as they are. For example, openid a1, name Bo and icon x give
                // {"openid":"a1","screen_name":"Bo","iconurl":"x"}.
                String content = "{\"openid\":\"" + weixin + "\",\"screen_name\":\"" + name1 + "\",\"iconurl\":\"" + iconurl1 + "\"}";
                save(content);
                bind_status(openid, name, iconurl, 2);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Error and cancel both close the dialog and show their own toast; no server call
            // follows.
            connectDialog.hide();
            ToastUtil.getInstance(LoginActivity.this).showShort(getResources().getString(R.string.text_loginerror));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            connectDialog.hide();
            ToastUtil.getInstance(LoginActivity.this).showShort(getResources().getString(R.string.text_logincancle));
        }
    };

    /**
     * Set in initView and read again whenever one of the spans is tapped.
     */
    private Locale curLocale;

    /**
     * 绑定第三方登录
     *
     * @param openid
     * @param name
     * @param iconurl
     * @param type
     */
    private void bind_status(final String openid, final String name, final String iconurl, final int type) {
        // Asks the server whether this platform id is already bound. Status 1 goes on to
        // loginThrid with the dialog still showing. Any other status clears the saved user name,
        // closes the dialog, and passes all four values to BoundActivity.
        NetWorkManager.getInstance().bind_status(is_en, openid, type, new ResultListener() {
            @Override
            public void onSuccess(Object... objs) {
                ZSStatus status = (ZSStatus) objs[0];
                if (status.getStatus() == 1) {
                    loginThrid(openid, name, iconurl, type);
                } else {
                    SPCommon.newInstance().setUserName("");
                    connectDialog.hide();
                    Intent intent = new Intent(LoginActivity.this, BoundActivity.class);
                    intent.putExtra("openid", openid);
                    intent.putExtra("name", name);
                    intent.putExtra("iconurl", iconurl);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(LoginActivity.this).showShort(msg);
                connectDialog.hide();
            }
        });
    }

    /**
     * 执行第三方登陆
     *
     * @param openid
     * @param name
     * @param iconurl
     * @param type
     */
    private void loginThrid(String openid, String name, String iconurl, int type) {
        // On success it closes the dialog, stores the mid, and clears the saved user name so
        // initView will not fill in a number. It then takes the same watch branch as login.
        NetWorkManager.getInstance().user_login(is_en, type, openid, iconurl, name, new ResultListener() {
            @Override
            public void onSuccess(Object... objs) {
                connectDialog.hide();
                ZSLoginUser user = (ZSLoginUser) objs[0];
                SPCommon.newInstance().setUserMid(user.getMid());
                SPCommon.newInstance().setUserName("");
                String defaultMac = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
                if (defaultMac != null && defaultMac.length() > 0) {//说明绑定过手表，走手表配对流程
                    if (BluetoothUtils.isBleEnable()) {
                        if (BleStatus.getInstance().getConnectState() == 0) {
                            BleStatus.getInstance().setConnectState(1);
                        }
                        BleStatus.getInstance().setAuto(true);
                    }
                    SPCommon.newInstance().setWatchType(1);
                    SPCommon.newInstance().setBleAdress(defaultMac);
                    SPCommon.newInstance().setWatchID(SPCommon.newInstance().getWatchName());
                    startActivity(new Intent(LoginActivity.this, S2MainActivity.class));
                } else {//说明未绑定过手表，第一次使用 连接手表 走引导页
                    startActivity(new Intent(LoginActivity.this, ConnectWatchActivity.class));
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(LoginActivity.this).showShort(msg);
                connectDialog.hide();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UMShareAPI, which is how the SDK receives the
        // sign-in app's return and then calls authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        connectDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Replaces the file in the app's private files directory: any old file is deleted, then the
     * text is written as bytes in the default charset. A failure is only logged, so the WEIXIN
     * flow goes on to bind_status either way.
     */
    private void save(String inputText) {
        try {
            File file = new File(getFilesDir(), "veltatra_weixin");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            PrintStream ps = new PrintStream(out);
            ps.write(inputText.getBytes());
            ps.close();
            out.close();
            LogUtil.e("微信数据写入成功");
        } catch (Exception e) {
            LogUtil.e("微信数据写入失败");
        }
    }
}
