/*
 * Getter and setter for the enum event value an event object carries.
 */
package com.belnoro.obd.util.listener;

public interface IEventInfo<E extends Enum<?>> {
	E getEvent();
	void setEvent(E event);
}
