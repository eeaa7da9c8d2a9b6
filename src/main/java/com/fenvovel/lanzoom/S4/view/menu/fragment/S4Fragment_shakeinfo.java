/*
 * Drives a three-by-three grid of shake slots onto which stored contacts (watch type 3) and two
 * fixed function entries (watch type 4: a sedentary reminder and an app entry) are dragged.
 * initData reads ZSShake rows from the greenDAO database, paints the nine buttons and fills the
 * selects, lastPosition and functions arrays, which FullDragView reads back through
 * DragViewListener along with both lists and the scroll offset. When a drag finishes, the listener
 * updates the moved entry, and notifyDataSetChanged rewrites every row of both types and repaints.
 * Placing or removing the sedentary entry turns its slot group into a sit style, sends the
 * ZSLongSit row with id 1 over BLE and saves that row only on success. New contacts come from the
 * system picker and are confirmed through a ShakeDialog.
 */
package com.fenvovel.lanzoom.S4.view.menu.fragment;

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
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4LongSitManageActivity;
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
 * Description: 功能列表
 */

public class S4Fragment_shakeinfo extends BaseFragment implements DeleteContactDialog.DeleteContactListener, DistanceScrollView.OnScrollListener, GuideDialog.GuideDialogListener, ShakeDialog.ShakeListener {
    /**
     * Request code for the system contact picker started by openContent; onActivityResult uses it
     * to read the chosen contact.
     */
    private static final int ADDRESSBOOK = 1001;
    /**
     * Request code for S4LongSitManageActivity; onActivityResult reloads only when the result code
     * also equals this value.
     */
    private static final int UPADATESHAKE = 1002;

    private SocialPopupDialog socialPopupWindow;
    private DeleteContactDialog popupWindow;
    private ShakeLongTimeDialog shakeLongTimeDialog;
    private GuideDialog guideDialog;

    private FullDragView fdv_drag;
    private ImageView iv_watch_drag;//功能页面的手机图
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private LinearLayout ll_three;
    private View v_hide;

    /**
     * The nine slot buttons in slot order, so a selectPosition of 0 to 8 indexes straight into
     * this list; indices 0-2, 3-5 and 6-8 form the three groups.
     */
    private List<Button> objectView = new ArrayList<Button>();

    /**
     * Per-slot state rebuilt by initData, each of length nine: selects marks an occupied slot,
     * lastPosition holds the occupant's index within its own list (contactList or importantList),
     * and functions holds the occupant itself. All three stay null until initData first runs.
     */
    private boolean[] selects = null;
    private int[] lastPosition = null;
    private ZSShake[] functions = null;

    /**
     * Titles of the contacts, used to reject a picked contact whose name is already present and to
     * check for the first-run placeholder.
     */
    private List<String> phoneNameList = new ArrayList<String>();
    /**
     * Contacts (watch type 3) and important functions (watch type 4), kept in step with the
     * database by save.
     */
    private List<ZSShake> contactList = new ArrayList<ZSShake>();
    private List<ZSShake> importantList = new ArrayList<ZSShake>();
    private ShakeDialog shakeDialog;
    /**
     * Last offset reported by DistanceScrollView, handed to FullDragView through getScrollY.
     */
    private int scrollY;


    public static S4Fragment_shakeinfo newInstance() {
        S4Fragment_shakeinfo fragment = new S4Fragment_shakeinfo();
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

        fdv_drag.setFullDragViewListener(new DragViewListener());
        // Added in slot order; the order must match the slot numbers stored in each ZSShake.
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

        // The null checks keep dialogs that were already created if initView runs again on the
        // same fragment instance.
        if (shakeLongTimeDialog == null) {
            shakeLongTimeDialog = new ShakeLongTimeDialog(getActivity());
        }

        if (shakeDialog == null) {
            shakeDialog = new ShakeDialog(getActivity());
            shakeDialog.setShakeListener(this);
        }

        // Until the guide is completed, guide 7 is shown and the notification request waits for
        // OnGuideListener; on later visits the request is made at once.
        if (!SPCommon.newInstance().getShakeGuide()) {
            guideDialog = new GuideDialog(getActivity());
            guideDialog.setGuideDialogListener(this);
            guideDialog.show(7);
        } else {
            PermissionSetting.openNotifiPermission(getActivity(), getString(R.string.dialog_notification_permission));
        }
    }

