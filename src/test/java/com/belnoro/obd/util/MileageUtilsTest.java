/*
 * Exercises the MileageUtils singleton's store of trip records. Saving one MileageInfo object
 * twice with different values must give two records, and sort must put the later start time first.
 * getTotalIntegral must count each record's credits in whole thousands. Changing a record's status
 * through changeLocalMileageInfo must move it from the available list to the obtained list,
 * carrying its new credits.
 */
package com.belnoro.obd.util;

import static org.junit.Assert.assertEquals;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.bean.MileageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = OBDApplication.class)
public class MileageUtilsTest {

	/**
	 * BasePage saves every trip through one MileageInfo; each save must keep its own record. A
	 * claimed record moves from the available credits to the obtained ones.
	 */
	@Test
	public void tripsAreKeptAsRecordsAndMoveFromAvailableToObtained() {
		MileageUtils store = MileageUtils.getInstance();
		MileageInfo trip = new MileageInfo();
		trip.setStatus(19092001);
		trip.setStartTime(1000L);
		trip.setCredits(5600);
		store.saveNewMileageInfo(trip);
		// The same object is reused, so the store must keep a separate record per save; otherwise
		// this change would also alter the first trip.
		trip.setStartTime(2000L);
		trip.setCredits(6000);
		store.saveNewMileageInfo(trip);

		ArrayList<MileageInfo> available = store.sort(store.getAvailMileageInfo());
		assertEquals(2, available.size());
		// sort puts the 2000 start before the 1000 start.
		assertEquals(2000L, available.get(0).getStartTime());
		assertEquals(5600, available.get(1).getCredits());
		// 5600 counts as 5 and 6000 as 6.
		assertEquals(5 + 6, store.getTotalIntegral());

		MileageInfo claimed = available.get(1);
		// The other status takes the record out of the available list, and the credits set here
		// are what the obtained list shows.
		claimed.setStatus(19092003);
		claimed.setCredits(5000);
		store.changeLocalMileageInfo(claimed);

		assertEquals(1, store.getAvailMileageInfo().size());
		// Only the 6000-credit trip is left, giving 6.
		assertEquals(6, store.getTotalIntegral());
		ArrayList<MileageInfo> obtained = store.getObtained();
		assertEquals(1, obtained.size());
		assertEquals(1000L, obtained.get(0).getStartTime());
		assertEquals(5000, obtained.get(0).getCredits());
	}
}
