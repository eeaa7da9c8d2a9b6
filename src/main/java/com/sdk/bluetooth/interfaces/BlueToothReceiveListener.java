/*
 * Callback interface that receives content and typed messages, plus two fixed command strings.
 */
package com.sdk.bluetooth.interfaces;

public interface BlueToothReceiveListener
{
	/**接收到查找手机的指令*/
	public static String FIND_PHONE = "6f5b820100018f";
	/**接收到接受地图信息指令*/
	public static String RECEIVE_LOCATION = "6f5a820100018f";

	public void feedBackButton(String content);

	public void receiveMessage(String message, int type);
}