    /**
     * Despite its name, asks for the contacts read and write permissions; used when a picked
     * contact could not be read.
     */
    private void MayRequestLocation() {
        AndPermission.with(this).permission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).start();
    }

    @Override
    protected void initData() {
        // Reset all nine buttons to the empty background before repainting from the database.
        for (int i = 0; i < objectView.size(); i++) {
            objectView.get(i).setText("");
            objectView.get(i).setBackgroundResource(R.drawable.icon_watch_shake_bg);
        }

        contactList.clear();
        importantList.clear();
        phoneNameList.clear();
        // Fresh arrays on each call, so slots vacated since the last load no longer appear
        // occupied.
        selects = new boolean[9];
        lastPosition = new int[9];
        functions = new ZSShake[9];
        contactList.addAll(getShakeList(3));
        for (int i = 0; i < contactList.size(); i++) {
            ZSShake zsShake = contactList.get(i);
            String title = zsShake.getTitle();
            phoneNameList.add(title);
            Integer selectPosition = zsShake.getSelectPosition();
            // A negative selectPosition (new entries start at -1) means the entry is not placed in
            // the grid.
            if (selectPosition >= 0) {
                //显示的时候不是多选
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
                // lastPosition stores the index in contactList, while functions keeps the entry
                // itself, whose watch type tells which list that index belongs to.
                lastPosition[selectPosition] = i;
                functions[selectPosition] = zsShake;
            }
        }

        // getShakeList(4) always returns exactly two entries.
        importantList.addAll(getShakeList(4));
        for (int i = 0; i < importantList.size(); i++) {
            ZSShake zsShake = importantList.get(i);
            Integer selectPosition = zsShake.getSelectPosition();
            if (selectPosition >= 0) {
                //显示的时候不是多选
                objectView.get(selectPosition).setBackgroundResource(ResourceHelper.getInstance().getDrawableId(zsShake.getIconYes()));
                selects[selectPosition] = true;
                lastPosition[selectPosition] = i;
                functions[selectPosition] = zsShake;
                // When the sedentary entry occupies a slot, its stored ZSLongSit row is sent to
                // the watch again on every load.
                if (zsShake.getIconYes().equals("icon_shake_longsit")) {
                    //久坐
                    sendCommand();
                }
            }
        }

        if (!SPCommon.newInstance().getShakeGuide()) {
            //第一次启动没有联系人时，系统加入联系人
            if (!phoneNameList.contains("LM")) {
                // On first launch, before the guide is completed, an unplaced "LM" entry is put at
                // the front of the in-memory contacts only; it reaches the database only when a
                // later save(3, ...) writes the list.
                phoneNameList.add("LM");
                contactList.add(0, new ZSShake("LM", "", "", true, 3, -1));
            }
        }

        fdv_drag.setData();
    }

    /**
     * 获取摇一摇list
     *
     * @param watchType
     * @return
     */
    private synchronized List<ZSShake> getShakeList(int watchType) {
        // Contacts are returned as stored. For type 4, any count other than exactly two (including
        // zero) is treated as wrong: existing rows are deleted and replaced by a fresh sedentary
        // entry plus an unplaced app entry, which are inserted before being returned.
        List<ZSShake> list = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.WatchType.eq(watchType)).list();
        if (watchType == 4) {
            if (list.size() != 2) {
                if (list.size() > 0) {
                    //数量不对，清除数据
                    DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteInTx(list);
                }
                list = new ArrayList<>();
                // getSendentary may already give this entry a free slot, based on the stored
                // reminder settings.
                ZSShake sedentary = getSendentary();
                list.add(sedentary);
                list.add(new ZSShake(ResourceHelper.getString(R.string.app), "icon_watch_shake_bg", "icon_share_socail", false, 4, -1));
                //保存到数据库
                DBHelper.getInstance().getDaoSession().getZSShakeDao().insertInTx(list);
            }
        }
        return list;

    }

    /**
     * 获取 久坐
     *
     * @return
     */
    private ZSShake getSendentary() {
        // Starts from an unplaced sedentary entry. If no ZSLongSit row with id 1 exists, a default
        // row is stored and the entry stays unplaced.
        ZSShake zsShake = new ZSShake(ResourceHelper.getString(R.string.sedentary_reminding), "icon_watch_shake_bg", "icon_shake_longsit", false, 4, -1);
        List<ZSLongSit> zsLongSits = DBHelper.getInstance().getDaoSession().getZSLongSitDao().queryBuilder().where(ZSLongSitDao.Properties.Id.eq(1)).list();
        if (zsLongSits.size() == 0) {
            ZSLongSit zsLongSit = new ZSLongSit((long) 1, "08:00", "18:00", getString(R.string.sedentary), 0, 5, "0", 6);
            DBHelper.getInstance().getDaoSession().getZSLongSitDao().insertOrReplace(zsLongSit);
            return zsShake;
        }
        ZSLongSit zsLongSit = zsLongSits.get(0);
        // Only a switched-on reminder whose sitWeek is not "9" is placed. Sit styles 1, 3 and 5
        // choose groups 0, 1 and 2, the reverse of setImportantShake; e.g. style 5 with room in
        // group 2 calls changZSShake(2, ...), which tries slots 6, 7 and 8.
        if (zsLongSit.getOnoff() == 1) {
            //开启
            if (!zsLongSit.getSitWeek().equals("9")) {
                //按久坐方式放入对应组中空闲的位置
                int sitStyle = zsLongSit.getSitStyle();
                if (sitStyle == 1 && hasShakeList(0)) {
                    zsShake = changZSShake(0, zsShake);
                } else if (sitStyle == 3 && hasShakeList(1)) {
                    zsShake = changZSShake(1, zsShake);
                } else if (sitStyle == 5 && hasShakeList(2)) {
                    zsShake = changZSShake(2, zsShake);
                } else {
                    // A full group or any other style leaves the entry out of the grid.
                    zsShake.setSelectPosition(-1);
                    zsShake.setIsSelect(false);
                }
            }
        }
        return zsShake;
    }

    private ZSShake changZSShake(int i, ZSShake zsShake) {
        // Scans the three slots of group i in order and gives the entry the first slot that no
        // selected database row holds; for i = 1 it checks 3, 4 and then 5. If all three are held,
        // the entry comes back unchanged.
        int select = i * 3;
        for (int j = 0; j < 3; j++) {
            List<ZSShake> group1List = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.IsSelect.eq(true), ZSShakeDao.Properties.SelectPosition.eq(select)).list();
            if (group1List.size() == 0) {
                zsShake.setIsSelect(true);
                zsShake.setSelectPosition(select);
                break;
            }
            select += 1;
        }
        return zsShake;
    }

    /**
     * 判断哪一组是否有位置
     */
    private synchronized boolean hasShakeList(int groupId) {
        // Counts selected database rows whose slot lies in the group (groupId 2 covers 6, 7 and
        // 8); greenDAO joins the whereOr to the where with AND. Fewer than three rows means at
        // least one slot is free.
        List<ZSShake> list = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.IsSelect.eq(true)).whereOr(ZSShakeDao.Properties.SelectPosition.eq(groupId * 3), ZSShakeDao.Properties.SelectPosition.eq(groupId * 3 + 1), ZSShakeDao.Properties.SelectPosition.eq(groupId * 3 + 2)).list();
        if (list.size() < 3) {
            return true;
        } else {
            return false;
        }
    }

    private void sendCommand() {
        // Pushes the stored ZSLongSit row with id 1 to the watch; with no row nothing is sent, and
        // the outcome is only logged.
        List<ZSLongSit> list = DBHelper.getInstance().getDaoSession().getZSLongSitDao().queryBuilder().where(ZSLongSitDao.Properties.Id.eq(1)).list();
        if (list.size() == 0) {
            return;
        }
        ZSLongSit zsLongSit = list.get(0);//长度一定为1
        S4BleManager.getProtocal().setSedentary(zsLongSit, new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("设置久坐成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("设置久坐失败");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADDRESSBOOK && data != null) {
            try {
                // getPhoneContacts returns the name, then every number, then an empty string, so a
                // readable contact gives at least two items; fewer, or an exception, is treated as
                // missing contacts permission.
                List<String> phone = getPhoneContacts(data.getData());
                if (phone.size() > 1) {
                    String name = phone.get(0);
                    if (!phoneNameList.contains(name)) {
                        String number = phone.get(1);
                        // Spaces and dashes are stripped, so "555-12 34" becomes "5551234". The
                        // new contact starts unplaced, and this fragment, as the dialog's
                        // listener, saves it in OnShakeListener.
                        number = number.replace(" ", "");
                        number = number.replace("-", "");
                        shakeDialog.setZSShake(new ZSShake(name, number, "", false, 3, -1));
                        shakeDialog.show();
                    } else {
                        ToastUtil.getInstance(getActivity()).showShort(getString(R.string.hascontart));
                    }
                } else {
                    MayRequestLocation(); //提示设置通讯录权限
                }
            } catch (Exception e) {
                MayRequestLocation(); //提示设置通讯录权限
            }
        } else if (requestCode == UPADATESHAKE && resultCode == UPADATESHAKE) {
            // Reload after the sedentary manager reports a change, since its settings decide the
            // sedentary slot.
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 读取联系人DB方法
    private List<String> getPhoneContacts(Uri uri) {
        // Reads the picked contact's display name and _ID from the picker URI, then every number
        // from the phone data table for that ID, and appends an empty string. Any exception is
        // logged and the items gathered so far are returned, so a failure before the name gives an
        // empty list.
        List<String> contact = new ArrayList<String>();
        try {
            // 得到ContentResolver对象
            ContentResolver cr = getActivity().getContentResolver();
            // 取得电话本中开始一项的光标
            Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String name = cursor.getString(nameFieldColumnIndex);
            contact.add(name);
            // 取得电话号码
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Numbers are matched by CONTACT_ID in the selection; the phone cursor is closed in
            // finally even if reading fails.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            try {
                while (phone.moveToNext()) {
                    String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contact.add(strPhoneNumber);
                }
            } finally {
                phone.close();
            }
            contact.add("");
        } catch (Exception e) {
            LogUtil.e("通讯录权限没有开启");
        }
        return contact;
    }

    /**
     * 更新数据
     */
    public synchronized void save(int watchType, List<ZSShake> list) {
        // Replaces every row of the given watch type with the list. Existing rows are deleted
        // first, so entries dropped from the list disappear, and then the list is written with
        // insert-or-replace.
        List<ZSShake> zsShakes = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.WatchType.eq(watchType)).list();
        if (zsShakes.size() > 0) {
            DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteInTx(zsShakes);
            DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplaceInTx(list);
        } else {
            DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplaceInTx(list);
        }
    }

    @Override
    public void OnDeleteContact(ZSShake zsShake) {
        // Removes the row and reloads everything, which also clears its slot from the per-slot
        // arrays.
        DBHelper.getInstance().getDaoSession().getZSShakeDao().delete(zsShake);
        initData();
    }

    @Override
    public void OnCallContact(ZSShake zsShake) {
        // Calls directly with ACTION_CALL only when CALL_PHONE is granted, dialling the value
        // returned by getIconNo(); otherwise only a toast is shown.
        int check = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (check == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + zsShake.getIconNo()));
            startActivity(intent);
        } else {
            // 拨打电话权限没有开启
            ToastUtil.getInstance(getActivity()).showShort(getString(R.string.open_phone));
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // Kept for FullDragView, which reads it through getScrollY.
        this.scrollY = scrollY;
    }

    @Override
    public void OnGuideListener(int from) {
        // 7 is the id passed to guideDialog.show in initView.
        if (from == 7) {
            SPCommon.newInstance().setShakeGuide(true);
            PermissionSetting.openNotifiPermission(getActivity(), getString(R.string.dialog_notification_permission));
            //重新加载联系人数据
            initGuide();
        }
    }

    private void initGuide() {
        // Reloads only the contacts and their names from the database and refreshes the drag view.
        // The slot arrays and importantList stay as initData left them, and an unsaved "LM" entry
        // is dropped.
        contactList.clear();
        phoneNameList.clear();
        contactList.addAll(getShakeList(3));
        for (int i = 0; i < contactList.size(); i++) {
            ZSShake zsShake = contactList.get(i);
            String title = zsShake.getTitle();
            phoneNameList.add(title);
        }
        fdv_drag.notifyChanged();
    }

    @Override
    public void OnShakeListener(ZSShake zsShake) {
        // Appends the confirmed contact, rewrites all contact rows from the list (including an
        // unsaved "LM" entry if present) and rebuilds the whole grid.
        phoneNameList.add(zsShake.getTitle());
        contactList.add(zsShake);
        save(3, contactList);
        initData();
    }

    /**
     * 点击重要摇一摇，策略
     */
    private void setImportantShake(ZSShake zsShake) {
        // Maps the slot to a sit style: below 3 gives 1, 3 to 5 gives 3, and 6 or more gives 5. A
        // removed entry (-1) also falls into the first case; e.g. slot 7 gives style 5.
        int sitStyle = 3;
        Integer selectPosition = zsShake.getSelectPosition();
        if (selectPosition < 3) {
            sitStyle = 1;
        } else if (selectPosition >= 6) {
            sitStyle = 5;
        }
        // Only the sedentary entry changes watch settings; the app entry needs no command here.
        if (zsShake.getIconYes().equals("icon_shake_longsit")) {
            //久坐
            List<ZSLongSit> list = DBHelper.getInstance().getDaoSession().getZSLongSitDao().queryBuilder().where(ZSLongSitDao.Properties.Id.eq(1)).list();
            if (list.size() == 0) {
                return;
            }
            final ZSLongSit zsLongSit = list.get(0);//长度一定为1
            // Removal switches the reminder off, and placement in any slot switches it on.
            if (selectPosition == -1) {
                zsLongSit.setOnoff(0);
            } else {
                zsLongSit.setOnoff(1);
            }
            zsLongSit.setSitStyle(sitStyle);
            // The row is saved only after the watch accepts it, so a failed send leaves the stored
            // settings as they were, although the in-memory entry already holds its new slot.
            S4BleManager.getProtocal().setSedentary(zsLongSit, new CommandResponse() {
                @Override
                public void onSuccess() {
                    LogUtil.e("设置久坐成功");
                    DBHelper.getInstance().getDaoSession().getZSLongSitDao().insertOrReplace(zsLongSit);
                }

                @Override
                public void onFail() {
                    LogUtil.e("设置久坐失败");
                }
            });
        }

    }

    /**
     * 滑动后改变图片
     */
    private void changImage() {
        // Repaints the nine buttons from the in-memory lists after a drag, with the same title
        // shortening and icons as initData, but leaves selects, lastPosition and functions as they
        // were.
        for (int i = 0; i < objectView.size(); i++) {
            objectView.get(i).setText("");
            objectView.get(i).setBackgroundResource(R.drawable.icon_watch_shake_bg);
        }
        phoneNameList.clear();
        for (int i = 0; i < contactList.size(); i++) {
            ZSShake zsShake = contactList.get(i);
            String title = zsShake.getTitle();
            phoneNameList.add(title);
            Integer selectPosition = zsShake.getSelectPosition();
            if (selectPosition >= 0) {
                //显示的时候不是多选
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
            ZSShake zsShake = importantList.get(i);
            Integer selectPosition = zsShake.getSelectPosition();
            if (selectPosition >= 0) {
                //显示的时候不是多选
                objectView.get(selectPosition).setBackgroundResource(ResourceHelper.getInstance().getDrawableId(zsShake.getIconYes()));
            }
        }
    }

    /**
     * Bridge through which FullDragView reads this fragment's state and reports user actions. The
     * arrays and lists are returned as the same objects, so any change either side makes to them
     * is shared.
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
        public void selectFunction(boolean isSelect, int watchType, int position, int object) {
            // position is an index into the list of that watch type, and object is the target
            // slot.
            if (watchType == 3) {
                contactList.get(position).setIsSelect(isSelect);
                contactList.get(position).setSelectPosition(object);
            }
            if (watchType == 4) {
                importantList.get(position).setIsSelect(isSelect);
                importantList.get(position).setSelectPosition(object);
                setImportantShake(importantList.get(position));
            }
            // A toast names the group of the target slot (0-2, 3-5 or 6-8); nothing is shown when
            // an entry is deselected.
            if (object < 3 && isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count1));
            } else if (object < 6 && isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count2));
            } else if (isSelect) {
                ToastUtil.showShort_center(getActivity(), getString(R.string.shake_count3));
            }
            // The long-time dialog follows every selection change until the stored
            // getShakeLongTime preference is true.
            if (!SPCommon.newInstance().getShakeLongTime()) {
                shakeLongTimeDialog.show();
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Both types are rewritten in full before the view is refreshed and repainted.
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
            // The picked contact comes back in onActivityResult under ADDRESSBOOK.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, ADDRESSBOOK);
        }

        @Override
        public void deleteContent(ZSShake zsShake) {
            if (zsShake == null) {
                return;
            }
            // 仅在手表已连接时处理
            if (BleStatus.getInstance().getConnectState() != 2) {
                return;
            }
            // Chooses the action by iconYes: the sedentary entry opens its manager for a result,
            // the app entry opens the social popup, and a contact opens the delete and call
            // dialog. Any other type-4 entry does nothing.
            if (zsShake.getIconYes().equals("icon_shake_longsit")) {
                //久坐
                Intent intent = new Intent(getActivity(), S4LongSitManageActivity.class);
                intent.putExtra("zsShake", zsShake);
                startActivityForResult(intent, UPADATESHAKE);
            } else if (zsShake.getIconYes().equals("icon_share_socail")) {
                //弹出分享的选择
                socialPopupWindow.show();
            } else {
                //弹出选择联系人的弹窗
                if (zsShake.getWatchType() == 3) {
                    //只针对联系人
                    popupWindow.setData(zsShake);
                    popupWindow.show();
                }
            }
        }
    }
}
