package com.belnoro.obd.util;

/**
 ***************************************************
 * @描述 : 枚举值key
 ***************************************************
 */

public interface AhdEnumValue {
}
