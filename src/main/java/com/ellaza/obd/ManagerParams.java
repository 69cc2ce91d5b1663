/*
 * Bundles what Manager.init needs: a listener, an app path, extra data, an optional other package
 * whose data directory is used, and whether Bluetooth starts automatically.
 */
package com.ellaza.obd;

/**
 * Parameters of Manager.init.
 */
public class ManagerParams {
	public Manager.Listener listener;
	public String appPath;
	public String additionalData;
	/**
	 * Another package whose data directory is used; null for our own.
	 */
	public String additionalPackageName;
	/**
	 * Defaults to true; only the five-argument constructor, which delegates to the four-argument
	 * one first, can set it to false.
	 */
	public boolean autoStartBluetooth = true;

	public ManagerParams(Manager.Listener listener, String appPath, String additionalData,
			String additionalPackageName) {
		this.listener = listener;
		this.appPath = appPath;
		this.additionalData = additionalData;
		this.additionalPackageName = additionalPackageName;
	}

	public ManagerParams(Manager.Listener listener, String appPath, String additionalData,
			String additionalPackageName, boolean autoStartBluetooth) {
		this(listener, appPath, additionalData, additionalPackageName);
		this.autoStartBluetooth = autoStartBluetooth;
	}
}
