/*
 * Holds one alarm as a type code, a data-type code and raw bytes, and decodes those bytes
 * according to the data type. Each typed getter returns 0, 0.0f or an empty string when the data
 * type does not match. toString prints the value decoded for the stored data type.
 */
package com.ellaza.obd;

/**
 * 告警信息
 * 
 */
public final class AlarmData {
	
	private static final String TAG = "[AlarmData]";
	private int mType;
	private int mDataType;
	private byte[] mData;
	
	private AlarmData(int type, int dataType, byte[] data) {
		mType = type;
		mDataType = dataType;
		mData = data;
	}
	
	public int getType() {
		return mType;
	}
	
	public int getDataType() {
		return mDataType;
	}
	
	/**
	 * Reads the first four bytes as a little-endian int, so mData needs at least four bytes.
	 * Masking each shifted byte removes sign extension, so bytes 0x10, 0x27, 0x00, 0x00 give
	 * 0x2710 = 10000.
	 */
	public int getInt() {
		if(mDataType == DataType.Integer) {
			return ((mData[0] & 0xFF)
					| ((mData[1] << 8) & 0xFF00)
					| ((mData[2] << 16) & 0xFF0000)
					| ((mData[3] << 24) & (0xFF << 24)));
		} else {
			return 0;
		}
	}
	
	public float getFloat() {
		if(mDataType == DataType.Float) {
			// Uses the same byte order as getInt, then reinterprets the int bits as an IEEE 754
			// float.
			return Float.intBitsToFloat(((mData[0] & 0xFF)
					| ((mData[1] << 8) & 0xFF00)
					| ((mData[2] << 16) & 0xFF0000)
					| ((mData[3] << 24) & (0xFF << 24))));
		} else {
			return 0.0f;
		}
	}
	
	public String getString() {
		if(mDataType == DataType.String) {
			// Decodes the bytes with the platform default charset.
			return new String(mData);
		} else {
			return "";
		}
	}
	
	/**
	 * 获取原始字节数据
	 */
	public byte[] getOriginalData() {
		return mData;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AlarmData [type=").append(mType).append(", data=");
		
		// An unknown data type prints nothing between "data=" and the closing bracket.
		if(mDataType == DataType.Integer) {
			builder.append(getInt());
		} else if(mDataType == DataType.Float) {
			builder.append(getFloat());
		} else if(mDataType == DataType.String) {
			builder.append(getString());
		}
		
		builder.append("]");	
		return builder.toString();
	}

	public class DataType {
		/*/ 整形 */
		public static final int Integer = 0;
		/*/ 浮点型 */
		public static final int Float = 1;
		/*/ 字符串型 */
		public static final int String = 2;
	}
	
}
