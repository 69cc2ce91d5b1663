/*
 * Plain value holder for one live trip snapshot: one public field per measurement, each set from
 * the constructor parameter of the same name with no checks or conversions, and freely writable
 * afterwards.
 */
package com.ellaza.obd;

/**
 * Live trip snapshot: the data of event 7 and the return of Manager.getRealTimeData().
 */
public class RealTimeData {
    public boolean valid;
    public int speed;
    public int rpm;
    public int engineCoolantTemperature;
    public int intakeAirTemperature;
    public int throttlePosition;
    /** metres */
    public int tripLength;
    /** metres: the car's odometer */
    public int totalMileage;
    public float voltage;
    /** L/100 km */
    public float gasConsum;
    public float gasConsumInLPerHour;
    public float averageGasConsum;
    /** comma-separated fault codes */
    public String faultCodes;
    public float driveCost;
    /** ms */
    public long tripTime;
    public int averageSpeed;
    public int timeOfSpeed1;
    public int timeOfSpeed2;
    public int timeOfSpeed3;
    public int timeOfSpeed4;
    /**
     * Keeps its spelling as it stands; it is a separate field from countOfIdleSpeed just below.
     */
    public int timeOfIdelSpeed;
    public int countOfIdleSpeed;
    public int countOfQuickAcceleration;
    public int countOfHardBraking;
    public float totalGasConsum;
    public float maf;
    public int countOfBadDriving;
    public int fuelLevel;

    /**
     * Takes all 28 values positionally, in field order; long runs of int and float parameters sit
     * side by side, so two swapped arguments still compile and silently land in the wrong fields.
     */
    public RealTimeData(boolean valid, int speed, int rpm, int engineCoolantTemperature, int intakeAirTemperature,
            int throttlePosition, int tripLength, int totalMileage, float voltage, float gasConsum,
            float gasConsumInLPerHour, float averageGasConsum, String faultCodes, float driveCost, long tripTime,
            int averageSpeed, int timeOfSpeed1, int timeOfSpeed2, int timeOfSpeed3, int timeOfSpeed4,
            int timeOfIdelSpeed, int countOfIdleSpeed, int countOfQuickAcceleration, int countOfHardBraking,
            float totalGasConsum, float maf, int countOfBadDriving, int fuelLevel) {
        this.valid = valid;
        this.speed = speed;
        this.rpm = rpm;
        this.engineCoolantTemperature = engineCoolantTemperature;
        this.intakeAirTemperature = intakeAirTemperature;
        this.throttlePosition = throttlePosition;
        this.tripLength = tripLength;
        // Like tripLength this is an int in metres, which tops out at 2,147,483,647 m, about 2.1
        // million km.
        this.totalMileage = totalMileage;
        this.voltage = voltage;
        this.gasConsum = gasConsum;
        this.gasConsumInLPerHour = gasConsumInLPerHour;
        this.averageGasConsum = averageGasConsum;
        this.faultCodes = faultCodes;
        this.driveCost = driveCost;
        this.tripTime = tripTime;
        this.averageSpeed = averageSpeed;
        this.timeOfSpeed1 = timeOfSpeed1;
        this.timeOfSpeed2 = timeOfSpeed2;
        this.timeOfSpeed3 = timeOfSpeed3;
        this.timeOfSpeed4 = timeOfSpeed4;
        this.timeOfIdelSpeed = timeOfIdelSpeed;
        this.countOfIdleSpeed = countOfIdleSpeed;
        this.countOfQuickAcceleration = countOfQuickAcceleration;
        this.countOfHardBraking = countOfHardBraking;
        this.totalGasConsum = totalGasConsum;
        this.maf = maf;
        this.countOfBadDriving = countOfBadDriving;
        this.fuelLevel = fuelLevel;
    }
}
