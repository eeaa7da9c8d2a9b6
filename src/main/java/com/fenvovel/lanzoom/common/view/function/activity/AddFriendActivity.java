/*
 * Edits one contact record on the server and reports back to the caller. initView reads the intent
 * extras and sets the screen up for adding or editing. save and delete check the input and send
 * the request, and the shared changeListener closes the screen on success or shows the server
 * message on failure. head holds the avatar URL: it starts as the contact's own or empty, changes
 * only after an image picked in OpenPhotoAlbumActivity is uploaded, and is sent with each add or
 * edit. One ProgressDialog is shown before each request and hidden in each listener.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSBean;
import com.fenvovel.lanzoom.bean.ZSFriend;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.OpenPhotoAlbumActivity;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Adds a location contact ("isAdd" true, with the contacts of that type in "friendList") or edits
 * and deletes the one in "ZSFriend". "type" 1 is a phone number (SMS), 2 an e-mail address; the
 * number of a WeChat contact (3) cannot be changed. Every change made on the server ends the
 * screen with result REQUESTADDFRIEND (1111), so LocationSetActivity reloads its list.
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUESTADDFRIEND = 1111;
    /**
     * Request code for the image picker, checked again in onActivityResult.
     */
    private static final int REQUEST_HEAD = 1000;

    private ImageView iv_head;
    private EditText et_nickname, et_number;
    /**
     * Forced to true in initView when no contact was passed, so friend is non-null whenever this
     * is false.
     */
    private boolean isAdd;
    private int type;
    private ArrayList<ZSFriend> friendList;
    private ZSFriend friend;
    /**
     * Avatar URL sent with add and edit requests; it starts as an empty string so it is never
     * null.
     */
    private String head = "";
    /**
     * Language flag sent with every request, set once in initView.
     */
    private String is_en = "0";
    private ProgressDialog dialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_addfriend;
    }

    @Override
    protected void initView() {
        // Missing extras default to adding a type 1 contact.
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        type = getIntent().getIntExtra("type", 1);
        // May be null, in which case save skips the duplicate check.
        friendList = getIntent().getParcelableArrayListExtra("friendList");
        friend = getIntent().getParcelableExtra("ZSFriend");
        // Any non-Chinese language asks the server for is_en "1" messages.
        if (!Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }
        iv_head = findView(R.id.iv_head);
        et_nickname = findView(R.id.et_nickname);
        et_number = findView(R.id.et_number);
        TextView tv_title = findView(R.id.tv_title);
        View tv_delete = findView(R.id.tv_delete);

        // Type 2 gets the e-mail hint and keyboard; any other type, 3 included, gets the phone
        // ones.
        et_number.setHint(type == 2 ? R.string.friend_mail : R.string.friend_phone);
        et_number.setInputType(type == 2 ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
        // An edit request without a contact falls back to adding, so edit-only code can rely on
        // friend.
        if (isAdd || friend == null) {
            isAdd = true;
            tv_title.setText(R.string.friend_add);
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_title.setText(R.string.friend_edit);
            head = friend.head == null ? "" : friend.head;
            et_nickname.setText(friend.nickname);
            et_number.setText(friend.number);
            // For type 3 the field is only hidden, so its number stays in it and is sent unchanged
            // on save.
            et_number.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        }
        showHead();

        dialog = new ProgressDialog(this);
        dialog.setMsg(getString(R.string.loading));
        iv_head.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        findView(R.id.tv_save).setOnClickListener(this);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);
        iv_back.setOnClickListener(this);
    }

    private void showHead() {
        // Called again after each upload so the new URL shows at once; the default avatar covers
        // both loading and a failed load.
        Glide.with(this).load(head).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(iv_head);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, back included, before the switch.
        hideInput();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head:
                startActivityForResult(new Intent(this, OpenPhotoAlbumActivity.class), REQUEST_HEAD);
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_delete:
                // Deletion needs confirmation; only the OK button calls delete, and cancel just
                // closes the dialog.
                new ReminderDialog(this).setMsg(getString(R.string.friend_delete)).setOkMsg(getString(R.string.delete)).setCancelMsg(getString(R.string.cancel)).setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();
                        delete();
                    }
                }).setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    /**
     * The number must be a phone number for type 1 and an e-mail address for type 2, and a new
     * contact must not repeat a number of the list passed in.
     */
    private void save() {
        // Both values are trimmed, so spaces around a number do not slip past the format and
        // duplicate checks.
        String nickname = et_nickname.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        if (nickname.length() == 0) {
            ToastUtil.getInstance(this).showShort(getString(R.string.friend_nickname));
            return;
        }
        // Type 3 meets neither format check, so a non-empty nickname is all it needs.
        if (type == 1 && !ToolUtil.isPhone(number)) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphone));
            return;
        }
        if (type == 2 && !ToolUtil.ismail(number)) {
            ToastUtil.getInstance(this).showShort(getString(R.string.input_right_phone_mail));
            return;
        }
        // Only new contacts are checked, by exact string match against the numbers passed in;
        // edits skip this step.
        if (isAdd && friendList != null) {
            for (ZSFriend f : friendList) {
                if (number.equals(f.number)) {
                    ToastUtil.getInstance(this).showShort(getString(R.string.hascontart));
                    return;
                }
            }
        }
        // Checked after the input checks, so input errors are reported even offline.
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.net_error));
            return;
        }
        dialog.show();
        if (isAdd) {
            // The user id comes from SPCommon and is sent as a string. Type is sent only here,
            // since editFriend takes none.
            NetWorkManager.getInstance().addFriend(is_en, head, nickname, type, SPCommon.newInstance().getUserMid() + "", number, changeListener);
        } else {
            // Edits are addressed by relate_id. The number is sent again even for type 3, where it
            // cannot be changed on screen.
            NetWorkManager.getInstance().editFriend(is_en, friend.relate_id + "", nickname, head, number, changeListener);
        }
    }

    private void delete() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.net_error));
            return;
        }
        dialog.show();
        // Reached only through the delete button, which is visible only in edit mode, so friend is
        // set.
        NetWorkManager.getInstance().deleteFriend(friend.relate_id, is_en, changeListener);
    }

    /**
     * Shared by add, edit and delete. Success sets the result code and closes the screen, while an
     * error keeps the screen open for another try.
     */
    private ResultListener changeListener = new ResultListener() {
        @Override
        public void onSuccess(Object... objs) {
            dialog.hide();
            setResult(REQUESTADDFRIEND);
            finish();
        }

        @Override
        public void onError(String msg) {
            dialog.hide();
            ToastUtil.getInstance(AddFriendActivity.this).showShort(msg);
        }
    };

    /**
     * A picked image is uploaded at once; its URL becomes the contact's head when saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or missing data leaves head unchanged.
        if (requestCode != REQUEST_HEAD || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        dialog.show();
        // The path comes straight from OpenPhotoAlbumActivity's result, and the dialog stays up
        // until the upload answers.
        NetWorkManager.getInstance().uploadHead(new File(data.getStringExtra("cropImagePath")), new ResultListener() {
            @Override
            public void onSuccess(Object... objs) {
                dialog.hide();
                // The reply's list is read as a Gson LinkedTreeMap and its file_url entry becomes
                // head. A reply of another shape throws ClassCastException here.
                ZSBean bean = (ZSBean) objs[0];
                head = (String) ((LinkedTreeMap) bean.getList()).get("file_url");
                showHead();
            }

            @Override
            public void onError(String msg) {
                dialog.hide();
                ToastUtil.getInstance(AddFriendActivity.this).showShort(msg);
            }
        });
    }
}
