/*
 * Wrapper holding one RealTimeData reading from the OBD device, with a getter and setter.
 */
package com.belnoro.obd.bean;

import com.ellaza.obd.RealTimeData;

/**
 * OBD设备实时数据 对象
 * 
 */
public class RealTimeDataBean {
	private RealTimeData mRealTimeData;

	public RealTimeData getmRealTimeData() {
		return mRealTimeData;
	}

	public void setmRealTimeData(RealTimeData mRealTimeData) {
		this.mRealTimeData = mRealTimeData;
	}

}
