/*
 * Weak-keyed registry that invokes each reachable no-argument SuccessListener once per conveyEvent
 * call, in the map's unspecified order.
 */
package com.belnoro.obd.util.listener;

import java.util.WeakHashMap;

public class WeakSuccessListeners {
	private WeakHashMap<Listener.SuccessListener, Object> references = new WeakHashMap<Listener.SuccessListener, Object>();
	
	public void add(Listener.SuccessListener listener){
		references.put(listener, null);
	}
	
	public void conveyEvent(){
		for(Listener.SuccessListener oldListeners : references.keySet()){ //循环是为了响应多个不同类型(却是参数相同)的回调
			oldListeners.onEvent();
		}
	}
}
