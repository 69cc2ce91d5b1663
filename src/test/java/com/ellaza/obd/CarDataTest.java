/*
 * Checks the car data Manager keeps locally, using the SDK that ObdTestBase starts. setCar builds
 * a UserCar with a fixed model id, plate and purchase date plus the given mileages and last
 * service date. It saves the car through setUserCar, waits for the database-write event and reads
 * back the single local car. The tests cover a round trip of the car fields, choosing an oil price
 * by area and then type, and the maintenance state as mileage and the last service date change.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellaza.mapdal.DateTime;

import org.junit.Test;

import java.util.Calendar;

public class CarDataTest extends ObdTestBase {

    private static DateTime date(Calendar c) {
        // The first three fields are zero; Calendar months start at 0, hence the +1.
        return new DateTime((short) 0, (short) 0, (short) 0, (short) c.get(Calendar.YEAR),
                (short) (c.get(Calendar.MONTH) + 1), (short) c.get(Calendar.DAY_OF_MONTH));
    }

    private UserCar setCar(int cid, int mileage, int lastMaintenanceMileage, DateTime lastMaintenance) {
        UserCar car = new UserCar("g0501", "京A12345", new DateTime(), new DateTime((short) 0, (short) 0,
                (short) 0, (short) 2020, (short) 3, (short) 15), mileage, lastMaintenanceMileage, lastMaintenance, "");
        // INVALID_CID adds a new car; passing an existing cid makes later calls replace that car,
        // so one car remains.
        car.cid = cid;
        manager.setUserCar(car);
        // Waiting for the write event keeps the query from reading the database before the car is
        // stored.
        await(Manager.Event.carInfoWriteDatabaseSucc);
        UserCar[] cars = manager.queryLocalUserCar().userCars;
        // Exactly one car, even after a second setCar with the same cid, which must update rather
        // than add.
        assertEquals(1, cars.length);
        return cars[0];
    }

    @Test
    public void carSetThroughManagerIsTheLocalCar() {
        login("13800000011");
        UserCar car = setCar(UserCar.INVALID_CID, 52000000, 48000000, new DateTime());
        assertEquals("g0501", car.carGenerationId);
        assertEquals("京A12345", car.licensePlate);
        assertEquals(52000000, car.totalMileage);
        assertEquals(2020, car.purchaseDate.year);
        assertEquals(15, car.purchaseDate.day);
    }

    @Test
    public void oilPriceChosenByAreaAndTypeIsTheCurrentSetting() {
        // Needs at least two areas, and three oil types for that area.
        OilArea area = manager.loadOilAreaList()[1];
        manager.setOilPriceByArea(area.areaId);
        OilType type = manager.loadOilTypeListByArea(area.areaId)[2];
        manager.setOilPriceByType(type.typeId);
        OilSetting setting = manager.loadCurrentOilSetting();
        assertEquals(area.areaId, setting.areaId);
        assertEquals(type.typeId, setting.typeId);
        assertEquals(type.priceInCent, setting.priceInCent);
        // Picking a listed type must leave the custom price off.
        assertFalse(setting.useCustomPrice);
    }

    @Test
    public void maintenanceFollowsMileageAndDates() {
        login("13800000012");
        Calendar twoMonthsAgo = Calendar.getInstance();
        twoMonthsAgo.add(Calendar.MONTH, -2);
        UserCar car = setCar(UserCar.INVALID_CID, 12000000, 10000000, date(twoMonthsAgo));
        MaintenanceState state = new MaintenanceState();
        assertEquals(0, manager.getCurrentMaintenanceState(state));
        // the model's scheme: a service every 5000 km or 6 months
        assertEquals(3000000, state.getMileageToMaintenance());
        assertFalse(state.getTag() == MaintenanceState.Tag.overdue);

        // 15500000 is 500000 past the 15000000 due point.
        setCar(car.cid, 15500000, 10000000, date(twoMonthsAgo));
        manager.getCurrentMaintenanceState(state);
        assertEquals(MaintenanceState.Tag.overdue, state.getTag());
        assertEquals(500000, state.getOverdueMileage());

        Calendar sevenMonthsAgo = Calendar.getInstance();
        sevenMonthsAgo.add(Calendar.MONTH, -7);
        // Seven months exceeds the six-month limit, so the car is overdue by date while 12000000
        // is still under the mileage limit.
        setCar(car.cid, 12000000, 10000000, date(sevenMonthsAgo));
        manager.getCurrentMaintenanceState(state);
        assertEquals(MaintenanceState.Tag.overdue, state.getTag());
        // The overdue mileage stays 0 when only the date is overdue.
        assertEquals(0, state.getOverdueMileage());
    }
}
