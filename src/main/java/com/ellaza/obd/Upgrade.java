/*
 * Callback contract for an upgrade run: onEvent receives one of the Event codes together with an
 * int value.
 */
package com.ellaza.obd;

public interface Upgrade {
	
	public static final class Event{
		
		public static final int started = 1;
		
		public static final int succ = 2;
		
		public static final int failed = 3;
		
		public static final int progress = 4;
		
		/**升级过程中读文件失败*/
		public static final int failed_readFile = 5;
	}

	/**
	 * 升级时的事件通知接口
	 */
	void onEvent(int event,int value);
}
