/*
 * Abstract base for app activities that adds only two init flag constants to the base activity.
 */
package com.ellaza.android.obd.framework.activity;

import com.ellaza.android.obd.framework.control.activity.AppBaseActivity;

public abstract class AppActivity extends AppBaseActivity{
		/**
		 * 第一个标志，为警告页面
		 */
		public static final int FLAG_INIT_ALERT = 0;
		/**
		 * 第二个标志，为正常页面
		 */
		public static final int FLAG_INIT_NORMAL = 1;
}
