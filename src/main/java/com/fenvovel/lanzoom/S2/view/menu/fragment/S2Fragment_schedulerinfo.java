/*
 * Shows the locally stored schedule items in two lists, unfinished and finished, and lets the user
 * add, edit, toggle, or delete them. Each change is also sent to a connected device as a Bluetooth
 * reminder command. initView wires the adapters, the click listeners and the finished-list
 * visibility. initData re-queries both lists from the greenDAO table. Each change writes the
 * database first, then calls initData to reload, then calls addOrDeleteNitify to send the command.
 * The show/hide state of the finished list is a persisted SPCommon flag, so it survives restarts.
 */
package com.fenvovel.lanzoom.S2.view.menu.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CJListView;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.data.RemindSetting;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.util.Utils2;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2EditSchedulerActivity;
import com.fenvovel.lanzoom.S2.view.menu.adapter.S2SchedulerInfoAdapter;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseFragment;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo2;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSSchedulerInfo2Dao;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;

public class S2Fragment_schedulerinfo extends BaseFragment implements View.OnClickListener,
		S2SchedulerInfoAdapter.SchedulerInfoListener,AdapterView.OnItemClickListener
			,AdapterView.OnItemLongClickListener{

	/**
	 * noAdapter backs the unfinished list (IsEnd false) and yesAdapter the finished list (IsEnd
	 * true). Both report toggles back to this fragment through OnScheduler.
	 */
	private S2SchedulerInfoAdapter noAdapter,yesAdapter;
	private CJListView cjv_nolist , cjv_yeslist;
	/**
	 * Both lists are replaced wholesale on every initData call and never edited in place.
	 */
	private List<ZSSchedulerInfo2> nolist, yeslist;
	private TextView tv_showorhide;



	public static S2Fragment_schedulerinfo newInstance() {
		return new S2Fragment_schedulerinfo();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_schedulerinfo;
	}

	@Override
	protected void initView() {
		noAdapter = new S2SchedulerInfoAdapter(getActivity(),true);
		yesAdapter = new S2SchedulerInfoAdapter(getActivity(),true);
		noAdapter.setSchedulerInfoListener(this);yesAdapter.setSchedulerInfoListener(this);
		tv_showorhide = (TextView) findView(R.id.tv_showorhide);
		cjv_nolist = (CJListView) findView(R.id.cjv_nolist);
		cjv_yeslist = (CJListView) findView(R.id.cjv_yeslist);
		cjv_nolist.setOnItemClickListener(this);cjv_yeslist.setOnItemClickListener(this);
		cjv_yeslist.setOnItemLongClickListener(this);cjv_nolist.setOnItemLongClickListener(this);
		findView(R.id.tv_add).setOnClickListener(this);
		tv_showorhide.setOnClickListener(this);
		cjv_nolist.setAdapter(noAdapter);
		cjv_yeslist.setAdapter(yesAdapter);
		// Only the persisted visibility preference is applied here; the list contents arrive later
		// through initData.
		isShowEnd();
	}


	@Override
	protected void initData() {
		// Both queries return the highest id first, so the newest items head each list.
		nolist = DBHelper.getInstance().getDaoSession().getZSSchedulerInfo2Dao().queryBuilder()
				.where(ZSSchedulerInfo2Dao.Properties.IsEnd.eq(false)).orderDesc(ZSSchedulerInfo2Dao.Properties.Id).list();
		yeslist = DBHelper.getInstance().getDaoSession().getZSSchedulerInfo2Dao().queryBuilder()
				.where(ZSSchedulerInfo2Dao.Properties.IsEnd.eq(true)).orderDesc(ZSSchedulerInfo2Dao.Properties.Id).list();
		noAdapter.setdata(nolist);
		yesAdapter.setdata(yeslist);
		// The show/hide label disappears when nothing is finished, but cjv_yeslist visibility
		// itself is set only by isShowEnd.
		if(yeslist.size()>0){
			tv_showorhide.setVisibility(View.VISIBLE);
		}else {
			tv_showorhide.setVisibility(View.GONE);
		}

	}

	private void isShowEnd() {
		if(SPCommon.newInstance().getSchedulerShow()){
			tv_showorhide.setText(getString(R.string.hide_finish));
			cjv_yeslist.setVisibility(View.VISIBLE);
		}else {
			tv_showorhide.setText(getString(R.string.show_finish));
			cjv_yeslist.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnScheduler(ZSSchedulerInfo2 schedulerInfo) {
		// Flipping IsEnd moves the item to the other list once initData re-queries. A newly
		// finished item sends the removal form of the command, and a reopened item sends the add
		// form.
		schedulerInfo.setIsEnd(!schedulerInfo.getIsEnd());
		DBHelper.getInstance().getDaoSession().getZSSchedulerInfo2Dao().insertOrReplace(schedulerInfo);
		// The reload must follow the write so both adapters reflect the stored state.
		initData();//同步日程列表
		addOrDeleteNitify(schedulerInfo, schedulerInfo.getIsEnd());
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add:
				Intent intent = new Intent(getActivity(),S2EditSchedulerActivity.class);
				intent.putExtra("isAdd", true);
				// Add and edit share request code 1028, and onActivityResult does not tell them
				// apart; both end in save.
				startActivityForResult(intent, 1028);
				break;
			case R.id.tv_showorhide:
				// The stored flag is inverted first, and isShowEnd then redraws the label and list
				// from it.
				SPCommon.newInstance().setSchedulerShow(!SPCommon.newInstance().getSchedulerShow());
				isShowEnd();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries result code 1028 and a non-null Intent is saved, so backing
		// out of the editor changes nothing.
		if(requestCode == 1028&& resultCode ==1028
				&& data != null){
			ZSSchedulerInfo2 addInfo = (ZSSchedulerInfo2) data.getSerializableExtra("schedulerInfo");
			save(addInfo);
		}
	}

	private void save(ZSSchedulerInfo2 schedulerInfo) {
		// insertOrReplace handles both cases: a new item is inserted, and an edited item whose key
		// already exists is overwritten.
		DBHelper.getInstance().getDaoSession().getZSSchedulerInfo2Dao().insertOrReplace(schedulerInfo);
		initData();
		addOrDeleteNitify(schedulerInfo, schedulerInfo.getIsEnd());
	}




	//添加或者删除闹钟
	private void addOrDeleteNitify(ZSSchedulerInfo2 schedulerInfo, boolean delete) {
		// Items with a null or blank time stay local only, and no device command is sent.
		if(schedulerInfo.getTime() != null && schedulerInfo.getTime().trim().length() != 0){
			AppsBluetoothManager mbluetoothManager = AppsBluetoothManager.getInstance(App.getInstance());
			RemindSetting command = null;
			// The two branches differ only in the second constructor argument (2 versus 0) and the
			// last one (0 when delete is true, 1 otherwise). Hour and minute are narrowed with
			// byteValue, and the week value goes through Utils2.getScheRepeatByte.
			if(delete){
				 command = new RemindSetting(commandResultCallback
						,(byte) 2,(byte)1,
						schedulerInfo.getHour().byteValue(), schedulerInfo.getMinute().byteValue()
						, Utils2.getScheRepeatByte(schedulerInfo.getWeek().intValue())
						, (byte)(delete ? 0x00 : 0x01));
			}else {
				 command = new RemindSetting(commandResultCallback
						,(byte) 0,(byte)1,
						schedulerInfo.getHour().byteValue(), schedulerInfo.getMinute().byteValue()
						, Utils2.getScheRepeatByte(schedulerInfo.getWeek().intValue())
						, (byte)(delete ? 0x00 : 0x01));
			}


			// The command goes out without waiting; its outcome only reaches
			// commandResultCallback, which logs it, and the database write is already committed
			// either way.
			mbluetoothManager.sendCommand(command);
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading the item through the clicked list's own adapter lets this one handler serve both
		// lists.
		ZSSchedulerInfo2 schedulerInfo = (ZSSchedulerInfo2) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),S2EditSchedulerActivity.class);
		intent.putExtra("isAdd", false);
		intent.putExtra("schedulerInfo", schedulerInfo);
		startActivityForResult(intent, 1028);
	}


	/**
	 * One callback instance is shared by every RemindSetting sent from this fragment, and it only
	 * logs.
	 */
	private  BaseCommand.CommandResultCallback commandResultCallback=new BaseCommand.CommandResultCallback() {

		@Override
		public void onSuccess(BaseCommand command) {
			if(command instanceof RemindSetting)
				LogUtil.e("设置闹钟成功");
		}

		@Override
		public void onFail(BaseCommand command) {
			LogUtil.e("设置闹钟失败");
		}

	};

	public void delete(final ZSSchedulerInfo2 schedulerInfo) {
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
						// A finished item gets no command here, because a removal command was
						// already sent when it became finished through OnScheduler or save.
						DBHelper.getInstance().getDaoSession().getZSSchedulerInfo2Dao().delete(schedulerInfo);
						initData();
						if(!schedulerInfo.getIsEnd()){
							addOrDeleteNitify(schedulerInfo, true);
						}
					}
				})
				.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ZSSchedulerInfo2 schedulerInfo = (ZSSchedulerInfo2) parent.getAdapter().getItem(position);
		delete(schedulerInfo);
		// Returning true consumes the long press, so onItemClick does not also open the editor.
		return true;
	}
}
