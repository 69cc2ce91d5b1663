package com.ellaza.obd;

/**
 * 车型信息, the info of LocalCarModelInfoResult.
 */
public class CarModelInfo {
}
