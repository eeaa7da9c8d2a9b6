/*
 * Screen for managing a paired watch: it shows the firmware version, opens help, manual, about and
 * unbind screens, and runs an over-the-air firmware update. The version comes from stored
 * preferences or, when the connect state is 2 and none is stored, from a DeviceVersion command; it
 * is compared with the server's latest, whose image is downloaded into the app files directory and
 * offered in FirmwareCheckDialog. Confirming sends UpgradeMode, then AmOtaService streams the file
 * through the RX characteristic found when the bound BluetoothService connects, while S2BleManager
 * feeds device replies back through actionDataAvailable and actionGattWriteResult. A one-second
 * timer counts recLen down as a stall watchdog that restarts the transfer or offers a retry
 * dialog, and EventBus connect events rerun the version check.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.BluetoothService;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.manage.SampleGattAttributes;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.device.DeviceVersion;
import com.sdk.bluetooth.protocol.command.device.UpgradeMode;
import com.sdk.bluetooth.x23pota.AmOtaService;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.helper.S2BleService;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFirmware;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.view.WebActivity;
import com.fenvovel.lanzoom.common.view.main.activity.FAQHelpListActivity;
import com.fenvovel.lanzoom.widgets.CustomTextView;
import com.fenvovel.lanzoom.widgets.dialog.FirmwareCheckDialog;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;
import com.fenvovel.lanzoom.widgets.dialog.UpdateFinishDialog;
import com.fenvovel.lanzoom.widgets.dialog.UpdateVersionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class S2WatchManageActivity extends BaseActivity implements View.OnClickListener
		,UpdateVersionDialog.UpdateVersionDialogListener, FirmwareCheckDialog.FirmwareCheckListener, S2BleManager.SynUpdateListener {

	/**
	 * Created with the activity on the main thread, so posted runnables (progress updates, the
	 * delayed upgrade start, the delayed dialog hide) run there.
	 */
	protected Handler handler = new Handler();
	private CustomTextView ctv_version;
	private ProgressDialog dialog;
	private UpdateVersionDialog updateVersionDialog;
	private FirmwareCheckDialog firmwareCheckDialog;
	private UpdateFinishDialog updateFinishDialog;
	private BluetoothService mBluetoothLeService;
	/**
	 * Version name of the last downloaded firmware; set before the upgrade dialog can open and
	 * used to rebuild the image file name in the watchdog, the success handler and the retry
	 * dialog.
	 */
	private String newVersion;
	private String localVersion;
	private Locale curLocale;
	private final String LIST_NAME = "NAME";
	private final String LIST_UUID = "UUID";
	/**
	 * RX characteristic chosen by parseGattServices and handed to every amOtaStart call; stays
	 * null if the bound service reports no matching UUID.
	 */
	private BluetoothGattCharacteristic mAmotaRxChar;
	private AmOtaService mAmOtaService = new AmOtaService();
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
	/**
	 * Server id of the pending firmware, reported with NetWorkManager.report once progress reaches
	 * 100.
	 */
	private int solid_i;
	/**
	 * Red dot shown while the server offers a version name different from localVersion.
	 */
	private ImageView iv_red;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_watchmanage;
	}

	@Override
	protected void initView() {

		// Paired with unregister in onDestroy; required for the connect success and failure
		// subscribers below.
		EventBus.getDefault().register(this);
		// Makes this activity receive OTA notifications, GATT write results and OnUpdateListener
		// from S2BleManager; cleared again in onDestroy.
		S2BleManager.getInstance().setSynUpdateListener(this);
		curLocale = getResources().getConfiguration().locale;
		iv_red = (ImageView) findView(R.id.iv_red);
		ctv_version = (CustomTextView) findView(R.id.ctv_version);
		findView(R.id.iv_back).setOnClickListener(this);
		findView(R.id.ctv_help).setOnClickListener(this);
		findView(R.id.rl_version).setOnClickListener(this);
		findView(R.id.ctv_about).setOnClickListener(this);
		findView(R.id.ctv_unbind).setOnClickListener(this);
		findView(R.id.ctv_instructions).setOnClickListener(this);
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		if (updateVersionDialog == null) {
			updateVersionDialog = new UpdateVersionDialog(this);
			updateVersionDialog.setUpdateVersionDialogListener(this);
		}
		if (firmwareCheckDialog == null) {
			firmwareCheckDialog = new FirmwareCheckDialog(this);
			firmwareCheckDialog.setFirmwareCheckListener(this);
		}
		if (updateFinishDialog == null) {
			updateFinishDialog = new UpdateFinishDialog(this);
		}

		//绑定蓝牙服务
		Intent gattServiceIntent = new Intent(this, BluetoothService.class);
		// The service arrives asynchronously in mServiceConnection, which then looks up the OTA RX
		// characteristic; the one-second watchdog timer is scheduled right after this.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		//计时器
		timer.schedule(task,1000,1000);

	}

	@Override
	protected void initData() {

		localVersion = SPCommon.newInstance().getDeviceVersion();
		if (!localVersion.equals("")) {
			ctv_version.setText(getString(R.string.watchversion) + " " + localVersion);
		}
		// With no stored version the watch is asked for it, and the command callback then runs
		// checkAuto; with a stored version the server check runs straight away. Neither happens
		// unless the connect state is 2.
		if (BleStatus.getInstance().getConnectState() == 2 && localVersion.equals("")) {
			AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext())
					.sendCommand(new DeviceVersion(commandResultCallback, (byte) 1));
		} else if (BleStatus.getInstance().getConnectState() == 2 && !localVersion.equals("")) { //自动检测版本
			checkAuto();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.ctv_help://帮助
				// Click counting is skipped offline, while the help screen opens regardless.
				if (NetUtil.networkEnable()) {
					NetWorkManager.getInstance().clickNum(2);
				}
				startActivity(new Intent(this, FAQHelpListActivity.class));
				break;
			case R.id.ctv_about:
				startActivity(new Intent(this, S2WatchInfoActivity.class));
				break;
			case R.id.ctv_instructions://使用说明
				if (NetUtil.networkEnable()) {
					NetWorkManager.getInstance().clickNum(1);
				}
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("title", getString(R.string.manage_mual));
				// Only the language is compared, so any Chinese locale, whatever its region, gets
				// the Chinese manual and all others the English one.
				if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
					intent.putExtra("url", "http://manual.example/zh/");
				} else {
					intent.putExtra("url", "http://manual.example/en/");
				}
				startActivity(intent);
				break;
			case R.id.ctv_unbind://解绑
				startActivity(new Intent(this, S2DeleteWatchActivity.class));
				break;
			case R.id.rl_version://版本

				checkversion();

				break;
		}
	}

	//检测升级
	private void checkAuto() {

		// Silent variant of checkversion: no progress dialog or toast, errors are only logged.
		// With local "1.0.3" and server "1.0.4" the dot appears and the 1.0.4 image is downloaded
		// at once, which ends in the firmware dialog.
		NetWorkManager.getInstance().getFirmware(localVersion.trim(), new ResultListener() {
			@Override
			public void onSuccess(Object... params) {
				ZSFirmware zsFirmware = ((ZSFirmware) params[0]);

				if (zsFirmware.getVersion_name().equals(localVersion.trim())) {
					iv_red.setVisibility(View.GONE);
				} else {
					iv_red.setVisibility(View.VISIBLE);

					solid_i = zsFirmware.getSolid_id();

					downFirmware(zsFirmware);
				}
			}

			@Override
			public void onError(String msg) {
				LogUtil.e("检查版本更新失败");
			}
		});
	}

	/**
	 * 升级
	 * @param path 固件路径
	 */
	private void firmware(final String path) {

		// Puts the watch into upgrade mode first; only when that command succeeds does the OTA
		// transfer start, with the restart counter cleared and the watchdog armed for 10 seconds.
		BaseCommand.CommandResultCallback resultCallback = new BaseCommand.CommandResultCallback() {

			@Override
			public void onSuccess(BaseCommand cmd) {
				restart = 0;
				recLen = 10;
				mAmOtaService.amOtaStart(path, mBluetoothLeService, mAmotaRxChar, otaCallback);
			}

			@Override
			public void onFail(BaseCommand cmd) {
				// Zero disarms the watchdog: the next tick takes recLen to -1, and it only fires
				// on a tick that lands exactly on 0.
				recLen = 0;
				updateVersionDialog.hide();
				dialog.hide();
				AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).killCommandRunnable();
			}
		};

		UpgradeMode updateModel = new UpgradeMode(resultCallback, (byte) 0);
		AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(updateModel);
	}

	/**
	 * 检查版本
	 */
	private void checkversion() {

		// Requires connect state 2; otherwise the click only shows a toast asking to bind the
		// watch.
		if (BleStatus.getInstance().getConnectState() != 2) {
			ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
			return;
		}

		// Without a known version the click only queries the watch; its callback then runs
		// checkAuto rather than this visible check.
		if (localVersion.equals("")) {//检测版本
			AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext())
					.sendCommand(new DeviceVersion(commandResultCallback, (byte) 1));
		} else {//检测固件

			dialog.setMsg(getString(R.string.fixed_version));
			dialog.show();

			NetWorkManager.getInstance().getFirmware(localVersion.trim(), new ResultListener() {
				@Override
				public void onSuccess(Object... params) {
					ZSFirmware zsFirmware = ((ZSFirmware) params[0]);

					// Equal names mean up to date and the dialog closes here; the other branch
					// leaves it shown until downFirmware's callbacks hide it.
					if (zsFirmware.getVersion_name().equals(localVersion.trim())) {
						dialog.hide();
						ToastUtil.getInstance(S2WatchManageActivity.this).showShort(ResourceHelper.getString(R.string.update_new));
					} else {
						solid_i = zsFirmware.getSolid_id();
						downFirmware(zsFirmware);
					}
				}

				@Override
				public void onError(String msg) {
					LogUtil.e(msg);
					dialog.hide();
					ToastUtil.getInstance(S2WatchManageActivity.this).showShort(getString(R.string.updateversionfail));
				}
			});
		}
	}

	//下载固件
	private void downFirmware(final ZSFirmware data) {

		// The same name pattern is rebuilt in the watchdog, the progress handler and
		// reUpdateDialog, so all must agree; for version 1.0.4 it is update_veltatra1.0.4.bin in
		// the app's private files directory.
		final String fileName = "update_veltatra" + data.getVersion_name() + ".bin";

		File file = new File(getFilesDir(), fileName);
		// An earlier copy is removed so the existence check after the download reflects this
		// download.
		if (file.exists()) {
			file.delete();
		}
		NetWorkManager.getInstance().DownloadFirmware(data.getPack_url(), fileName, new ResultListener() {
			@Override
			public void onSuccess(Object... params) {
				File file1 = new File(getFilesDir(), fileName);
				// If the file is still absent the callback returns without touching the dialogs.
				if (!file1.exists()) {
					return;
				}
				dialog.hide();
				// newVersion is set here, just before the dialog that can start the upgrade.
				newVersion = data.getVersion_name();
				String str = getString(R.string.new_firmware, newVersion);
				firmwareCheckDialog.setMsg(str, file1.getAbsolutePath());
				firmwareCheckDialog.show();

			}

			@Override
			public void onError(String msg) {
				dialog.hide();
				ToastUtil.getInstance(S2WatchManageActivity.this).showShort(getString(R.string.updateversionfail));

			}
		});
	}



	//连接成功
	@Subscriber(tag = "TAG_BLECONNECTSUCCESS")
	public void connectsuccess(EventBusTag event) {


		// Events that arrive while the activity is finishing are ignored.
		if (isFinishing()) {
			return;
		}
		// On reconnect the version check reruns, the DeviceVersion retry budget is restored and
		// the watchdog is disarmed, so a transfer cut by the disconnect is not restarted by the
		// timer.
		if (BleStatus.getInstance().getConnectState() == 2) {
			if (localVersion.equals("")) {
				AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext())
						.sendCommand(new DeviceVersion(commandResultCallback, (byte) 1));
			} else { //自动检测版本
				checkAuto();
			}
			versionRetry = 0;
			recLen = 0;
		}
	}

	/**
	 * 断开
	 *
	 * @param event
	 */
	@Subscriber(tag = "TAG_BLECONNECTFAILED")
	public void connectfailed(EventBusTag event) {
		if (isFinishing()) {
			return;
		}
		// A disconnect stops any transfer, closes the update dialog and disarms the watchdog so no
		// restart fires while the link is down.
		mAmOtaService.amOtaStop();
		if (updateVersionDialog != null) {
			updateVersionDialog.hide();
		}
		recLen = 0;
	}

	/**
	 * Iterates through the supported GATT Services/Characteristics
	 * and keeps the Ambiq OTA RX characteristic.
	 */
	private void parseGattServices(List<BluetoothGattService> gattServices) {
		// With null input the previous characteristic list and RX characteristic are kept.
		if (gattServices == null) return;
		String uuid = null;
		String unknownServiceString = "未知服务";
		String unknownCharaString = "未知特征值";
		// Names fall back to the two placeholder strings for UUIDs that SampleGattAttributes does
		// not know; the maps are built and logged per service and characteristic.
		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<>();
		ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
				= new ArrayList<>();
		mGattCharacteristics = new ArrayList<>();

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			HashMap<String, String> currentServiceData = new HashMap<>();
			uuid = gattService.getUuid().toString();
			currentServiceData.put(LIST_NAME, SampleGattAttributes.
					lookup(uuid, unknownServiceString));
			currentServiceData.put(LIST_UUID, uuid);
			gattServiceData.add(currentServiceData);
			LogUtil.e("currentServiceData = " + currentServiceData.toString());
			if (uuid.equals(SampleGattAttributes.ATT_UUID_AMOTA_SERVICE)) {
				LogUtil.e("Ambiq OTA Service found");
			}
			ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
					new ArrayList<>();
			List<BluetoothGattCharacteristic> gattCharacteristics =
					gattService.getCharacteristics();
			ArrayList<BluetoothGattCharacteristic> charas =
					new ArrayList<>();

			// Loops through available Characteristics.
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				charas.add(gattCharacteristic);
				HashMap<String, String> currentCharaData = new HashMap<>();
				uuid = gattCharacteristic.getUuid().toString();
				currentCharaData.put(LIST_NAME, SampleGattAttributes.lookup(uuid,
						unknownCharaString));
				currentCharaData.put(LIST_UUID, uuid);
				gattCharacteristicGroupData.add(currentCharaData);
				LogUtil.e("currentCharaData = " + currentCharaData.toString());
				// If several characteristics match, the last one seen wins; if none match,
				// mAmotaRxChar keeps its earlier value.
				if (uuid.equals(SampleGattAttributes.ATT_UUID_AMOTA_RX)) {
					LogUtil.e("Ambiq OTA RX Characteristic found");
					mAmotaRxChar = gattCharacteristic;
				} else if (uuid.equals(SampleGattAttributes.ATT_UUID_AMOTA_TX)) {
					LogUtil.e("Ambiq OTA TX Characteristic found");
				}
			}
			// mGattCharacteristics mirrors the service order, one inner list per service.
			mGattCharacteristics.add(charas);
			gattCharacteristicData.add(gattCharacteristicGroupData);
		}
	}

	//服务连接和断开回调
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// Parsing happens once per bind, using whatever services BluetoothService reports at
			// that moment.
			mBluetoothLeService = ((BluetoothService.LocalBinder) service).getService();
			parseGattServices(mBluetoothLeService.getSupportedGattServices());

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// After this, later OTA starts are handed a null service.
			mBluetoothLeService = null;
		}
	};

	@Override
	public void OnUpdateListener() {
		mAmOtaService.amOtaStop();
		recLen=0;
	}

	@Override
	public void OnCheckListener(final String path) {

		String str = getString(R.string.update, newVersion.trim());
		updateVersionDialog.setMsg(str);
		updateVersionDialog.show();
		//蓝牙延时服务
		Intent startIntent = new Intent(App.getInstance(), S2BleService.class);
		startIntent.putExtra("isReconnect", false);
		startService(startIntent);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				firmware(path);
			}
		}, 1000);
	}

	/**
	 * Watchdog countdown in one-second ticks; a positive value arms it (10 after an OTA start, 15
	 * after each progress report) and 0 disarms it. Armed at 15 with no further progress, the tick
	 * 15 seconds later hits 0 and triggers a restart.
	 */
	private int recLen = 0;
	/**
	 * Restarts done for the current upgrade; the watchdog allows two, so one attempt plus two
	 * restarts run before the retry dialog appears.
	 */
	private int restart = 0;
	private Timer timer = new Timer();
	/**
	 * DeviceVersion resends since the last connect; capped at 2, so at most three tries per
	 * connection.
	 */
	private int versionRetry = 0;
	/**
	 * Scheduled in initView to run 1000 ms after start and every 1000 ms after; each tick hops
	 * onto the main thread before touching recLen and the dialogs.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {

			S2BleManager.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {

					// Decrements on every tick, even when disarmed, so an idle value keeps going
					// negative and does not equal 0 again.
					recLen--;

					if(recLen==0)
					{
						// The stalled transfer is stopped before any restart or failure dialog.
						mAmOtaService.amOtaStop();
						if(restart<2)
						{
							restart++;
							String fileName = "update_veltatra" + newVersion.trim() + ".bin";

							File file = new File(getFilesDir(), fileName);
							// A restart re-arms for 10 seconds using the stored image; if the file
							// is gone the attempt ends with the retry dialog.
							if(file.exists())
							{
								recLen = 10;
								mAmOtaService.amOtaStart(file.getAbsolutePath(), mBluetoothLeService, mAmotaRxChar, otaCallback);

							}else{
								updateVersionDialog.hide();
								reUpdateDialog();
							}

						}else{
							updateVersionDialog.hide();
							reUpdateDialog();
						}
					}
				}
			});
		}
	};
	/**
	 * 版本命令回调
	 */
	private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {

		@Override
		public void onSuccess(BaseCommand cmd) {
			// Ignored if the activity is finishing or the connect state is not 2; a null soft
			// version from GlobalVarManager also leaves localVersion unchanged.
			if (isFinishing()) {
				return;
			}
			if (BleStatus.getInstance().getConnectState() != 2) {
				return;
			}

			if (cmd instanceof DeviceVersion) {

				if (GlobalVarManager.getInstance().getSoftVersion() == null) {
					return;
				}
				// The freshly read version is shown and checked against the server, but this
				// callback does not store it; SPCommon is updated only after a successful upgrade.
				localVersion = GlobalVarManager.getInstance().getSoftVersion().trim();
				ctv_version.setText(getString(R.string.watchversion) + " " + localVersion);
				checkAuto();
			}
		}

		@Override
		public void onFail(BaseCommand cmd) {
			if (cmd instanceof DeviceVersion) {
				if (BleStatus.getInstance().getConnectState() != 2) {
					return;
				}
				if (isFinishing()) {
					return;
				}
				// Example: versionRetry 0 fails to 1 and resends, 1 fails to 2 and resends, and
				// the third failure stops here until connectsuccess resets the count.
				if (versionRetry >= 2) {
					return;
				}
				versionRetry++;
				AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext())
						.sendCommand(new DeviceVersion(commandResultCallback, (byte) 1));
			}
		}
	};


	//升级状态回调
	private AmOtaService.AmotaCallback otaCallback = new AmOtaService.AmotaCallback() {

		@Override
		public void progressUpdate(final int progress) {
			// Progress arrives from AmOtaService and is handled on the main thread, where each
			// report re-arms the watchdog for 15 seconds.
			handler.post(new Runnable() {
				@Override
				public void run() {

					recLen = 15;
					updateVersionDialog.setProgressBar(progress);
					// At 100 or more the update counts as done: the server is told, the version is
					// stored and shown, and the dot is hidden.
					if (progress >= 100) {

						SPCommon.newInstance().setShakeLongTime(false);
						NetWorkManager.getInstance().report(solid_i);

						localVersion = newVersion;

						// Disarms the watchdog that the first line of this runnable re-armed, so
						// the finished transfer is not restarted.
						recLen = 0;
						updateVersionDialog.setMsg(getString(R.string.updateversionsuccess));
						// The new version is persisted only here, so a failed update leaves the
						// stored version as it was.
						SPCommon.newInstance().setDeviceVersion(newVersion);
						ctv_version.setText(getString(R.string.watchversion) + " " + newVersion);
						iv_red.setVisibility(View.GONE);
						String fileName = "update_veltatra" + newVersion.trim() + ".bin";
						File file2 = new File(getFilesDir(), fileName);
						// The image is removed after success, so the retry paths would find no
						// file for this version.
						if (file2.exists()) {
							file2.delete();
						}
						// The success message stays visible for 5 seconds before the dialog
						// closes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								updateVersionDialog.hide();
							}
						}, 5000);
					}
				}
			});
		}
	};

	@Override
	public void actionDataAvailable(final byte[] value) {
		// Device notifications during an update are handed to AmOtaService; any exception it
		// throws is logged rather than propagated.
		if (isFinishing()) {
			return;
		}
		try {
			mAmOtaService.otaCmdResponse(value);
		} catch (Exception e) {
			LogUtil.e("升级回调出错");
		}
	}


	@Override
	public void actionGattWriteResult(int status) {
		if (isFinishing()) {
			return;
		}
		LogUtil.e("actionGattWriteResult");
		try {
			// Only a successful write is reported to AmOtaService as complete; other statuses are
			// only logged.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mAmOtaService.setGATTWriteComplete();
				LogUtil.e("GATT write success");
			} else {
				LogUtil.e("GATT write failed error = " + status);
			}
		} catch (Exception e) {
			LogUtil.e("升级回调出错");
		}
	}

	/**
	 * Offers a retry after the watchdog gives up; OK restarts OTA directly from the stored image
	 * without sending upgrade mode again, resetting the restart count and arming the watchdog for
	 * 15 seconds, while a missing image ends with a failure toast.
	 */
	public void reUpdateDialog() {

		if(isFinishing())
		{
			return;
		}

		new ReminderDialog(this)
				.setMsg(ResourceHelper.getString(R.string.upate_fail))
				.setCancelMsg(ResourceHelper.getString(R.string.cancel))
				.setOkMsg(ResourceHelper.getString(R.string.reup))
				.setCancelListener(new ReminderDialog.OnReminderClickListener() {
					@Override
					public void onClick(ReminderDialog dialog) {
						dialog.dismiss();
					}
				}).setOkListener(new ReminderDialog.OnReminderClickListener() {
			@Override
			public void onClick(ReminderDialog dialog) {
				dialog.dismiss();
				String fileName = "update_veltatra" + newVersion.trim() + ".bin";

				File file1 = new File(getFilesDir(), fileName);
				if (file1.exists()) {
					String str = getString(R.string.update, newVersion.trim());
					updateVersionDialog.setMsg(str);
					updateVersionDialog.show();
					restart = 0;
					recLen=15;
					mAmOtaService.amOtaStart(file1.getAbsolutePath(), mBluetoothLeService, mAmotaRxChar, otaCallback);

				} else {
					// Refers to the activity's progress dialog field, since the listener parameter
					// named dialog shadows it.
					S2WatchManageActivity.this.dialog.hide();
					ToastUtil.getInstance(S2WatchManageActivity.this).showShort(getString(R.string.updateversionfail));
				}
			}
		}).show();

	}

	@Override
	protected void onDestroy() {
		// Tears down what initView set up; cancelling the timer stops the once-a-second task,
		// which would otherwise keep posting work for a destroyed activity.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		S2BleManager.getInstance().setSynUpdateListener(null);

		// Paired with bindService in initView.
		unbindService(mServiceConnection);
		if (dialog != null) {
			dialog.hide();
		}
		if (updateVersionDialog != null) {
			updateVersionDialog.hide();
		}
		if (firmwareCheckDialog != null) {
			firmwareCheckDialog.hide();
		}
		if (mAmOtaService != null) {
			mAmOtaService.amOtaStop();
		}
		timer.cancel();
	}

}
