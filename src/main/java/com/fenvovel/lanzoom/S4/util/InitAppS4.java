/*
 * Initializes the S4 and S2c BLE managers, reconnects to a stored device when applicable, then
 * sets up the DFU update framework.
 */
package com.fenvovel.lanzoom.S4.util;

import android.content.Context;

import com.fenvovel.bluetooth.sdk.dfu.InitDfuS4;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;

public class InitAppS4 {

  public static void initApp(Context context) {

    S4BleManager.getInstance().init();

      S2cBleManager.getInstance().init();

      // Reconnecting needs a non-blank saved address and a saved watch type of 2, 3 or 4.
      if (SPCommon.newInstance().getBleAdress().trim().length()>0) {
          //重连设备
          if(SPCommon.newInstance().getWatchType() == 2||
          SPCommon.newInstance().getWatchType() == 3||
          SPCommon.newInstance().getWatchType() == 4){
            BleManagerBase.getInstance().reConnectBle();
          }
      }

    //DFU 升级框架
      InitDfuS4.initDfu(context);
  }
}
