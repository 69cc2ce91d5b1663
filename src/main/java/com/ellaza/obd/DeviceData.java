package com.ellaza.obd;

/**
 * Raw result of one poll of the box, handed to the native side with the dataUpdated,
 * tripStarted and carCheckedUp events. DTC lists are comma-separated, e.g. "P0133,P0300".
 */
class DeviceData {
	long time;
	int engineLoad;
	int engineCoolantTemperature;
	int fuelLevel;
	int rpm;
	int speed;
	int throttlePosition;
	int intakeAirTemperature;
	int dtcsCount;
	int pendingDTCsCount;
	int catalystTemp;
	float fuelConsumption2;
	float voltage;
	float maf;
	float o2SensorVoltage;
	String dtcs;
	String pendingDTCs;
	String extObdKVs;
	String uuid;
}
