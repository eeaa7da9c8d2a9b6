/*
 * Settings screen for sending location, with three delivery channels: type 1 (message), type 2
 * (mail) and type 3 (WeChat, offered only when the locale language is Chinese). For each channel,
 * friend rows are first read from the local ZSFriend table and drawn, then fetched from the
 * server, which replaces that type's rows in the table and redraws the list. A switch turns
 * location sending on or off and expands or collapses a section. A leave-word field is stored on
 * every text change, and a timer-driven image cycle runs while the soft keyboard is open. Adding a
 * WeChat friend logs in through Umeng when no openid is stored, then requests an invite code and
 * shares a link.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ScreenUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.CJListView;
import com.veltatra.library.widgets.expandablelayout.ExpandableLayout;
import com.veltatra.library.widgets.switchview.SwitchButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSCode;
import com.fenvovel.lanzoom.bean.ZSFriend;
import com.fenvovel.lanzoom.common.Command;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.helper.UmengHelper;
import com.fenvovel.lanzoom.common.view.function.adapter.LocationFriendAdapter;
import com.fenvovel.lanzoom.dao.ZSFriendDao;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @des 定位common设置
 */
public class LocationSetActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnLayoutChangeListener, AdapterView.OnItemClickListener {

    /**
     * Type 1 friend list and its empty-state label; setData shows the label and hides the list
     * when there are no rows, and the reverse otherwise.
     */
    private CJListView msg_list;
    private TextView tv_nomsg;

    /**
     * Type 2 friend list and its empty-state label, toggled the same way by setData.
     */
    private CJListView mail_list;
    private TextView tv_nomail;

    /**
     * Starts from SPCommon.getIsLocation(); each change is written back and expands or collapses
     * ll_sitlongtime through showList.
     */
    private SwitchButton sb_sendlocation;

    /**
     * Type 3 friend list and its empty-state label.
     */
    private CJListView weichat_list;
    private TextView tv_nowexchat;

    /**
     * Root layout whose layout changes are watched in onLayoutChange to tell when the soft
     * keyboard opens or closes.
     */
    private View ll_rootview;

    // 微信，短信，邮箱
    private TextView tv_loca_weix, tv_loca_msg, tv_loca_mail;
    // 保存动画
    private ImageView iv_save_anim;

