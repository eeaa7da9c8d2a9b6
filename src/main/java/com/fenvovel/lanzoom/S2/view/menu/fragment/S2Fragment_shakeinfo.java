/*
 * Lets the user place phone contacts (watchType 3) and two fixed functions (watchType 4: a
 * sedentary reminder and an app entry) on a grid of nine watch-vibration slots, and sends the
 * matching settings to the watch over Bluetooth. Both lists are loaded from the ZSShake table,
 * painted onto nine buttons, and handed to a FullDragView. The drag view reads the lists and the
 * slot arrays through DragViewListener and reports each placement or removal back through it.
 * initView must fill the button list before initData indexes it, and every drag change is saved to
 * the database before the buttons are repainted.
 */
package com.fenvovel.lanzoom.S2.view.menu.fragment;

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

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.setting.SetDeviceSwitchState;
import com.sdk.bluetooth.protocol.command.setting.ShakeMode;
import com.sdk.bluetooth.protocol.command.sit.SetSitRemind;
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2LongSitManageActivity;
import com.fenvovel.lanzoom.S2c.util.Utils2c;
import com.fenvovel.lanzoom.base.BaseFragment;
import com.fenvovel.lanzoom.bean.ZSLongSit;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.PermissionSetting;
import com.fenvovel.lanzoom.dao.ZSLongSitDao;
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

/**
 * Listens for the delete/call dialog, the scroll view, the guide dialog and the contact-confirm
 * dialog; the same fragment is also the lock for the synchronized database helpers below.
 */
