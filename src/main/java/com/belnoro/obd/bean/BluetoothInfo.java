package com.belnoro.obd.bean;

/**
 * A Bluetooth device found by a scan: its name and its address.
 */
public class BluetoothInfo {

	private String name;
	private String bluetooth;

	public BluetoothInfo(String name, String bluetooth) {
		this.name = name;
		this.bluetooth = bluetooth;
	}

	public String getName() {
		return name;
	}
	public String getBluetooth() {
		return bluetooth;
	}
}
