/*
 * Shows to-do items in two lists, unfinished and finished, each read from the ZSSchedulerInfoDao
 * table with the newest id first. Every change follows the same path: the change is written to the
 * database, then initData reloads both lists and setMattersRemind sends the pending items through
 * S4BleManager. The changes come from three places: tapping an item's icon toggles its finished
 * state, returning from S4EditSchedulerActivity saves an added or edited item, and confirming the
 * dialog after a long press deletes an item. A saved preference, flipped by tv_showorhide, decides
 * whether the finished list is visible.
 */
package com.fenvovel.lanzoom.S4.view.menu.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CJListView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.view.main.activity.S4EditSchedulerActivity;
import com.fenvovel.lanzoom.S4.view.menu.adapter.S4SchedulerInfoAdapter;
import com.fenvovel.lanzoom.base.BaseFragment;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSSchedulerInfoDao;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;

/**
 * 代办事务列表
 */
public class S4Fragment_schedulerinfo extends BaseFragment implements View.OnClickListener, S4SchedulerInfoAdapter.SchedulerInfoListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private TextView tv_showorhide;
    private CJListView cjv_nolist, cjv_yeslist;
    private S4SchedulerInfoAdapter noAdapter, yesAdapter;
    /**
     * Hold the most recent query results from initData, and each adapter keeps its own copy of its
     * list. nolist holds the unfinished items and yeslist the finished ones.
     */
    private List<ZSSchedulerInfo> nolist, yeslist;

    public static S4Fragment_schedulerinfo newInstance() {
        return new S4Fragment_schedulerinfo();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_schedulerinfo;
    }

    @Override
    protected void initView() {
        // Both lists draw dividers between rows and send icon taps to OnScheduler.
        noAdapter = new S4SchedulerInfoAdapter(getActivity(), true);
        yesAdapter = new S4SchedulerInfoAdapter(getActivity(), true);
        noAdapter.setSchedulerInfoListener(this);
        yesAdapter.setSchedulerInfoListener(this);

        tv_showorhide = (TextView) findView(R.id.tv_showorhide);
        cjv_nolist = (CJListView) findView(R.id.cjv_nolist);
        cjv_yeslist = (CJListView) findView(R.id.cjv_yeslist);
        cjv_nolist.setOnItemClickListener(this);
        cjv_yeslist.setOnItemClickListener(this);
        cjv_yeslist.setOnItemLongClickListener(this);
        cjv_nolist.setOnItemLongClickListener(this);

        findView(R.id.tv_add).setOnClickListener(this);
        tv_showorhide.setOnClickListener(this);

        cjv_nolist.setAdapter(noAdapter);
        cjv_yeslist.setAdapter(yesAdapter);
        // The saved show/hide preference is applied here before any data loads. initData uses the
        // adapters and tv_showorhide created in this method, so it must run after initView.
        isShowEnd();

    }

    @Override
    protected void initData() {
        // Both queries filter only on IsEnd and sort by descending id, so the newest items come
        // first in each list.
        nolist = DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().queryBuilder().
                where(ZSSchedulerInfoDao.Properties.IsEnd.eq(false)).
                orderDesc(ZSSchedulerInfoDao.Properties.Id).
                list();
        yeslist = DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().queryBuilder().
                where(ZSSchedulerInfoDao.Properties.IsEnd.eq(true)).
                orderDesc(ZSSchedulerInfoDao.Properties.Id).
                list();
        noAdapter.setdata(nolist);
        yesAdapter.setdata(yeslist);
        // The toggle appears only when at least one finished item exists. Its label and the
        // finished list's visibility still follow the preference applied in isShowEnd.
        if (yeslist.size() > 0) {
            tv_showorhide.setVisibility(View.VISIBLE);
        } else {
            tv_showorhide.setVisibility(View.GONE);
        }

    }

    /**
     * 是否显示已经完成的
     */
    private void isShowEnd() {
        // A true preference shows the finished list and labels the toggle to hide it. A false
        // preference does the reverse.
        if (SPCommon.newInstance().getSchedulerShow()) {
            tv_showorhide.setText(getString(R.string.hide_finish));
            cjv_yeslist.setVisibility(View.VISIBLE);
        } else {
            tv_showorhide.setText(getString(R.string.show_finish));
            cjv_yeslist.setVisibility(View.GONE);
        }

    }

    /**
     * 切换完成状态
     */
    @Override
    public void OnScheduler(ZSSchedulerInfo info) {
        // The finished flag is flipped and the whole item written back, and insertOrReplace
        // overwrites the row with the same key. The reload then moves the item into the other
        // list, and the reminders are sent again to match.
        info.setIsEnd(!info.getIsEnd());
        DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().insertOrReplace(info);
        initData();
        setMattersRemind();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                Intent intent = new Intent(getActivity(), S4EditSchedulerActivity.class);
                intent.putExtra("isAdd", true);
                // Add and edit share request code 1028, and onActivityResult expects the same
                // value as the result code.
                startActivityForResult(intent, 1028);
                break;
            case R.id.tv_showorhide:
                // Flips the stored preference and applies it again. No reload is needed because
                // yesAdapter already holds the finished items.
                SPCommon.newInstance().setSchedulerShow(!SPCommon.newInstance().getSchedulerShow());
                isShowEnd();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An item is saved only when both codes are 1028 and an intent came back; any other result
        // leaves the database unchanged.
        if (requestCode == 1028 && resultCode == 1028 && data != null) {
            // The item arrives serialized under the key schedulerInfo. insertOrReplace updates an
            // existing row with a matching key, or else adds a new one.
            ZSSchedulerInfo schedulerInfo = (ZSSchedulerInfo) data.getSerializableExtra("schedulerInfo");
            save(schedulerInfo);
        }
    }

    private void save(ZSSchedulerInfo schedulerInfo) {
        DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().insertOrReplace(schedulerInfo);
        initData();
        setMattersRemind();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the tapped list's own adapter, so one handler serves both lists.
        ZSSchedulerInfo schedulerInfo = (ZSSchedulerInfo) adapterView.getAdapter().getItem(i);
        Intent intent = new Intent(getActivity(), S4EditSchedulerActivity.class);
        intent.putExtra("isAdd", false);
        intent.putExtra("schedulerInfo", schedulerInfo);
        startActivityForResult(intent, 1028);
    }

    /**
     * 设置蓝牙代办事务。
     */
    private void setMattersRemind() {
        // Only unfinished items whose Datetime is at or after the current time in milliseconds are
        // sent, newest id first. An empty result is still sent.
        List<ZSSchedulerInfo> list = DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().queryBuilder()
                .where(ZSSchedulerInfoDao.Properties.IsEnd.eq(false),
                        ZSSchedulerInfoDao.Properties.Datetime.ge(System.currentTimeMillis())).
                        orderDesc(ZSSchedulerInfoDao.Properties.Id).
                        list();
        // The outcome is only logged. A failure leaves the database change in place.
        S4BleManager.getProtocal().setMattersRemind(list, new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("设置计划提醒成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("设置计划提醒失败");
            }
        });
    }


    /**
     * Asks for confirmation first. Only the OK button deletes the item, reloads both lists and
     * resends the reminders; cancel only closes the dialog.
     */
    public void delete(final ZSSchedulerInfo info) {
        new ReminderDialog(getActivity())
                .setMsg(ResourceHelper.getString(R.string.delete_scheduler))
                .setOkMsg(ResourceHelper.getString(R.string.delete))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                        DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().delete(info);
                        initData();
                        setMattersRemind();
                    }
                }).show();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        ZSSchedulerInfo schedulerInfo = (ZSSchedulerInfo) adapterView.getAdapter().getItem(i);
        delete(schedulerInfo);
        // Returning true consumes the long press, so the same gesture does not also trigger
        // onItemClick.
        return true;
    }
}
