package com.belnoro.obd.util;

/**
 ***************************************************
 * @描述 :枚举key
 ***************************************************
 */
public interface AhdEnumKey {
}
