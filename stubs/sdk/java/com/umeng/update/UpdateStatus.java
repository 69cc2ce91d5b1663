// Stand-in for the Umeng update SDK's status codes.
package com.umeng.update;

/**
 * Outcomes of an update check; distinct constants, used as case labels.
 */
public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
