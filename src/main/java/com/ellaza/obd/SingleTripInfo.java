package com.ellaza.obd;

/**
 * One finished trip: the data of the trip-end events and an element of MonthlyList. The same
 * record as a SingleTrip row.
 */
public class SingleTripInfo {
	/** epoch ms */
	public long startTime;
	/** ms */
	public long tripTime;
	/** m */
	public int tripLength;
	public float driveCost;
	public float averageGasConsumption;
	public float commonAverageGasConsumption;
	public float historyAverageGasConsumption;
	public float totalGasConsumption;
	public float driverLevel;
	public int averageCarSpeed;
	public int tripScore;
	public int gasScrore;
	public int driveScore;
	public int timesOfQuickSpeedup;
	public int timesOfQuickSpeedDown;
	public int countOfIdleSpeed;
	public long timeOfSpeed1;
	public long timeOfSpeed2;
	public long timeOfSpeed3;
	public long timeOfSpeed4;
	public long timeOfZeroSpeed;
	public String tipsForGasConsumption;
	public String tipsForDrive;
	public String startLocation;
	public String endLocation;
	/** fault codes of the trip; empty when it had none */
	public String errId;
}