public class S2Fragment_shakeinfo extends BaseFragment implements DeleteContactDialog.DeleteContactListener, DistanceScrollView.OnScrollListener, GuideDialog.GuideDialogListener,
        ShakeDialog.ShakeListener {

    private FullDragView fdv_drag;
    private View v_hide;
    private LinearLayout ll_one, ll_two, ll_three;
    private ImageView iv_watch_drag;
    /**
     * The nine slot buttons; the list index is the slot number stored as selectPosition, and slots
     * 0-2, 3-5 and 6-8 form the one-, three- and five-vibration groups.
     */
    private List<Button> objectView = new ArrayList<>();
    private SocialPopupDialog socialPopupWindow;
    private DeleteContactDialog popupWindow;
    private int scrollY;//滑动的高度
    /**
     * The three slot arrays are recreated in initData, and FullDragView reads them through
     * DragViewListener; selects[k] is true when slot k holds an item.
     */
    private boolean[] selects = null;//选择位置
    /**
     * For an occupied slot, the index of its item inside its own list, contactList or
     * importantList, depending on the item's type.
     */
    private int[] lastPosition = null;
    /**
     * The item shown in each slot; unoccupied slots stay null.
     */
    private ZSShake[] functions = null;//显示

    /**
     * Display names of the loaded contacts, used to reject a contact whose name is already on the
     * list.
     */
    private List<String> phoneNameList = new ArrayList<>();//当前通讯录联系人名字
    /**
     * Contacts (watchType 3), in database order plus any in-memory placeholder.
     */
    private List<ZSShake> contactList = new ArrayList<>();
    /**
     * The two watchType 4 functions returned by getShakeList(4).
     */
    private List<ZSShake> importantList = new ArrayList<>();

    private final int ADDRESSBOOK = 1001;
    /**
     * Used both as the request code and as the result code that S2LongSitManageActivity must
     * return before the data is reloaded.
     */
    private final int UPADATESHAKE = 1002;//设置长坐

    private GuideDialog guideDialog;//引导
    private ShakeDialog shakeDialog;//通讯录添加
    private ShakeLongTimeDialog shakeLongTimeDialog;//长坐

    public static S2Fragment_shakeinfo newInstance() {
        S2Fragment_shakeinfo fragment = new S2Fragment_shakeinfo();
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_shakeinfo;
    }

    @Override
    protected void initView() {
        DistanceScrollView sv_scrollview = (DistanceScrollView) findView(R.id.sv_scrollview);
        iv_watch_drag = (ImageView) findView(R.id.iv_watch_drag);
        fdv_drag = (FullDragView) findView(R.id.fdv_drag);
        v_hide = findView(R.id.v_hide);
        ll_one = (LinearLayout) findView(R.id.ll_one);
        ll_two = (LinearLayout) findView(R.id.ll_two);
        ll_three = (LinearLayout) findView(R.id.ll_three);

        sv_scrollview.setOnScrollListener(this);
        // FullDragView gets all of its data from this listener rather than from fields.
        fdv_drag.setFullDragViewListener(new DragViewListener());
        objectView.add((Button) findView(R.id.iv_shakes_s));
        objectView.add((Button) findView(R.id.iv_shakes_ss));
        objectView.add((Button) findView(R.id.iv_shakes_sss));
        objectView.add((Button) findView(R.id.iv_shakess_s));
        objectView.add((Button) findView(R.id.iv_shakess_ss));
        objectView.add((Button) findView(R.id.iv_shakess_sss));
        objectView.add((Button) findView(R.id.iv_shakesss_s));
        objectView.add((Button) findView(R.id.iv_shakesss_ss));
        objectView.add((Button) findView(R.id.iv_shakesss_sss));
        // Must come after all nine buttons are added, because the drag view receives the list
        // itself.
        fdv_drag.setObjectView(ll_one, ll_two, ll_three, iv_watch_drag, v_hide, objectView, sv_scrollview);
        socialPopupWindow = new SocialPopupDialog(getActivity());
        popupWindow = new DeleteContactDialog(getActivity());
        popupWindow.setDeleteContactListener(this);
        // The null checks keep existing dialogs, and their listeners, when initView runs again.
        if (shakeLongTimeDialog == null) {
            shakeLongTimeDialog = new ShakeLongTimeDialog(getActivity());
        }
        if (shakeDialog == null) {
            shakeDialog = new ShakeDialog(getActivity());
            shakeDialog.setShakeListener(this);
        }
        // The guide is shown only until OnGuideListener sets the flag; after that, each initView
        // asks for notification access instead.
        if (!SPCommon.newInstance().getShakeGuide()) {//引导
            guideDialog = new GuideDialog(getActivity());
            guideDialog.setGuideDialogListener(this);
            guideDialog.show(7);
        } else {
            PermissionSetting.openNotifiPermission(getActivity(), getString(R.string.dialog_notification_permission));
        }
        // Sent on every initView; commandResultCallback only logs the outcome.
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new SetDeviceSwitchState(commandResultCallback, (byte) 0x04, (byte) 0x01));
    }

    /**
     * Requests the contacts read and write permissions through AndPermission, with no callback; it
     * is called when a picked contact cannot be read.
     */
    private void MayRequestLocation() {
        AndPermission.with(this)
                .permission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .start();
    }

    @Override
    protected void initData() {
        // Clears every button first, so a slot emptied since the last load shows the blank
        // background.
        for (int i = 0; i < objectView.size(); i++) {
            objectView.get(i).setText("");
            objectView.get(i).setBackgroundResource(R.drawable.icon_watch_shake_bg);
        }

        contactList.clear();
        importantList.clear();
        phoneNameList.clear();
        // Fresh arrays on each call, so no selection from a previous load survives.
        selects = new boolean[9];
        lastPosition = new int[9];
        functions = new ZSShake[9];

        contactList.addAll(getShakeList(3));
        for (int i = 0; i < contactList.size(); i++) {
            ZSShake functionListData = contactList.get(i);
            String zsContact = functionListData.getTitle();//名字
            phoneNameList.add(zsContact);

            Integer selectPosition = functionListData.getSelectPosition();
            // A selectPosition of -1 marks an item that is not on the grid.
            if (selectPosition >= 0) {
                String title = zsContact;
                // Names containing a Latin letter keep their first two
                // characters ("Anna" -> "An"); other names keep their last two, since the button
                // only fits two characters.
                if (title.matches(".*[a-zA-Z].*")) {
                    if (title.length() > 2) {
                        title = title.substring(0, 2);
                    }
                } else {
                    if (title.length() > 2) {
                        title = title.substring(title.length() - 2);
                    }
                }
                objectView.get(selectPosition).setText(title);
                objectView.get(selectPosition).setBackgroundResource(R.drawable.corner_white);
                selects[selectPosition] = true;
                // Records where the item sits in contactList, so the drag view can map slot k back
                // to the list entry.
                lastPosition[selectPosition] = i;
                functions[selectPosition] = functionListData;
            }
        }

        importantList.addAll(getShakeList(4));
        for (int i = 0; i < importantList.size(); i++) {
            ZSShake functionListData = importantList.get(i);
            Integer selectPosition = functionListData.getSelectPosition();
            if (selectPosition >= 0) {
                // The slot background is the drawable named by getIconYes, for example
                // "icon_shake_longsit".
                objectView.get(selectPosition).setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionListData.getIconYes()));
                selects[selectPosition] = true;
                lastPosition[selectPosition] = i;
                functions[selectPosition] = functionListData;
                if (functionListData.getIconYes().equals("icon_shake_longsit")) {
                    //设置手表震动
                    int shakeNum = 0;
                    // Maps the slot to a vibration count by group: slot 4 gives 3, slot 7 gives 5.
                    if (selectPosition >= 0 && selectPosition < 3) {
                        shakeNum = 1;
                    } else if (selectPosition >= 3 && selectPosition < 6) {
                        shakeNum = 3;
                    } else if (selectPosition >= 6) {
                        shakeNum = 5;
                    }
                    // Resent on every load, so the watch follows the reminder's current slot.
                    AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new ShakeMode(commandResultCallback, (byte) 0x08, (byte) shakeNum));
                }
            }
        }

        // Before the guide is finished, adds an unplaced "LM" placeholder at the head of the
        // in-memory contact list; initData does not save it.
        if (!SPCommon.newInstance().getShakeGuide() && !phoneNameList.contains("LM")) {//没有LM时添加LM
            phoneNameList.add("LM");//当前通讯录联系人名字
            contactList.add(0, new ZSShake("LM", "", "", true, 3, -1));
        }

        // The drag view is refreshed only after all three arrays are filled.
        fdv_drag.setData();
    }

    /**
     * Loads the rows of one watchType; for type 4 it also guarantees exactly two rows.
     */
    private synchronized List<ZSShake> getShakeList(int watchType) {
        List<ZSShake> list = new ArrayList<>(DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder()
                .where(ZSShakeDao.Properties.WatchType.eq(watchType))
                .list());
        if (watchType == 4) {
            // Any count other than two, including zero or three, deletes the type 4 rows and
            // inserts the two defaults, both unplaced (-1), so earlier placements are lost.
            if (list.size() != 2) {
                if (list.size() > 0) {
                    DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteInTx(list);
                }
                list.clear();
                list.add(new ZSShake(ResourceHelper.getString(R.string.sedentary_reminding), "icon_watch_shake_bg", "icon_shake_longsit", false, 4, -1));
                list.add(new ZSShake(ResourceHelper.getString(R.string.app), "icon_watch_shake_bg", "icon_share_socail", false, 4, -1));
                DBHelper.getInstance().getDaoSession().getZSShakeDao().insertInTx(list);
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理所选联系人结果
        if (requestCode == ADDRESSBOOK && data != null) {
            List<String> contacts;
            try {
                contacts = getPhoneContacts(data.getData());
                // The list is [name, numbers..., ""], so a name with no number still gives size 2
                // and an empty number; a size of 0 or 1 means the lookup threw before the end.
                if (contacts.size() > 1) {
                    String phonNumber = contacts.get(0);
                    // The duplicate check compares display names, not numbers.
                    if (!phoneNameList.contains(phonNumber)) {
                        // Strips spaces and dashes: "12 34-56" becomes "123456". The new contact
                        // is saved only when ShakeDialog calls back OnShakeListener.
                        shakeDialog.setZSShake(new ZSShake(phonNumber, contacts.get(1).replace(" ", "").replace("-", ""), "", false, 3, -1));
                        shakeDialog.show();
                    } else {
                        ToastUtil.getInstance(getActivity()).showShort(getString(R.string.hascontart));
                    }
                } else {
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
     * Reads the picked contact's display name and every phone number into one list; any exception
     * is logged and the partial list is returned.
     */
    private List<String> getPhoneContacts(Uri uri) {
        List<String> name = new ArrayList<>();
        try {
            // 得到ContentResolver对象
            ContentResolver cr = getActivity().getContentResolver();
            // 取得电话本中开始一项的光标
            Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
            // Only the first row of the picked URI is read.
            cursor.moveToFirst();
            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contact = cursor.getString(nameFieldColumnIndex);
            name.add(contact);
            // 取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Looks up all phone rows whose contact id matches the picked contact.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                    + " = ?", new String[]{String.valueOf(ContactId)}, null);
            try {
                while (phone.moveToNext()) {
                    String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    name.add(strPhoneNumber);
                }
            } finally {
                if (phone != null) {
                    phone.close();
                }
            }
            // The trailing empty entry keeps the list longer than one once the name is read, even
            // with no numbers.
            name.add("");
        } catch (Exception e) {
            LogUtil.e("通讯录权限没有开启");
        }
        return name;
    }

    //保存到数据库，补进表里
    public synchronized void save(int watchType, List<ZSShake> shakes) {
        // Replaces all rows of the given watchType with the list passed in, so items missing from
        // it are deleted from the table.
        List<ZSShake> list = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder()
                .where(ZSShakeDao.Properties.WatchType.eq(watchType))
                .list();
        if (list.size() > 0) {
            DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteInTx(list);
            DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplaceInTx(shakes);
        } else {
            DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplaceInTx(shakes);
        }
        // Only contact changes are pushed through S2BleManager.
        if (watchType == 3) {
            S2BleManager.getInstance().setNotifyInfos();
        }
    }

    @Override
    public void OnDeleteContact(ZSShake zsShake) {
        // Removes the row by entity, then reloads so that the buttons and arrays no longer show
        // it.
        DBHelper.getInstance().getDaoSession().getZSShakeDao().delete(zsShake);
        initData();
        //更新提醒的手机号码
        S2BleManager.getInstance().setNotifyInfos();
    }

    @Override
    public void OnCallContact(ZSShake zsShake) {
        // Calls only if the phone permission is already granted and never requests it; otherwise
        // it shows a toast.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            // The number comes from getIconNo; contacts built in onActivityResult carry the
            // cleaned number in the constructor slot after the title.
            Uri uri = Uri.parse("tel:" + zsShake.getIconNo());
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
        } else {
            ToastUtil.getInstance(getActivity()).showShort(getString(R.string.open_phone));
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // Kept for FullDragView, which reads it through getScrollY.
        this.scrollY = scrollY;
    }

    @Override
    public void OnGuideListener(int guideType) {
        // Only guide type 7, the one shown by initView, finishes the guide here.
        if (guideType == 7) {
            SPCommon.newInstance().setShakeGuide(true);
            PermissionSetting.openNotifiPermission(getActivity(), getString(R.string.dialog_notification_permission));//打开通知
            initGuide();
        }
    }

    /**
     * Reloads contacts from the database only, which drops the in-memory "LM" placeholder, and
     * refreshes the drag view without rebuilding the slot arrays.
     */
    private void initGuide() {
        contactList.clear();
        phoneNameList.clear();
        contactList.addAll(getShakeList(3));
        for (int i = 0; i < contactList.size(); i++) {
            String zsContact = contactList.get(i).getTitle();//名字
            phoneNameList.add(zsContact);
        }
        fdv_drag.notifyChanged();
    }

    @Override
    public void OnShakeListener(ZSShake zsShake) {
        // Adds the confirmed contact, saves the whole contact list (replacing all type 3 rows),
        // and then rebuilds everything.
        phoneNameList.add(zsShake.getTitle());//当前通讯录联系人名字
        contactList.add(zsShake);
        save(3, contactList);
        initData();
    }

    private void setImportantShake(ZSShake zsShake) {
        // The vibration count uses the same slot groups as initData; a removed item (-1) keeps a
        // count of 0.
        Integer selectPosition = zsShake.getSelectPosition();
        int shakeNum = 0;
        if (selectPosition >= 0 && selectPosition < 3) {
            shakeNum = 1;
        } else if (selectPosition >= 3 && selectPosition < 6) {
            shakeNum = 3;
        } else if (selectPosition >= 6) {
            shakeNum = 5;
        }
        // Only the sedentary reminder sends anything to the watch: first the vibration count, then
        // the reminder schedule.
        if (zsShake.getIconYes().equals("icon_shake_longsit")) {
            //设置手表震动
            AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new ShakeMode(commandResultCallback, (byte) 0x08, (byte) shakeNum));
            setLongSitShake(selectPosition);
        }
    }

    /**
     * Bridges FullDragView and this fragment: it hands out the shared lists and arrays, and
     * applies the drag view's changes.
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
        public void selectFunction(boolean isSelect, int watchType, int position, int localIndex) {
            // position is the index in the item's own list, and localIndex is the target slot (-1
            // when removed).
            if (watchType == 3) {
                contactList.get(position).setIsSelect(isSelect);
                contactList.get(position).setSelectPosition(localIndex);
            }
            if (watchType == 4) {
                importantList.get(position).setIsSelect(isSelect);
                importantList.get(position).setSelectPosition(localIndex);
                setImportantShake(importantList.get(position));
            }
            // The toast names the slot group's vibration count and appears only when an item is
            // placed.
            if (localIndex < 3 && isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count1));
            } else if (localIndex < 6 && isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count2));
            } else if (isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count3));
            }
            // The sedentary-reminder hint dialog appears after every placement or removal while
            // the SPCommon flag is unset.
            if (!SPCommon.newInstance().getShakeLongTime()) {//长坐引导
                shakeLongTimeDialog.show();
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Both lists are written in full before the view refresh, so the database matches what
            // is drawn.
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
            //调用系统方法拿到所选联系人信息
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, ADDRESSBOOK);
        }

        @Override
        public void deleteContent(ZSShake zsShake) {
            // Tapping works only when BleStatus reports connection state 2; in any other state the
            // tap is ignored.
            if (zsShake == null) return;
            if (BleStatus.getInstance().getConnectState() != 2){
                return;
            }
            // Routes by item: the reminder opens its settings screen, the app entry opens the
            // social popup, and any other contact opens the delete/call dialog.
            if (zsShake.getIconYes().equals("icon_shake_longsit")) {
                Intent intent = new Intent(getActivity(), S2LongSitManageActivity.class);
                intent.putExtra("zsShake", zsShake);
                startActivityForResult(intent, UPADATESHAKE);
            } else if (zsShake.getIconYes().equals("icon_share_socail")) {
                socialPopupWindow.show();
            } else if (zsShake.getWatchType() == 3){
                popupWindow.setData(zsShake);
                popupWindow.show();
            }

        }

    }

    /**
     * Repaints the buttons and rebuilds phoneNameList from the current lists with the same
     * two-character rule as initData; it leaves the slot arrays as they are.
     */
    private void changImage() {
        for (int i = 0; i < objectView.size(); i++) {
            objectView.get(i).setText("");
            objectView.get(i).setBackgroundResource(R.drawable.icon_watch_shake_bg);
        }
        phoneNameList.clear();
        for (int i = 0; i < contactList.size(); i++) {
            ZSShake functionListData = contactList.get(i);
            String zsContact = functionListData.getTitle();//名字
            phoneNameList.add(zsContact);
            Integer selectPosition = functionListData.getSelectPosition();
            if (selectPosition >= 0) {
                String title = zsContact;
                if (title.matches(".*[a-zA-Z].*")) {
                    if (title.length() > 2) {
                        title = title.substring(0, 2);
                    }
                } else {
                    if (title.length() > 2) {
                        title = title.substring(title.length() - 2);
                    }
                }
                objectView.get(selectPosition).setText(title);
                objectView.get(selectPosition).setBackgroundResource(R.drawable.corner_white);
            }
        }
        for (int i = 0; i < importantList.size(); i++) {
            ZSShake functionListData = importantList.get(i);
            Integer selectPosition = functionListData.getSelectPosition();
            if (selectPosition >= 0) {
                objectView.get(selectPosition).setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionListData.getIconYes()));
            }
        }
    }

    /**
     * 发送久坐提醒数据
     */
    private void setLongSitShake(Integer selectPosition) {
        // The reminder settings are stored as the single row with id 0.
        List<ZSLongSit> list = DBHelper.getInstance().getDaoSession().getZSLongSitDao().queryBuilder()
                .where(ZSLongSitDao.Properties.Id.eq(0L))
                .list();
        ZSLongSit zsLongSit;
        if (list.size() > 0) {
            zsLongSit = list.get(0);
        } else {
            // Defaults to an 08:00 to 23:00 window when no row exists yet.
            zsLongSit = new ZSLongSit(0L, "08:00", "23:00", getString(R.string.sedentary), 1, 5, "0");
        }
        // A removed reminder is sent with both times at 00:00, switched off, and week code "9";
        // the changed values are not written back to the database.
        if (selectPosition < 0){//减掉
            zsLongSit.setStartTime("00:00");
            zsLongSit.setEndTime("00:00");
            zsLongSit.setOnoff(0);
            zsLongSit.setSitWeek("9");
        }
        // An "HH:mm" string such as "08:00" splits to ["08","00"], and each part is sent as one
        // byte (8 and 0).
        String[] startTime = zsLongSit.getStartTime().split(":");
        String[] endTime = zsLongSit.getEndTime().split(":");
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new SetSitRemind(commandResultCallback, zsLongSit.getId().byteValue(),
                zsLongSit.getOnoff().byteValue(), Utils2c.getAlarmRepeatByte(zsLongSit.getSitWeek()), zsLongSit.getIntervalMin().byteValue(),
                Integer.valueOf(startTime[0]).byteValue(), Integer.valueOf(startTime[1]).byteValue(), Integer.valueOf(endTime[0]).byteValue(), Integer.valueOf(endTime[1]).byteValue(), 100));
    }

    /**
     * Shared by every command sent from this screen; results are only logged, and a failure is
     * neither retried nor shown to the user.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand command) {
            if (command instanceof ShakeMode) {
                LogUtil.e("设置震动成功");
            } else if (command instanceof SetDeviceSwitchState) {
                LogUtil.e("久坐设置成功");
            } else if (command instanceof SetSitRemind) {
                LogUtil.e("久坐时间设置成功");
            }
        }

        @Override
        public void onFail(BaseCommand command) {
            LogUtil.e("蓝牙发送失败");
        }
    };
}
