/*
 * Weak-keyed registry that hands one event object to every GenericListener still reachable
 * elsewhere.
 */
package com.belnoro.obd.util.listener;

import java.util.WeakHashMap;

public class WeakGenericListeners<E extends BaseEventInfo> {
	private WeakHashMap<Listener.GenericListener<E>, Object> references = new WeakHashMap<Listener.GenericListener<E>, Object>();
	
	public void add(Listener.GenericListener<E> listener){
		// Adding an equal listener again keeps one entry, and a listener nobody else references
		// may be collected and dropped.
		references.put(listener, null);
	}
	
	public void conveyEvent(E evt){
		for(Listener.GenericListener<E> oldListeners : references.keySet()){ //循环是为了响应多个不同类型(却是参数相同)的回调
			oldListeners.onEvent(evt);
		}
	}
}
