/*
 * Three callback shapes: one taking an enum event, one taking a BaseEventInfo subtype and one
 * taking nothing, each with a matching weak registry.
 */
package com.belnoro.obd.util.listener;

public interface Listener{

	public static interface SimpleListener<E extends Enum<?>> extends Listener {
		//TODO 如果需要传递参数，用这个泛型
		void onEvent(E event);
	}

	public static interface GenericListener<E extends BaseEventInfo> extends Listener {
		//TODO 如果需要传递对象参数，用这个泛型
		void onEvent(E info);
	}
	
	public static interface SuccessListener extends Listener{
		//TODO 如果有一些事件不需要用到参数，用这个最简单。
		void onEvent();
	}
	
}
