package com.belnoro.obd.preferences;

public class PreferencesConfigName {
}
