// Stand-in for the native trip statistics: live data accumulated over one trip.
package com.ellaza.obd;

import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Integrates the polls of a trip: distance from speed, fuel from the MAF-based litres per hour, cost at the
 * current oil price, time per speed band as the pages label them (ms: 0-60, 60-90, 90-120, over 120 km/h, idle),
 * idle periods, quick accelerations and hard brakings.
 */
@DoNotInstrument
final class Trip {
    final long start = System.currentTimeMillis();
    long elapsed;
    long lastTick;
    double metres, litres;
    int prevSpeed = -1, idleCount, quickAcc, hardBrake;
    final long[] bands = new long[5];
    String faultCodes = "";

    RealTimeData add(DeviceData d) {
        long now = System.currentTimeMillis();
        double dt = lastTick == 0 ? 0 : (now - lastTick) / 1000.0;
        lastTick = now;
        elapsed += (long) (dt * 1000);
        metres += d.speed / 3.6 * dt;
        litres += d.fuelConsumption2 * dt / 3600;
        int band = d.speed == 0 ? 4 : d.speed <= 60 ? 0 : d.speed <= 90 ? 1 : d.speed <= 120 ? 2 : 3;
        bands[band] += (long) (dt * 1000);
        if (d.speed == 0 && prevSpeed != 0) {
            idleCount++;
        }
        if (prevSpeed >= 0 && dt > 0) {
            double acc = (d.speed - prevSpeed) / dt;
            quickAcc += acc > 10 ? 1 : 0;
            hardBrake += acc < -12 ? 1 : 0;
        }
        prevSpeed = d.speed;
        float per100 = d.speed > 0 ? d.fuelConsumption2 / d.speed * 100 : 0;
        UserCar car = ShadowManager.car();
        int total = (int) ((car == null ? 0 : car.totalMileage) + metres);
        return new RealTimeData(true, d.speed, d.rpm, d.engineCoolantTemperature, d.intakeAirTemperature,
                d.throttlePosition, (int) metres, total, d.voltage, per100, d.fuelConsumption2, average(),
                faultCodes, cost(), elapsed, averageSpeed(), ms(0), ms(1), ms(2), ms(3), ms(4), idleCount,
                quickAcc, hardBrake, (float) litres, d.maf, quickAcc + hardBrake, d.fuelLevel);
    }

    private int ms(int band) {
        return (int) bands[band];
    }

    float average() {
        return metres > 0 ? (float) (litres / metres * 100000) : 0;
    }

    float cost() {
        return (float) (litres * ShadowManager.oilPrice() / 100);
    }

    int averageSpeed() {
        return elapsed > 0 ? (int) (metres / elapsed * 3600) : 0;
    }

    SingleTripInfo info() {
        SingleTripInfo i = new SingleTripInfo();
        i.startTime = start;
        i.tripTime = elapsed;
        i.tripLength = (int) metres;
        i.driveCost = cost();
        i.averageGasConsumption = average();
        i.totalGasConsumption = (float) litres;
        i.averageCarSpeed = averageSpeed();
        i.timesOfQuickSpeedup = quickAcc;
        i.timesOfQuickSpeedDown = hardBrake;
        i.countOfIdleSpeed = idleCount;
        i.timeOfSpeed1 = ms(0);
        i.timeOfSpeed2 = ms(1);
        i.timeOfSpeed3 = ms(2);
        i.timeOfSpeed4 = ms(3);
        i.timeOfZeroSpeed = ms(4);
        i.errId = faultCodes;
        i.startLocation = "";
        i.endLocation = "";
        i.historyAverageGasConsumption = ShadowReports.historyAverage();
        ShadowReports.score(i);
        return i;
    }
}
