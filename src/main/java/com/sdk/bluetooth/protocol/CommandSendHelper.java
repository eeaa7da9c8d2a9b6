/*
 * Holds one shared GATT connection and turns outgoing bytes into characteristic writes. init must
 * store a connected BluetoothGatt first; each write method looks up its service and characteristic
 * on that connection per call and only logs when the connection is null. sendCommand and
 * sendByeContent cut payloads over 20 bytes into consecutive chunks, written through
 * writeDataToCharateristic1 with a pause after each, and update isSendEnd for callers that poll
 * it. Other methods enable notifications through the client configuration descriptor, and destory
 * closes the connection and drops the shared instance.
 */
package com.sdk.bluetooth.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.utils.BaseUtil;
import com.sdk.bluetooth.utils.BluetoothLogger;
import com.sdk.bluetooth.utils.CommonUtil;

import java.util.List;
import java.util.UUID;

/**
 * 发送协议指令帮助类
 * 用于与蓝牙模块通信中发送指令
 * 
 */
public class CommandSendHelper {
    private static final String TAG = CommandSendHelper.class.getSimpleName();

    
    /**
     * Upper bound on chunks per payload; at Integer.MAX_VALUE every int chunk count passes the
     * check in the two senders.
     */
    private static final int PACKET_MAX_NUM = Integer.MAX_VALUE;//最多发送包数
    /**
     * Bytes per write, the 20-byte payload that fits a default 23-byte BLE ATT MTU; a 45-byte
     * frame goes out as 20 + 20 + 5.
     */
    private static final int PACKET_CONTENT_MAX_SIZE = 20;//每包最多字节数
    
  public static final UUID  UUID_SERVICE = UUID.fromString("00006006-0000-1000-8000-00805f9b34fb");
  public static final UUID  UUID_CHARACTERISTIC_1 = UUID.fromString("00008001-0000-1000-8000-00805f9b34fb");
  public static final UUID  UUID_CHARACTERISTIC_2 = UUID.fromString("00008002-0000-1000-8000-00805f9b34fb");
  /**
   * Standard Client Characteristic Configuration descriptor (0x2902); writing
   * ENABLE_NOTIFICATION_VALUE to it asks the remote device to notify.
   */
  public static final UUID  UUID_CHARACTERISTIC_2_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  
  public static UUID BLOOD_OXYGEN_CHARACTERISTIC_NOTIFY = UUID.fromString("00002a5f-0000-1000-8000-00805f9b34fb");
  public static String CLIENT_CHARACTERISTIC_CONFIG			= "00002902-0000-1000-8000-00805f9b34fb"; 
  /**
   * Standard Heart Rate Measurement characteristic, looked up inside the 0x180D Heart Rate
   * service.
   */
  public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
  
  public static String ATT_UUID_AMOTA_RX = "00002760-08c2-11e1-9073-0e8ac72e0001";
  public static String ATT_UUID_AMOTA_TX = "00002760-08c2-11e1-9073-0e8ac72e0002";

    private static CommandSendHelper commandSendHelper;

    /**
     * Connection supplied by init; null before init and after destory, in which case every write
     * only logs.
     */
    private BluetoothGatt mBluetoothGatt = null;

    /**
     * False while a multi-chunk send is running and set true just before the last chunk is
     * written, so true means the final write has begun, not finished. Volatile so a thread polling
     * isSendEnd sees the update.
     */
    private volatile boolean isSendEnd = true;
    
    /**
     * Double-checked creation under the class lock; after destory the next call builds a new
     * instance with no connection, so init must be called again.
     */
    public static CommandSendHelper getInstance() {
        if (commandSendHelper == null) {
            synchronized (CommandSendHelper.class) {
                if (commandSendHelper == null) {
                    commandSendHelper = new CommandSendHelper();
                }
            }
        }
        return commandSendHelper;
    }

    /**
     * Stores the connection that every later write uses and marks no send as in progress.
     */
    public void init(BluetoothGatt bluetoothGatt) {
        this.mBluetoothGatt = bluetoothGatt;
        isSendEnd = true;
        
    }
    
    
    /**
     * Disconnects and closes the connection, then clears the shared instance; any exception is
     * swallowed, and callers still holding the old instance keep one whose connection is null.
     */
    public void destory() {
        try {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            commandSendHelper = null;
        } catch (Exception e) {
        }

    }

