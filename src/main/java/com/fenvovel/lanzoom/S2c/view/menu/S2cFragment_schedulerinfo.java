/*
 * Shows scheduled reminders in two lists, unfinished and finished, read from the local database,
 * and lets the user add, edit, toggle the finished state of, or delete them. Each change is first
 * sent to the Bluetooth device through S2cBleManager's protocol, and only when the shared response
 * callback reports SETDATECLOCK success does save write editinfo to the database and reload both
 * lists. editinfo, oldinfo and isdelete are shared state that must be set before each device call,
 * because the callback reads them when the reply arrives. Whether the finished list is shown
 * follows a stored preference.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CJListView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.S4.view.main.activity.S4EditSchedulerActivity;
import com.fenvovel.lanzoom.S4.view.menu.adapter.S4SchedulerInfoAdapter;
import com.fenvovel.lanzoom.base.BaseFragment;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSSchedulerInfoDao;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;

public class S2cFragment_schedulerinfo extends BaseFragment implements View.OnClickListener,
        S4SchedulerInfoAdapter.SchedulerInfoListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private CJListView cjv_nolist;
    private CJListView cjv_yeslist;

    private List<ZSSchedulerInfo> nolist;          //未完成
    private List<ZSSchedulerInfo> yeslist;         //已完成
    private S4SchedulerInfoAdapter noAdapter;
    private S4SchedulerInfoAdapter yesAdapter;
    private TextView tv_showorhide;
    /**
     * Record waiting for the device's confirmation; the response callback saves or deletes
     * whatever this holds when the reply comes.
     */
    private ZSSchedulerInfo editinfo;
    /**
     * Record that was clicked for editing, sent as the old value to alterDateClock once the edit
     * screen returns.
     */
    private ZSSchedulerInfo oldinfo;

    /**
     * Only the delete dialog's OK button sets this to true; add, edit and toggle all reset it to
     * false so a later success is not treated as a delete.
     */
    private boolean isdelete;           //为真时保存会删除记录

    public static S2cFragment_schedulerinfo newInstance() {
        return new S2cFragment_schedulerinfo();
    }


    /**
     * One callback shared by every add, alter and delete request; other result kinds are ignored
     * and onResponseFail does nothing, so on failure the database and lists stay as they were.
     */
    private  S2cCommandResponse response = new S2cCommandResponse() {
        @Override
        public void onResponseSuccess(Object... args) {
            S2cResponseEnum sre = (S2cResponseEnum) args[0];
            switch (sre){
                case SETDATECLOCK:
                    save(editinfo);
                    LogUtil.e("S2c 日历设置成功");
                    break;
            }
        }

        @Override
        public void onResponseFail(Object reason) {

        }
    };

    @Override
    protected void initView() {
        // Both adapters report item actions back through OnScheduler on this fragment.
        this.noAdapter = new S4SchedulerInfoAdapter(getActivity(),true);
        this.yesAdapter = new S4SchedulerInfoAdapter(getActivity(),true);
        this.noAdapter.setSchedulerInfoListener(this);
        this.yesAdapter.setSchedulerInfoListener(this);
        this.tv_showorhide = (TextView) findView(R.id.tv_showorhide);
        this.cjv_nolist = (CJListView) findView(R.id.cjv_nolist);
        this.cjv_yeslist = (CJListView) findView(R.id.cjv_yeslist);
        cjv_nolist.setOnItemClickListener(this);
        cjv_yeslist.setOnItemClickListener(this);
        this.cjv_yeslist.setOnItemLongClickListener(this);
        this.cjv_nolist.setOnItemLongClickListener(this);
        findView(R.id.tv_add).setOnClickListener(this);
        this.tv_showorhide.setOnClickListener(this);
        cjv_nolist.setAdapter(noAdapter);
        cjv_yeslist.setAdapter(yesAdapter);

        // Sets the toggle text and the finished list's visibility from the stored preference.
        isShowEnd();            //显示是否显示结束
    }

    @Override
    protected void initData() {

        // Both queries sort by descending Id, so the newest records come first.
        nolist = DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao()
                .queryBuilder().where(ZSSchedulerInfoDao.Properties.IsEnd.eq(false))
                .orderDesc(ZSSchedulerInfoDao.Properties.Id).list();

        yeslist = DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().queryBuilder()
                .where(ZSSchedulerInfoDao.Properties.IsEnd.eq(true))
                .orderDesc(ZSSchedulerInfoDao.Properties.Id).list();

        this.noAdapter.setdata(nolist);
        this.yesAdapter.setdata(yeslist);

        // The toggle button appears only when finished records exist; the finished list's own
        // visibility is still set by isShowEnd.
        if(this.yeslist.size() > 0){
            tv_showorhide.setVisibility(View.VISIBLE);
        }else{
            tv_showorhide.setVisibility(View.GONE);
        }
    }

    private void isShowEnd(){
        // When the preference is true, the finished list is shown and the button offers to hide
        // it; otherwise the reverse.
        if(SPCommon.newInstance().getSchedulerShow()){
            tv_showorhide.setText(getString(R.string.hide_finish));
            cjv_yeslist.setVisibility(View.VISIBLE);
        }else{
            tv_showorhide.setText(getString(R.string.show_finish));
            cjv_yeslist.setVisibility(View.GONE);
        }
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_schedulerinfo;
    }

    @Override
    public void OnScheduler(ZSSchedulerInfo editinfo) {
        isdelete = false;
        // Flips the finished flag on a copy, so the shown item and the old record sent to the
        // device stay as they are. The copy is stored in the database only after the device confirms.
        this.editinfo = new ZSSchedulerInfo(editinfo.getId(), editinfo.getYear(), editinfo.getMonth(), editinfo.getDay(), editinfo.getHour(), editinfo.getMinute(),
                editinfo.getTitle(), editinfo.getFlag(), editinfo.getShake(), editinfo.getTime(), editinfo.getDatetime(), !editinfo.getIsEnd(), editinfo.getType());
        // The untouched original goes to the device as the old value and the flipped copy as the
        // new one.
        S2cBleManager.getProtocal().alterDateClock(editinfo,this.editinfo,response);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_add:
                Intent intent = new Intent(getActivity(), S4EditSchedulerActivity.class);
                intent.putExtra("isAdd",true);
                // The edit screen must answer with result code 1028 as well, or onActivityResult
                // ignores the result.
                startActivityForResult(intent,1028);
                break;
            case R.id.tv_showorhide:
                // Flips the stored preference, then redraws the button text and the list from it.
                SPCommon.newInstance().setSchedulerShow(!SPCommon.newInstance().getSchedulerShow());
                isShowEnd();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves early for other requests, for any other result code such as a cancel, and when no
        // data comes back.
        if(requestCode != 1028 || resultCode != 1028 || data == null){
            return;
        }
        // Defaults to true, so a result without the flag is sent to the device as a new record.
        boolean isAdd = data.getBooleanExtra("isAdd",true);
        editinfo = (ZSSchedulerInfo) data.getSerializableExtra("schedulerInfo");
        isdelete = false;
        if(isAdd){
            S2cBleManager.getProtocal().addDateClock(editinfo,response);
        }else{
            // oldinfo is the item from the most recent onItemClick, so the device receives both
            // the old and the edited version.
            S2cBleManager.getProtocal().alterDateClock(oldinfo,editinfo,response);
        }
    }

    private void save(ZSSchedulerInfo info){
        if(isdelete){
            DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().delete(info);
        }else{
            // insertOrReplace overwrites the row with the same key, so an edited or toggled record
            // replaces its earlier version instead of adding a duplicate.
            DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().insertOrReplace(info);
        }

        // Reloads both lists from the database so the record appears in the right list after its
        // finished flag changes.
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the clicked list's own adapter, so the same handler works for both the
        // unfinished and finished lists.
        this.oldinfo = (ZSSchedulerInfo)parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), S4EditSchedulerActivity.class);
        intent.putExtra("isAdd",false);
        intent.putExtra("schedulerInfo",oldinfo);
        startActivityForResult(intent,1028);
    }

    public void delete(final ZSSchedulerInfo info){
        new ReminderDialog(getActivity())
                .setMsg(ResourceHelper.getString(R.string.delete_scheduler))
                .setOkMsg(ResourceHelper.getString(R.string.delete))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                    }
                }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
                // editinfo and isdelete change only after OK, so cancelling leaves any pending
                // request's state untouched.
                editinfo = info;
                isdelete = true;
                S2cBleManager.getProtocal().deleteDateClock(editinfo,response);
            }
        }).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        delete((ZSSchedulerInfo)parent.getAdapter().getItem(position));
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
