/*
 * Carries an EventType plus an optional typed payload over the event bus. The one-argument
 * constructor leaves the payload null, and both fields can be changed later through setters.
 */
package com.cyveren.everydayattention.eventbus;

public class Event<T> {

	public Event(EventType eventType) {
		this.eventType = eventType;
	}

	public Event(EventType eventType, T extratInfo) {
		this.eventType = eventType;
		this.extraData = extratInfo;
	}

	private T extraData;
	private EventType eventType;

	public T getExtraData() {
		return extraData;
	}

	public void setExtraData(T extraData) {
		this.extraData = extraData;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	@Override
	public String toString() {
		return "Event [extraData=" + extraData + ", eventType=" + eventType + "]";
	}

}
