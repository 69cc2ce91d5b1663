/*
 * Weak-keyed registry that delivers one enum event to each SimpleListener still strongly
 * referenced elsewhere.
 */
package com.belnoro.obd.util.listener;

import java.util.WeakHashMap;

public class WeakSimpleListeners<E extends Enum<?>> {
	private WeakHashMap<Listener.SimpleListener<E>, Object> references = new WeakHashMap<Listener.SimpleListener<E>, Object>();
	
	public void add(Listener.SimpleListener<E> listener){
		// Only the weak key matters, so callers must hold their own reference.
		references.put(listener, null);
	}
	
	public void conveyEvent(E evt){
		for(Listener.SimpleListener<E> oldListeners : references.keySet()){ //循环是为了响应多个不同类型(却是参数相同)的回调
			oldListeners.onEvent(evt);
		}
	}
}
