package com.belnoro.obd.util.listener;

/**
 * Base of the event objects passed to GenericListener: an event constant plus the data a subclass adds.
 */
public abstract class BaseEventInfo<E extends Enum<?>> implements IEventInfo<E> {
}
