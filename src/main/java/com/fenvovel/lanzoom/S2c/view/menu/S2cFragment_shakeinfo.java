/*
 * Lets the user place phone contacts and two fixed reminder items onto a 3×3 grid of nine buttons,
 * where slots 0–2, 3–5 and 6–8 form three rows. Items are ZSShake records stored in the database
 * by watch type: 3 for contacts and 4 for the reminder items. initData loads both lists and
 * rebuilds the slot arrays, then hands everything to FullDragView through DragViewListener. Drags
 * come back through selectFunction and notifyDataSetChanged, which save the lists and redraw the
 * buttons. Adding a contact runs through the system picker, onActivityResult, ShakeDialog and
 * OnShakeListener, and placing or removing the sedentary item sends Bluetooth commands.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.base.BaseFragment;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.PermissionSetting;
import com.fenvovel.lanzoom.dao.ZSShakeDao;
import com.fenvovel.lanzoom.widgets.DistanceScrollView;
import com.fenvovel.lanzoom.widgets.dialog.DeleteContactDialog;
import com.fenvovel.lanzoom.widgets.dialog.GuideDialog;
import com.fenvovel.lanzoom.widgets.dialog.ShakeDialog;
import com.fenvovel.lanzoom.widgets.dialog.ShakeLongTimeDialog;
import com.fenvovel.lanzoom.widgets.dialog.SocialPopupDialog;
import com.fenvovel.lanzoom.widgets.gragview.FullDragView;

import java.util.ArrayList;
import java.util.List;

public class S2cFragment_shakeinfo extends BaseFragment implements DeleteContactDialog.DeleteContactListener, DistanceScrollView.OnScrollListener, GuideDialog.GuideDialogListener, ShakeDialog.ShakeListener {
    /**
     * Request code for the system contact picker started in openContent.
     */
    private static final int ADDRESSBOOK = 1001;
    /**
     * A reload happens only when this value comes back as both the request code and the result
     * code.
     */
    private static final int UPADATESHAKE = 1002;

    /**
     * Nine grid buttons in layout order; a list index here is the slot number stored as an item's
     * selectPosition.
     */
    private List<Button> objectView = new ArrayList<>();
    /**
     * Three parallel arrays of size 9, created anew on every initData call: whether a slot is
     * taken, the index of its item in contactList or importantList, and the item itself.
     */
    private boolean[] selects = null;
    private int[] lastPosition = null;
    private ZSShake[] functions = null;
    /**
     * Titles of all contacts, checked to reject picking a contact whose name is already listed; it
     * may also hold the "LM" guide placeholder.
     */
    private List<String> phoneNameList = new ArrayList<>();
    private List<ZSShake> contactList = new ArrayList<>();
    private List<ZSShake> importantList = new ArrayList<>();
    private DeleteContactDialog popupWindow;
    private SocialPopupDialog socialPopupWindow;
    private GuideDialog guideDialog;
    private ShakeDialog shakeDialog;
    private ShakeLongTimeDialog shakeLongTimeDialog;
    private ImageView iv_watch_drag;
    private FullDragView fdv_drag;
    private View v_hide;
    private LinearLayout ll_one, ll_two, ll_three;
    /**
     * Latest vertical scroll offset from the scroll view, passed to the drag view through
     * getScrollY.
     */
    private int scrollY;


    /**
     * Shared Bluetooth callback that only logs success for the shake and sedentary commands;
     * failures are ignored.
     */
    private S2cCommandResponse response = new S2cCommandResponse() {

        @Override
        public void onResponseSuccess(Object... objects) {
            S2cResponseEnum parseResponseType = (S2cResponseEnum) objects[0];
            switch (parseResponseType) {

                case SETDEVICESHAKE:
                    LogUtil.e("S2c 设置震动成功");
                    break;
                case OPENLONGTIME:
                    LogUtil.e("S2c 设置久坐成功");
                    break;
            }
        }

        @Override
        public void onResponseFail(Object o) {

        }
    };

    public static S2cFragment_shakeinfo newInstance() {
        S2cFragment_shakeinfo fragment = new S2cFragment_shakeinfo();
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_shakeinfo;
    }

    /**
     * Binds the views and wires the drag view to the scroll view and button list; the lists and
     * slot arrays are filled later by initData.
     */
    @Override
    protected void initView() {
        DistanceScrollView sv_scrollview = findView(R.id.sv_scrollview);
        iv_watch_drag = findView(R.id.iv_watch_drag);
        fdv_drag = findView(R.id.fdv_drag);
        v_hide = findView(R.id.v_hide);
        ll_one = findView(R.id.ll_one);
        ll_two = findView(R.id.ll_two);
        ll_three = findView(R.id.ll_three);

        sv_scrollview.setOnScrollListener(this);

        fdv_drag.setFullDragViewListener(new DragViewListener());

        // Order matters: button index equals slot number, so each group of three calls here is one
        // grid row.
        objectView.add((Button) findView(R.id.iv_shakes_s));
        objectView.add((Button) findView(R.id.iv_shakes_ss));
        objectView.add((Button) findView(R.id.iv_shakes_sss));
        objectView.add((Button) findView(R.id.iv_shakess_s));
        objectView.add((Button) findView(R.id.iv_shakess_ss));
        objectView.add((Button) findView(R.id.iv_shakess_sss));
        objectView.add((Button) findView(R.id.iv_shakesss_s));
        objectView.add((Button) findView(R.id.iv_shakesss_ss));
        objectView.add((Button) findView(R.id.iv_shakesss_sss));

        fdv_drag.setObjectView(ll_one, ll_two, ll_three, iv_watch_drag, v_hide, objectView, sv_scrollview);
        socialPopupWindow = new SocialPopupDialog(getActivity());
        popupWindow = new DeleteContactDialog(getActivity());
        popupWindow.setDeleteContactListener(this);

        // Created only once, so a repeated initView on the same instance keeps the dialogs and the
        // listener already set.
        if (shakeLongTimeDialog == null) {
            shakeLongTimeDialog = new ShakeLongTimeDialog(getActivity());
        }

        if (shakeDialog == null) {
            shakeDialog = new ShakeDialog(getActivity());
            shakeDialog.setShakeListener(this);
        }

        // On the first visit only the guide (type 7) is shown; the notification permission prompt
        // then waits until OnGuideListener runs.
        if (!SPCommon.newInstance().getShakeGuide()) {
            guideDialog = new GuideDialog(getActivity());
            guideDialog.setGuideDialogListener(this);
            guideDialog.show(7);
        } else {
            PermissionSetting.openNotifiPermission(getActivity(), getString(R.string.dialog_notification_permission));
        }
    }

    /**
     * 动态申请通讯录和短信权限
     */
    private void MayRequestLocation() {
        // Asks for contact and SMS permissions; called when a picked contact could not be read.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS)
                .start();
    }

    /**
     * Resets all nine buttons, then rebuilds the lists and slot arrays from the database and sends
     * sedentary settings for a placed sedentary item.
     */
    @Override
    protected void initData() {
        for (int i = 0; i < objectView.size(); i++) {
            objectView.get(i).setText("");
            objectView.get(i).setBackgroundResource(R.drawable.icon_watch_shake_bg);
        }
        contactList.clear();
        importantList.clear();

        phoneNameList.clear();
        selects = new boolean[9];
        lastPosition = new int[9];
        functions = new ZSShake[9];

        contactList.addAll(getShakeList(3));
        for (int i = 0; i < contactList.size(); i++) {
            ZSShake shake = contactList.get(i);
            String name = shake.getTitle();
            phoneNameList.add(name);
            int selectPostion = shake.getSelectPosition();
            if (selectPostion >= 0) {
                // Names with a Latin letter keep their first two characters, others their last
                // two: "Alice" shows "Al", "1234" shows "34"; names of two or fewer characters are
                // unchanged.
                if (name.matches(".*[a-zA-Z].*")) {
                    if (name.length() > 2) {
                        name = name.substring(0, 2);
                    }
                } else {
                    if (name.length() > 2)
                        name = name.substring(name.length() - 2);
                }
                objectView.get(selectPostion).setText(name);
                objectView.get(selectPostion).setBackgroundResource(R.drawable.corner_white);

                selects[selectPostion] = true;
                // Holds the index within contactList, so selectFunction can find the item again
                // from a slot.
                lastPosition[selectPostion] = i;
                functions[selectPostion] = shake;
            }
        }

        importantList.addAll(getShakeList(4));
        for (int i = 0; i < importantList.size(); i++) {
            ZSShake shake = importantList.get(i);
            int selectPostion = shake.getSelectPosition();
            if (selectPostion >= 0) {
                // Reminder items show the drawable named by getIconYes instead of a text label.
                objectView.get(selectPostion).setBackgroundResource(ResourceHelper.getInstance().getDrawableId(shake.getIconYes()));

                selects[selectPostion] = true;
                lastPosition[selectPostion] = i;
                functions[selectPostion] = shake;

                if (shake.getIconYes().equals("icon_shake_longsit")) {
                    // Row decides the message type: slot 4 gives 3, slot 7 gives 5, slot 0 gives
                    // 1.
                    int msgType = (selectPostion < 3) ? 1 : (selectPostion < 6) ? 3 : 5;
                    S2cBleManager.getProtocal().setDeviceShake((byte) 8, (byte) msgType, response);
                    S2cBleManager.getProtocal().setSitLongState(true, response);
                }
            }
        }

        // 长按引导 ，添加一个虚拟控件
        if (!SPCommon.newInstance().getShakeGuide() && !phoneNameList.contains("LM")) {
            phoneNameList.add("LM");
            contactList.add(0, new ZSShake("LM", "", "", true, 3, -1));
        }

        // Called last so the drag view reads the filled lists and arrays.
        fdv_drag.setData();
    }

    /**
     * 获取缓存
     */
    private synchronized List<ZSShake> getShakeList(int type) {
        List<ZSShake> list = new ArrayList<>(DBHelper.getInstance().getDaoSession().getZSShakeDao()
                .queryBuilder().where(ZSShakeDao.Properties.WatchType.eq(type)).list());
        if (type == 4 && list.size() != 2) {
            if (list.size() > 0)
                DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteInTx(list);
            list.clear();
            list.add(new ZSShake(ResourceHelper.getString(R.string.sedentary_reminding), "icon_watch_shake_bg", "icon_shake_longsit", false, 4, -1));
            list.add(new ZSShake(ResourceHelper.getString(R.string.app), "icon_watch_shake_bg", "icon_share_socail", false, 4, -1));

            DBHelper.getInstance().getDaoSession().getZSShakeDao().insertInTx(list);
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The contact picker result is used only when an Intent came back.
        if (requestCode == ADDRESSBOOK && data != null) {
            try {
                List<String> infoList = getPhoneContacts(data.getData()); // 获取联系人姓名和号码
                // More than one entry means a name and at least a second value; a contact without
                // a number still gives [name, ""], so get(1) is "".
                if(infoList.size() > 1){
                    String name = infoList.get(0);
                    if (phoneNameList.contains(name)) {
                        ToastUtil.getInstance(getActivity()).showShort(getString(R.string.hascontart));
                    } else {
                        // Spaces and hyphens are removed from the first number, e.g. "138
                        // 0013-8000" becomes "13800138000", before the dialog asks to confirm the
                        // new type 3 item.
                        shakeDialog.setZSShake(new ZSShake(name, infoList.get(1).replace(" ", "").replace("-", ""), "", false, 3, -1));
                        shakeDialog.show();
                    }
                }else {
                    MayRequestLocation();
                }
            } catch (Exception e) {
                MayRequestLocation();
            }
        } else if (requestCode == UPADATESHAKE && resultCode == UPADATESHAKE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取手机联系人
     */
    private List<String> getPhoneContacts(Uri uri) {
        List<String> infoList = new ArrayList<>();
        try {
            ContentResolver cr = getActivity().getContentResolver();
            // 取得电话本中开始一项的游标
            Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            infoList.add(cursor.getString(nameFieldColumnIndex));
            // 取得电话号码

            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // Looks up the phone rows whose CONTACT_ID equals the id read from the picked row.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ContactId}, null);
            while (phone.moveToNext()) {
                String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                infoList.add(strPhoneNumber);
            }
            phone.close();
            // The trailing empty entry lets a contact with a name but no number still reach size
            // 2.
            infoList.add("");//添加一个空的，防止获取不到联系人的时候
        } catch (Exception e) {
            LogUtil.e("通讯录权限没有开启");
        }
        return infoList;
    }

    /**
     * Replaces all stored rows of the given type with the list, deleting old rows first if any
     * exist; saving contacts (type 3) also calls setNotifyInfos.
     */
    public synchronized void save(int type, List<ZSShake> list) {
        List<ZSShake> mList = DBHelper.getInstance().getDaoSession().getZSShakeDao()
                .queryBuilder().where(ZSShakeDao.Properties.WatchType.eq(type)).list();
        if (mList.size() > 0) {
            DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteInTx(mList);
            DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplaceInTx(list);
        } else {
            DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplaceInTx(list);
        }
        if (type == 3) {
            S2BleManager.getInstance().setNotifyInfos();
        }
    }


    @Override
    public void OnDeleteContact(ZSShake shake) {
        DBHelper.getInstance().getDaoSession().getZSShakeDao().delete(shake);
        initData();
        S2BleManager.getInstance().setNotifyInfos();
    }

    @Override
    public void OnCallContact(ZSShake shake) {
        // Calls only if CALL_PHONE is already granted; otherwise it shows a hint and asks for
        // nothing.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shake.getIconNo())));
        } else {
            ToastUtil.getInstance(getActivity()).showShort(getString(R.string.open_phone));
        }
    }

    @Override
    public void onScroll(int Y) {
        scrollY = Y;
    }


    @Override
    public void OnGuideListener(int type) {
        if (type == 7) {
            SPCommon.newInstance().setShakeGuide(true);
            PermissionSetting.openNotifiPermission(getActivity(), getString(R.string.dialog_notification_permission));
            initGuide();
        }
    }

    private void initGuide() {
        contactList.clear();
        phoneNameList.clear();

        contactList.addAll(getShakeList(3));
        for (int i = 0; i < contactList.size(); i++) {
            String name = contactList.get(i).getTitle();
            phoneNameList.add(name);
        }
        fdv_drag.notifyChanged();
    }

    @Override
    public void OnShakeListener(ZSShake shake) {
        phoneNameList.add(shake.getTitle());
        contactList.add(shake);

        save(3, contactList);

        initData(); //在联系dialog获取联系人后刷新folat view
    }

    /**
     * 设置重要提醒震动
     */
    private void setImportantShake(ZSShake shake) {
        int selectPostion = shake.getSelectPosition();
        if (selectPostion >= 0) {
            int msgType = (selectPostion < 3) ? 1 : (selectPostion < 6) ? 3 : 5;
            if (shake.getIconYes().equals("icon_shake_longsit")) {
                S2cBleManager.getProtocal().setDeviceShake((byte) 8, (byte) msgType, response);
                S2cBleManager.getProtocal().setSitLongState(true, response);
            }

        }
    }

    /**
     * Bridge that lets FullDragView read and change this fragment's lists and slot arrays; the
     * getters return the live objects, not copies.
     */
    private class DragViewListener implements FullDragView.FullDragViewListener {

        @Override
        public boolean[] getSelects() {
            return selects;
        }

        @Override
        public int[] getLastPosition() {
            return lastPosition;
        }

        @Override
        public ZSShake[] getFunctions() {
            return functions;
        }


        @Override
        public void selectFunction(boolean isSelect, int currentType, int lastPosition, int outPosition) {
            if (currentType == 3) {
                contactList.get(lastPosition).setIsSelect(isSelect);
                contactList.get(lastPosition).setSelectPosition(outPosition);
            }
            if (currentType == 4) {
                importantList.get(lastPosition).setIsSelect(isSelect);
                importantList.get(lastPosition).setSelectPosition(outPosition);
                if (isSelect) {
                    setImportantShake(importantList.get(lastPosition));
                } else {
                    // 取消久坐
                    if (importantList.get(lastPosition).getIconYes().equals("icon_shake_longsit")) {
                        S2cBleManager.getProtocal().setDeviceShake((byte) 8, (byte) 0, response);
                        S2cBleManager.getProtocal().setSitLongState(false, response);
                    }
                }
            }

            // Row toast only on selection: slot 2 shows count1, slot 5 count2, slot 8 count3.
            if (outPosition < 3 && isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count1));
            } else if (outPosition < 6 && isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count2));
            } else if (isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count3));
            }

            // 设置长按提示弹窗
            if (!SPCommon.newInstance().getShakeLongTime()) {
                shakeLongTimeDialog.show();
            }
        }

        @Override
        public void notifyDataSetChanged() {
            save(3, contactList);
            save(4, importantList);
            fdv_drag.notifyChanged();
            changImage();
        }


        @Override
        public List<ZSShake> contactList() {
            return contactList;
        }

        @Override
        public List<ZSShake> importantList() {
            return importantList;
        }

        @Override
        public int getScrollY() {
            return scrollY;
        }

        @Override
        public void openContent() {
            Intent addressBook = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(addressBook, ADDRESSBOOK);
        }

        @Override
        public void deleteContent(ZSShake shake) {
            if (shake == null || BleStatus.getInstance().getConnectState() != 2) {
                return;
            }
            if (shake.getIconYes().equals("icon_shake_longsit")) {
                return;
            }
            if (shake.getIconYes().equals("icon_share_socail")) {
                socialPopupWindow.show();
                return;
            }
            if (shake.getWatchType() == 3) {
                popupWindow.setData(shake);
                popupWindow.show();
            }
        }
    }


    /**
     * Redraws the nine buttons from the current lists with the same label rules as initData, but
     * leaves the slot arrays unchanged and sends no Bluetooth commands.
     */
    private void changImage() {
        for (int i = 0; i < objectView.size(); i++) {
            objectView.get(i).setText("");
            objectView.get(i).setBackgroundResource(R.drawable.icon_watch_shake_bg);
        }
        phoneNameList.clear();
        for (int i = 0; i < contactList.size(); i++) {
            ZSShake shake = contactList.get(i);
            String name = shake.getTitle();
            phoneNameList.add(name);
            int selectPostion = shake.getSelectPosition();
            if (selectPostion >= 0) {
                if (name.matches(".*[a-zA-Z].*")) {
                    if (name.length() > 2) {
                        name = name.substring(0, 2);
                    }
                } else {
                    if (name.length() > 2)
                        name = name.substring(name.length() - 2);
                }
                objectView.get(selectPostion).setText(name);
                objectView.get(selectPostion).setBackgroundResource(R.drawable.corner_white);
            }
        }
        for (int i = 0; i < importantList.size(); i++) {
            ZSShake shake = importantList.get(i);
            int selectPostion = shake.getSelectPosition();
            if (selectPostion >= 0) {
                objectView.get(selectPostion).setBackgroundResource(ResourceHelper.getInstance().getDrawableId(shake.getIconYes()));
            }
        }
    }
}