    public void sendCommand(BaseCommand command) {
        byte[] content = command.buildCommand();
        
        BluetoothLogger.i(TAG,"发送---->>>>"+ BaseUtil.bytesToHexString(content));
        // Null frame: log and return without touching isSendEnd.
        if (content == null) {
            BluetoothLogger.d(TAG, "--->content=null");
            return;
        }

        if (content.length <= PACKET_CONTENT_MAX_SIZE) {
            isSendEnd = true;
            System.out.println("--->sendCommand(): content.length <= MAX_CONTENT_SIZE");
            writeDataToCharateristic1(content);
        } else {
            isSendEnd = false;
            byte[] pakcet = null;
            // Chunk count is the ceiling of length / 20: 45 bytes give 2 full chunks plus mod 5,
            // so 3; 40 bytes give mod 0 and stay at 2.
            int pakNum = content.length / PACKET_CONTENT_MAX_SIZE;//算出总包数
            int mod = content.length % PACKET_CONTENT_MAX_SIZE;//最后一包大小
            if (mod != 0) {
                pakNum++;
            }
            BluetoothLogger.d(TAG, "--->pakNum=" + pakNum);
            if (pakNum <= PACKET_MAX_NUM) {
                for (int index = 0; index <= pakNum - 1; index++) {
                    if (index < pakNum - 1) {
                        pakcet = new byte[PACKET_CONTENT_MAX_SIZE];
                    } else if (index == pakNum - 1) {
                        if (mod != 0) {
                            pakcet = new byte[mod];
                        } else {
                            pakcet = new byte[PACKET_CONTENT_MAX_SIZE];
                        }
                        isSendEnd = true;

                    }
                    // Chunk index i copies bytes from offset i * 20; for 45 bytes the third chunk
                    // takes bytes 40 to 44.
                    System.arraycopy(content, index * PACKET_CONTENT_MAX_SIZE, pakcet, 0, pakcet.length);

                    writeDataToCharateristic1(pakcet);
                    // Calls CommonUtil.threadDelayTime(100) after every chunk, the last included,
                    // before the next write.
                    CommonUtil.threadDelayTime(100);
                }
            } else {
                BluetoothLogger.d(TAG, "--->pakNum>PACKET_MAX_NUM");

            }
        }
    }
    
    
    
