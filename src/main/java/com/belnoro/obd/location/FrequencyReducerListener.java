/*
 * Declares the callback that a frequency reducer runs once calls settle.
 */
package com.belnoro.obd.location;

public interface FrequencyReducerListener {

	public void onLowFrequency();

}
