/*
 * Mutable carrier built around an int type code; the other public payload fields stay null or
 * false unless a sender sets them.
 */
package com.fenvovel.lanzoom.common.utils;

import android.bluetooth.BluetoothDevice;

import com.fenvovel.lanzoom.bean.ZSElectricity;

public class EventBusTag {
	public int type;
	public BluetoothDevice device;
	public String id;
	public ZSElectricity zsElectricity;
	public boolean ischange;
	public byte[] bytes;

	public EventBusTag(int type) {
		this.type = type;
	}

	public EventBusTag() {
	}

}