    /**
     * Same chunking as sendCommand for bytes the caller has already built; here the null check
     * comes before any logging.
     */
    public void sendByeContent(byte[] content) {
		if (content == null) {
			BluetoothLogger.d(TAG, "--->content=null");
			return;
		}
		if (content.length <= PACKET_CONTENT_MAX_SIZE) {
			isSendEnd = true;
			System.out.println("--->sendCommand(): content.length <= MAX_CONTENT_SIZE");
			writeDataToCharateristic1(content);
		} else {
			isSendEnd = false;
			byte[] pakcet = null;
			int pakNum = content.length / PACKET_CONTENT_MAX_SIZE;// 算出总包数
			int mod = content.length % PACKET_CONTENT_MAX_SIZE;// 最后一包大小
			if (mod != 0) {
				pakNum++;
			}
			System.out.println("--->pakNum=" + pakNum);
			if (pakNum <= PACKET_MAX_NUM) {
				for (int index = 0; index <= pakNum - 1; index++) {
					if (index < pakNum - 1) {
						pakcet = new byte[PACKET_CONTENT_MAX_SIZE];
					} else if (index == pakNum - 1) {
						if (mod != 0) {
							pakcet = new byte[mod];
						} else {
							pakcet = new byte[PACKET_CONTENT_MAX_SIZE];
						}
						isSendEnd = true;

					}
					System.arraycopy(content, index * PACKET_CONTENT_MAX_SIZE, pakcet, 0, pakcet.length);

					writeDataToCharateristic1(pakcet);
					CommonUtil.threadDelayTime(100);
				}
			} else {
				BluetoothLogger.d(TAG, "--->pakNum>PACKET_MAX_NUM");

			}
		}
	}

    
    /**
     * Writes one chunk as-is to characteristic 1. BluetoothGatt.getService returns null when the
     * service was not discovered, so the resulting NullPointerException is caught and printed and
     * the chunk is dropped; the outcome of the asynchronous write arrives later through the GATT
     * callback.
     */
    public void writeDataToCharateristic1(byte[] content) {
        if (content == null) {
            return;
        }
        if (mBluetoothGatt != null) {
            try {

                BluetoothLogger.d(TAG, "send: " + BaseUtil.bytesToHexString(content));
                BluetoothLogger.d(TAG, ">>>> write data to characteristic1...");
                BluetoothGattCharacteristic gattCharacteristic = mBluetoothGatt.getService(UUID_SERVICE).getCharacteristic(UUID_CHARACTERISTIC_1);
                gattCharacteristic.setValue(content);
                mBluetoothGatt.writeCharacteristic(gattCharacteristic);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            BluetoothLogger.d(TAG, ">>>> write data to characteristic1 fail,mBluetoothGatt == null");
        }
    }

    /**
     * 向特征值2确认包接收
     * 发送0X03
     */
    public void writeConfirmByWriting0x03ToCharacteristic2() {
        BluetoothLogger.d(TAG, ">>>> write data to characteristic2 confirm...");
        if (mBluetoothGatt != null) {
            try {
                // Same per-call lookup as for characteristic 1; a missing service or
                // characteristic ends in a caught exception and nothing is written.
                BluetoothGattCharacteristic gattCharacteristic = mBluetoothGatt.getService(UUID_SERVICE).getCharacteristic(UUID_CHARACTERISTIC_2);
                byte[] content = new byte[]{0x03};
                gattCharacteristic.setValue(content);
                mBluetoothGatt.writeCharacteristic(gattCharacteristic);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            BluetoothLogger.d(TAG, ">>>> write data to characteristic2 fail,mBluetoothGatt == null");
        }
    }
    
    /**
     * 打开特征值2的通知
     */
    public void writeEnableNotificationForCharacteristic2() {
        BluetoothLogger.d(TAG, ">>>> write data to enableNotificationForCharacteristic2 confirm...");
        if (mBluetoothGatt != null) {
            try {
                BluetoothGattCharacteristic gattCharacteristic = mBluetoothGatt.getService(UUID_SERVICE).getCharacteristic(UUID_CHARACTERISTIC_2);
                // Enabling delivery locally is not enough: the descriptor write below is what
                // tells the device to start notifying, so both steps are needed.
                mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID_CHARACTERISTIC_2_CONFIG_DESCRIPTOR);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
                // Logged once the descriptor write is queued; its result arrives later through the
                // GATT callback.
                BluetoothLogger.d(TAG, "enableNotificationForCharacteristic2 ok");

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            BluetoothLogger.d(TAG, ">>>> write data to enableNotificationForCharacteristic2 fail,mBluetoothGatt == null");
        }
    }
    
    public void setUUID(){
    }
    
    /**
     * Only the Heart Rate Measurement characteristic in the 0x180D service is configured here,
     * with the same local-enable and descriptor-write pair. Failures, including a missing service,
     * are logged with Log.e and not rethrown.
     */
    public void writeEnableNotificationForHeartRateAndBloodOxygenCharacteristic() {
    	
    	BluetoothLogger.d(TAG, "go in enableNotificationForHeartRateAndBloodOxygenCharacteristic()");
    	
        if (mBluetoothGatt != null) {
            try {
            	BluetoothGattCharacteristic gattCharacteristic = mBluetoothGatt.getService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")).getCharacteristic(UUID_HEART_RATE_MEASUREMENT);
                mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
                
                BluetoothLogger.d(TAG, "==>>enableNotificationForHeartRateAndBloodOxygenCharacteristic heartRate OK!");

            } catch (Exception e) {
            	Log.e(TAG, "==>>enableNotificationForHeartRateAndBloodOxygenCharacteristic failed");
            }

        } else {
            Log.e(TAG, ">>>> write data to enableNotificationForHeartRateAndBloodOxygenCharacteristic fail,mBluetoothGatt == null");
        }
    }
    
    /**
     * Walks all discovered services, logging each UUID, and when one matches the OTA service UUID
     * enables notifications on ATT_UUID_AMOTA_TX of the service looked up first. Unlike the other
     * setup methods it rethrows failures; since the try block throws no checked exception, precise
     * rethrow compiles without a throws clause, so callers get the unchecked exception, such as a
     * NullPointerException for a missing characteristic or descriptor.
     */
    public void writeEnableNotificationForOTA() {
    	
    	BluetoothLogger.d(TAG, "go in writeEnableNotificationForOTA()");
    	
        if (mBluetoothGatt != null) {
            try {
            	BluetoothGattService mBluetoothGattService = mBluetoothGatt.getService(UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001"));

            	// getServices lists only services found by service discovery, so before discovery
            	// completes the loop does nothing.
            	List<BluetoothGattService> list = mBluetoothGatt.getServices();
            	for(BluetoothGattService gattService : list){
            		Log.e(TAG, gattService.getUuid().toString());
            	
            		// UUID.toString gives lowercase text, so this matches the lowercase literal
            		// looked up above.
            		if(gattService.getUuid().toString().equals("00002760-08c2-11e1-9073-0e8ac72e1001")){
            			BluetoothGattCharacteristic gattCharacteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(ATT_UUID_AMOTA_TX));
            			mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
            			BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
            			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            			mBluetoothGatt.writeDescriptor(descriptor);
            			BluetoothLogger.d(TAG, "==>>writeEnableNotificationForOTA OK!");
            		}
            	}
            	

            } catch (Exception e) {
            	Log.e(TAG, "==>>writeEnableNotificationForOTA failed");
            	throw e;
            }

        } else {
            Log.e(TAG, ">>>> write data to writeEnableNotificationForOTA fail,mBluetoothGatt == null");
        }
    }
    
    public boolean isSendEnd() {
        return isSendEnd;
    }
}
