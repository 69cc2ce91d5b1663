package com.belnoro.obd.preferences;

public class PreferencesConfigName {
	/** Name of the preferences file that holds PreferencesConfig's items. */
	public static final String CONFIG = "obd_config";
}
