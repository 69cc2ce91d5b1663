package com.ellaza.android.log;

/**
 * A log tag; implementing classes that do not name one log under their class name.
 */
public interface LogTagInterface {
	default String getTagName() {
		return getClass().getSimpleName();
	}
}
