/*
 * Constants that the activity passes when it shows pages: the page position codes, with -1 meaning
 * no page, no flag or no data type, plus a path and a mode switch.
 */
package com.ellaza.android.obd.framework;

public class Configs {
	/**文件路径**/
	public static final String FILE_PATH = "/mapbar/obd";
	/**首先进入OBD 详细界面**/
	public static boolean AlwaysOBDDetailMode = false;
	/**视图全部位置**/
	public static final int VIEW_POSITION_NONE = -1;//无视图
	public static final int VIEW_POSITION_MAIN = 1;//首页视图
	public static final int VIEW_POSITION_DRIVE_ANALYSE = 2;//行车分析页
	/**无标志**/
	public static final int VIEW_FLAG_NONE = -1;
	public static final int DATA_TYPE_NONE = -1;
}
