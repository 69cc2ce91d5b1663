/*
 * Repeats the no-flag, no-position and main-position codes, with the same values as Configs.
 */
package com.ellaza.android.obd.framework.control.activity;

public class CConfigs {
	/**无标志**/
	public static final int VIEW_FLAG_NONE = -1;
	/**视图全部位置**/
	public static final int VIEW_POSITION_NONE = -1;  //无视图
	public static final int VIEW_POSITION_MAIN = 1;   //首页视图
}
