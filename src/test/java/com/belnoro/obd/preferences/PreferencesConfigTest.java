/*
 * Checks the preference items that PreferencesConfig declares as public static fields, using
 * Robolectric's shared preferences. One test reads nine items before anything is written and
 * compares them with their defaults. The other test walks every public field by reflection, writes
 * a value that differs from the current one and reads it back. It then checks that the CONFIG
 * preferences file holds exactly one entry per item, which holds only if each item writes a key of
 * its own into that file.
 */
package com.belnoro.obd.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.preferences.item.BooleanPreferences;
import com.belnoro.obd.preferences.item.IntPreferences;
import com.belnoro.obd.preferences.item.LongPreferences;
import com.belnoro.obd.preferences.item.StringPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = OBDApplication.class)
public class PreferencesConfigTest {

	/** The defaults the pages' first-run behaviour rests on. */
	@Test
	public void defaultsBeforeAnythingIsSaved() {
		assertTrue(PreferencesConfig.IS_SHOW_GPS_DIALOG.get());
		assertFalse(PreferencesConfig.IS_SINGLE_JOURNEY.get());
		assertTrue(PreferencesConfig.TOTAL_ELETRONIC.get());
		assertFalse(PreferencesConfig.ISELETRONICUPDATE.get());
		assertEquals("", PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get());
		assertEquals(0, PreferencesConfig.DASH_COUNT.get());
		assertEquals(1, PreferencesConfig.RULE_ACTIVITY_DOUBLE.get());
		assertEquals("", PreferencesConfig.RULE_ACTIVITY_STIME.get());
		assertEquals(0L, PreferencesConfig.LAST_MILEAGE_STARTTIME.get());
	}

	/** Each item reads back what was saved, in the config file, under a key of its own. */
	@Test
	public void everyItemRoundTripsUnderItsOwnKey() throws Exception {
		int items = 0;
		// getFields returns public fields only, and get(null) reads them as statics; an instance
		// field here would throw NullPointerException.
		for (Field field : PreferencesConfig.class.getFields()) {
			Object item = field.get(null);
			if (item instanceof BooleanPreferences) {
				BooleanPreferences b = (BooleanPreferences) item;
				// Flipping the current value guarantees the write changes something, so the round
				// trip cannot pass by reading back the default.
				boolean value = !b.get();
				b.set(value);
				assertEquals(field.getName(), value, b.get());
			} else if (item instanceof IntPreferences) {
				IntPreferences i = (IntPreferences) item;
				// Adding 7 makes the stored value differ from the default, e.g. DASH_COUNT goes
				// from 0 to 7.
				int value = i.get() + 7;
				i.set(value);
				assertEquals(field.getName(), value, i.get());
			} else if (item instanceof LongPreferences) {
				LongPreferences l = (LongPreferences) item;
				long value = l.get() + 1234567890123L;
				l.set(value);
				assertEquals(field.getName(), value, l.get());
			} else {
				// Any item that is not boolean, int or long is cast here, so a new item type would
				// fail with ClassCastException.
				StringPreferences s = (StringPreferences) item;
				// The field name is non-empty and different for each item, unlike the "" defaults.
				s.set(field.getName());
				assertEquals(field.getName(), s.get());
			}
			items++;
		}
		// This count has to change whenever an item is added to or removed from PreferencesConfig.
		assertEquals(27, items);
		// Two items sharing a key, or an item writing to another file, would leave fewer entries
		// than items.
		assertEquals(items, RuntimeEnvironment.getApplication()
				.getSharedPreferences(PreferencesConfigName.CONFIG, Context.MODE_PRIVATE).getAll().size());
	}
}
