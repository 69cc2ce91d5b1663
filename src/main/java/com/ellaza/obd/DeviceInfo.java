/*
 * Plain holder for one OBD Bluetooth device's MAC address, name and last connection time; its
 * constructor is package-private while the fields stay public and writable.
 */
package com.ellaza.obd;

/**
 * OBD设备信息
 * 
 * @ClassName: DeviceInfo
 */
public class DeviceInfo {

    /**
     * 设备地址，唯一标识
     */
    public String deviceMac;

    /**
     * 设备名字
     */
    public String deviceName;

    /**
     * 上次连接时间
     */
    public long lastConnectTime;

    DeviceInfo(String deviceMac, String name, long lastConnectTime) {
        this.deviceMac = deviceMac;
        this.deviceName = name;
        this.lastConnectTime = lastConnectTime;
    }
    
	@Override
	public String toString() {
		// Prints all three fields for logging.
		return "DeviceInfo [deviceMac=" + deviceMac + ", deviceName="
				+ deviceName + ", lastConnectTime=" + lastConnectTime + "]";
	}
    
}