    /**
     * One container per channel; changeTextView makes one visible and hides the other two.
     */
    private LinearLayout ll_mail, ll_msg, ll_weichat;
    private EditText et_leaveword;
    /**
     * Timer state for the save animation; isTimer makes startTimer and stopTimer no-ops when they
     * are already in that state, and timecount selects the frame and is reset to 1 on each start.
     */
    private Timer mTimer;
    private boolean isTimer;
    private TimerTask mTimerTask;
    private int timecount = 1;
    /**
     * One third of the display height. A change in the root view's bottom larger than this counts
     * as the keyboard opening or closing; for example, a 1920 px display gives 640.
     */
    private int keyHeight;
    private Locale curLocale;
    private ExpandableLayout ll_sitlongtime;
    /**
     * Selected channel: 1 is message, 2 is mail and 3 is WeChat. Loaded from SPCommon in initView
     * and written back when a tab is clicked.
     */
    private int locationType = 1;
    /**
     * Server list for the selected type, passed to AddFriendActivity. It is null after a tab
     * switch until getFriendList succeeds for that type.
     */
    private ArrayList<ZSFriend> friendList = null;
    /**
     * Used both as the request code and as the result code that onActivityResult expects before it
     * reloads the list.
     */
    private final int REQUESTADDFRIEND = 1111;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_locationset;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ll_rootview.addOnLayoutChangeListener(this);
    }

    @Override
    protected void initView() {
        // The locale language decides whether the WeChat tab is shown and which lan flag
        // getFriendList sends.
        curLocale = getResources().getConfiguration().locale;
        keyHeight = ScreenUtil.getDisplayHeight() / 3;
        msg_list = findView(R.id.msg_list);
        tv_nomsg = findView(R.id.tv_nomsg);
        mail_list = findView(R.id.mail_list);
        tv_nomail = findView(R.id.tv_nomail);
        sb_sendlocation = findView(R.id.sb_sendlocation);
        weichat_list = findView(R.id.weichat_list);
        tv_nowexchat = findView(R.id.tv_nowexchat);
        ll_rootview = findView(R.id.ll_rootview);
        tv_loca_weix = findView(R.id.tv_loca_weix);
        tv_loca_weix = findView(R.id.tv_loca_weix);
        tv_loca_msg = findView(R.id.tv_loca_msg);
        tv_loca_mail = findView(R.id.tv_loca_mail);
        iv_save_anim = findView(R.id.iv_save_anim);
        ll_weichat = findView(R.id.ll_weichat);
        et_leaveword = findView(R.id.et_leaveword);
        ll_sitlongtime = findView(R.id.ll_sitlongtime);
        ll_msg = findView(R.id.ll_msg);
        ll_mail = findView(R.id.ll_mail);
        // A stored value of "-1" means no saved leave word, so the field starts empty.
        et_leaveword.setText(SPCommon.newInstance().getLeaveWord().equals("-1") ? "" : SPCommon.newInstance().getLeaveWord());
        tv_loca_msg.setOnClickListener(this);
        tv_loca_mail.setOnClickListener(this);
        tv_loca_weix.setOnClickListener(this);
        et_leaveword.addTextChangedListener(this);
        msg_list.setOnItemClickListener(this);
        mail_list.setOnItemClickListener(this);
        weichat_list.setOnItemClickListener(this);
        findView(R.id.tv_addmsg).setOnClickListener(this);
        findView(R.id.tv_addmail).setOnClickListener(this);
        findView(R.id.tv_addwexchat).setOnClickListener(this);
        findView(R.id.iv_location_back).setOnClickListener(this);

        sb_sendlocation.setChecked(SPCommon.newInstance().getIsLocation());
        locationType = SPCommon.newInstance().getLocationType();

        // The WeChat tab is shown only for Chinese.
        if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            tv_loca_weix.setVisibility(View.VISIBLE);
        } else {
            tv_loca_weix.setVisibility(View.GONE);
        }
        // Cached rows are drawn right away; getFriendList later replaces them when the server
        // answers. Each branch below passes changeTextView the selected tab first, then the other
        // two tabs, then the container to show and the two to hide.
        initData(locationType);
        if (locationType == 1) {
            getFriendList(locationType, SPCommon.newInstance().getUserMid() + "");
            changeTextView(tv_loca_msg, tv_loca_weix, tv_loca_mail, ll_msg, ll_mail, ll_weichat);
        } else if (locationType == 2) {
            getFriendList(locationType, SPCommon.newInstance().getUserMid() + "");
            changeTextView(tv_loca_mail, tv_loca_weix, tv_loca_msg, ll_mail, ll_weichat, ll_msg);
        } else if (locationType == 3 && curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            // The WeChat list is requested only once an openid longer than 10 characters is stored
            // (weChat() stores it after login). Otherwise only the cached rows stay visible.
            if (SPCommon.newInstance().getOpenid().length() > 10) {
                getFriendList(locationType, SPCommon.newInstance().getOpenid());
            }
            changeTextView(tv_loca_weix, tv_loca_msg, tv_loca_mail, ll_weichat, ll_msg, ll_mail);
        } else if (locationType == 3 && !curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            locationType = 2;
            getFriendList(locationType, SPCommon.newInstance().getUserMid() + "");
            changeTextView(tv_loca_mail, tv_loca_weix, tv_loca_msg, ll_mail, ll_weichat, ll_msg);
        }

        // Saves the new state, then calls showList(true) so the section expands or collapses
        // without the initial delay.
        sb_sendlocation.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPCommon.newInstance().setIsLocation(isChecked);
                showList(true);
            }
        });

        // At startup, expansion (if enabled) is posted with a 500 ms delay.
        showList(false);
    }

    /**
     * Expands ll_sitlongtime when location sending is on and collapses it otherwise. With newStart
     * false, expansion is posted 500 ms later; collapsing is always immediate.
     */
    private void showList(boolean newStart) {
        if (SPCommon.newInstance().getIsLocation()) {
            if (newStart) {
                ll_sitlongtime.setExpanded(true);
            } else {
                ll_sitlongtime.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_sitlongtime.setExpanded(true);
                    }
                }, 500);
            }
        } else {
            ll_sitlongtime.setExpanded(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first, then runs the real back action 300 ms later on the handler. If
        // posting throws, the activity simply finishes.
        hideInput();
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocationSetActivity.super.onBackPressed();
                }
            }, 300);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the timer when the screen stops, so the TimerTask no longer posts frame
        // messages.
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回键**/
            case R.id.iv_location_back:
                onBackPressed();
                break;
            /**邮箱**/
            case R.id.tv_loca_mail:
                // Each tab switch clears friendList, draws the cached rows for the new type,
                // requests fresh ones, highlights the tab and stores the type.
                friendList = null;
                locationType = 2;
                initData(locationType);
                getFriendList(locationType, SPCommon.newInstance().getUserMid() + "");
                changeTextView(tv_loca_mail, tv_loca_weix, tv_loca_msg, ll_mail, ll_weichat, ll_msg);
                SPCommon.newInstance().setLocationType(locationType);
                break;
            /**微信**/
            case R.id.tv_loca_weix:
                friendList = null;
                locationType = 3;
                initData(locationType);
                // Same openid-length rule as in initView: without a stored openid, only cached
                // WeChat rows are shown.
                if (SPCommon.newInstance().getOpenid().length() > 10) {
                    getFriendList(locationType, SPCommon.newInstance().getOpenid());
                }
                changeTextView(tv_loca_weix, tv_loca_msg, tv_loca_mail, ll_weichat, ll_msg, ll_mail);
                SPCommon.newInstance().setLocationType(locationType);
                break;
            /**短信**/
            case R.id.tv_loca_msg:
                friendList = null;
                locationType = 1;
                initData(locationType);
                getFriendList(locationType, SPCommon.newInstance().getUserMid() + "");
                changeTextView(tv_loca_msg, tv_loca_weix, tv_loca_mail, ll_msg, ll_mail, ll_weichat);
                SPCommon.newInstance().setLocationType(locationType);
                break;
            /**添加**/
            case R.id.tv_addmsg:
                // Opens AddFriendActivity in add mode for a fixed type, with the current list,
                // which may be null. The result comes back through onActivityResult.
                Intent iaddMsg = new Intent(this, AddFriendActivity.class);
                iaddMsg.putExtra("isAdd", true);
                iaddMsg.putExtra("type", 1);
                iaddMsg.putParcelableArrayListExtra("friendList", friendList);
                startActivityForResult(iaddMsg, REQUESTADDFRIEND);
                break;
            case R.id.tv_addmail:
                Intent iaddMail = new Intent(this, AddFriendActivity.class);
                iaddMail.putExtra("isAdd", true);
                iaddMail.putExtra("type", 2);
                iaddMail.putParcelableArrayListExtra("friendList", friendList);
                startActivityForResult(iaddMail, REQUESTADDFRIEND);
                break;
            case R.id.tv_addwexchat:
                // With an openid stored, the invite code is fetched and shared at once. Otherwise
                // weChat() logs in first, and its completion fetches the code.
                if (SPCommon.newInstance().getOpenid().length() > 10) {
                    NetWorkManager.getInstance().getCode(codeListener);
                } else {
                    weChat();
                }
                break;
        }
    }

    /**
     * Reads only from the local table: all ZSFriend rows whose Type equals type, copied into a new
     * list and drawn by setData.
     */
    private void initData(int type) {
        ArrayList<ZSFriend> tmpFList = new ArrayList<>(DBHelper.getInstance().getDaoSession().getZSFriendDao().queryBuilder().where(ZSFriendDao.Properties.Type.eq(type)).list());
        setData(type, tmpFList);
    }

    private void getFriendList(final int type, String aid) {
        // The lan flag is "0" for Chinese and "1" for any other language.
        String lan = "0";
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            lan = "1";
        }
        NetWorkManager.getInstance().getFriendList(type, aid, lan, new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                // object[0] equal to 1 means success and object[1] holds the list. On success, all
                // cached rows of this type are deleted and the server list is inserted, each in a
                // transaction, so the table matches the server for that type. On failure the table
                // is untouched, but the list is drawn as empty.
                boolean isSuccess = (int) object[0] == 1 ? true : false;
                ArrayList<ZSFriend> list;
                if (isSuccess) {
                    list = (ArrayList<ZSFriend>) object[1];
                    ArrayList<ZSFriend> tmpFList = new ArrayList<>(DBHelper.getInstance().getDaoSession().getZSFriendDao().queryBuilder().where(ZSFriendDao.Properties.Type.eq(type)).list());
                    DBHelper.getInstance().getDaoSession().getZSFriendDao().deleteInTx(tmpFList);
                    DBHelper.getInstance().getDaoSession().getZSFriendDao().insertOrReplaceInTx(list);
                } else {
                    list = new ArrayList<>();
                }
                // A response can arrive after the user has switched tabs, so friendList is updated
                // only when it matches the selected type. setData still redraws the list for the
                // response's own type.
                if (type == locationType) {
                    friendList = list;
                }
                setData(type, list);
            }

            @Override
            public void onError(String errorMsg) {
                // Errors are only logged; the cached rows drawn by initData stay on screen.
                LogUtil.e(errorMsg);
            }
        });
    }

    /**
     * The parameter shadows the field. Each call builds a new adapter; a type other than 1, 2 or 3
     * changes nothing. Both null and empty lists show the empty label.
     */
    private void setData(int type, ArrayList<ZSFriend> friendList) {
        if (type == 3) {
            tv_nowexchat.setVisibility(friendList == null || friendList.size() == 0 ? View.VISIBLE : View.GONE);
            weichat_list.setVisibility(friendList == null || friendList.size() == 0 ? View.GONE : View.VISIBLE);
            weichat_list.setAdapter(new LocationFriendAdapter(friendList));
        } else if (type == 2) {
            tv_nomail.setVisibility(friendList == null || friendList.size() == 0 ? View.VISIBLE : View.GONE);
            mail_list.setVisibility(friendList == null || friendList.size() == 0 ? View.GONE : View.VISIBLE);
            mail_list.setAdapter(new LocationFriendAdapter(friendList));
        } else if (type == 1) {
            tv_nomsg.setVisibility(friendList == null || friendList.size() == 0 ? View.VISIBLE : View.GONE);
            msg_list.setVisibility(friendList == null || friendList.size() == 0 ? View.GONE : View.VISIBLE);
            msg_list.setAdapter(new LocationFriendAdapter(friendList));
        }
    }

    /**
     * 微信登陆
     **/
    private void weChat() {
        // On completion, stores openid, name and iconurl, requests the invite code (handled by
        // codeListener) and writes the same three values to a file through save.
        UmengHelper.login(this, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                SPCommon.newInstance().setOpenid(map.get("openid"));
                SPCommon.newInstance().setScreenName(map.get("name"));
                SPCommon.newInstance().setIconurl(map.get("iconurl"));
                NetWorkManager.getInstance().getCode(codeListener);
                // Builds a JSON object with openid, screen_name and iconurl keys from the login
                // map values.
                String weixinFileStr = "{\"openid\":" + "\"" + map.get("openid") + "\"" + ",\"screen_name\":" + "\"" + map.get("name") + "\"" + ",\"iconurl\":" + "\"" + map.get("iconurl") + "\"" + "}";
                save(weixinFileStr);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.getInstance(LocationSetActivity.this).showShort(getString(R.string.yaoqing_fail));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.getInstance(LocationSetActivity.this).showShort(getString(R.string.yaoqing_cancel));
            }
        });
    }

    // 改变状态
    private void changeTextView(TextView trueTextView, TextView falseTextView, TextView falseTextView1, LinearLayout nowVisible, LinearLayout nowGone1, LinearLayout nowGone2) {
        // The selected tab gets a blue background and white text; the other two get a light
        // background and near-black text.
        falseTextView.setBackgroundResource(R.color.color_edeef0);
        falseTextView1.setBackgroundResource(R.color.color_edeef0);
        trueTextView.setBackgroundResource(R.color.text_color_blue);
        falseTextView.setTextColor(Color.parseColor("#080808"));
        falseTextView1.setTextColor(Color.parseColor("#080808"));
        trueTextView.setTextColor(Color.parseColor("#ffffff"));
        nowGone1.setVisibility(View.GONE);
        nowGone2.setVisibility(View.GONE);
        nowVisible.setVisibility(View.VISIBLE);
    }

    /**
     * 保存动画
     **/
    private synchronized void startTimer() {
        // Both the task and the timer are created only when null; stopTimer nulls them, because a
        // cancelled Timer or TimerTask cannot be scheduled again. The task runs at once and then
        // every 500 ms, posting message 1 to the handler.
        if (isTimer) {
            return;
        }
        isTimer = true;
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        timecount = 1;
        iv_save_anim.setVisibility(View.VISIBLE);
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * Created on the main thread, so frame changes happen there even though the TimerTask runs on
     * the timer thread. It also runs the delayed back action.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The frame is timecount mod 4: 1, 2 and 3 select frames one to three, and 0
                // selects frame four. For example, timecount 5 gives 1, frame one, so the cycle
                // repeats every four ticks, or 2 seconds.
                if (timecount % 4 == 1) {
                    iv_save_anim.setImageResource(R.drawable.icon_save_one);
                } else if (timecount % 4 == 2) {
                    iv_save_anim.setImageResource(R.drawable.icon_save_two);
                } else if (timecount % 4 == 3) {
                    iv_save_anim.setImageResource(R.drawable.icon_save_three);
                } else if (timecount % 4 == 0) {
                    iv_save_anim.setImageResource(R.drawable.icon_save_four);
                }
                timecount++;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Does nothing when the timer is not running. It cancels and nulls the timer and task, and
     * hides the image as INVISIBLE, so it keeps its layout space.
     */
    public synchronized void stopTimer() {
        if (!isTimer)
            return;
        isTimer = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        iv_save_anim.setVisibility(View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the trimmed text on every change; text that is only whitespace is stored as an
        // empty string.
        if (s.toString().trim().length() == 0) {
            SPCommon.newInstance().setLeaveWord("");
        } else {
            SPCommon.newInstance().setLeaveWord(s.toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // 软键盘变化实现动画效果
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped. If the bottom shrinks by more than keyHeight, the keyboard has
        // opened and the animation starts. If it grows by more, the keyboard has closed: the
        // animation stops and a saved toast is shown when the text is non-empty. For example, with
        // keyHeight 640, a bottom going from 1920 to 1000 (a change of 920) starts the animation.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            startTimer();
            LogUtil.e("监听到软键盘弹起...");
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            stopTimer();
            if (et_leaveword.getText().toString().trim().length() > 0) {
                ToastUtil.showCenterShort(this, getString(R.string.saved), R.drawable.icon_saved);
            }
            LogUtil.e("监听到软件盘关闭...");
        }
    }

    /**
     * Shown after a successful WeChat share; the OK button only dismisses the dialog.
     */
    public void openPermission() {
        new ReminderDialog(this).setMsg(getString(R.string.sended_yaoqing)).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens AddFriendActivity in edit mode (isAdd false) with the tapped friend and that
        // friend's type.
        ZSFriend friend = (ZSFriend) parent.getAdapter().getItem(position);
        Intent idelete = new Intent(this, AddFriendActivity.class);
        idelete.putExtra("ZSFriend", friend);
        idelete.putExtra("type", friend.type);
        idelete.putExtra("isAdd", false);
        startActivityForResult(idelete, REQUESTADDFRIEND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 1111 to reload the current type's list, using the openid for type
        // 3 and the user mid for the others. Any other result is passed to UMShareAPI so Umeng
        // login and share callbacks are delivered.
        if (requestCode == REQUESTADDFRIEND && resultCode == REQUESTADDFRIEND) {
            if (locationType == 3) {
                getFriendList(locationType, SPCommon.newInstance().getOpenid());
            } else {
                getFriendList(locationType, SPCommon.newInstance().getUserMid() + "");
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private ResultListener codeListener = new ResultListener() {
        @Override
        public void onSuccess(Object... object) {
            // object[0] is the ZSCode. The share URL carries the openid, the invite code, the
            // project type and the current time in milliseconds, so each link differs. The message
            // is formatted with the stored screen name.
            ZSCode zsCode = (ZSCode) object[0];
            String inviteCode = zsCode.getInvite_code();
            String shareUrl = Command.HTTPS + "lm/lm_h5?openid=" + SPCommon.newInstance().getOpenid() + "&code=" + inviteCode + "&project_type=" + Command.getProjectType(1) + "&rand=" + System.currentTimeMillis();
            String msg = getString(R.string.yaoqing_msg, SPCommon.newInstance().getScreenName());
            UmengHelper.shareWeiXin(LocationSetActivity.this, msg, shareUrl, shareListener);
        }

        @Override
        public void onError(String errorMsg) {
            LogUtil.e(errorMsg);
        }
    };

    /**
     * A successful share opens the reminder dialog; an error or cancel shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            openPermission();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.getInstance(LocationSetActivity.this).showShort(getString(R.string.yaoqing_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.getInstance(LocationSetActivity.this).showShort(getString(R.string.yaoqing_cancel));
        }
    };

    private void save(String data) {
        try {
            // Writes to a file in the app's files directory, deleting any existing file first. Any
            // exception is only logged.
            File file = new File(getFilesDir(), "veltatra_weixin");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            PrintStream ps = new PrintStream(outputStream);
            ps.write(data.getBytes());
            ps.close();
            outputStream.close();
            LogUtil.e("微信数据写入成功");
        } catch (Exception e) {
            LogUtil.e("微信数据写入失败");
        }
    }
}
