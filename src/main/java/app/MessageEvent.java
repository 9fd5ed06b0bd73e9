/*
 * Event that carries a MessageEnvelope from a transport to ChatListeners, with the transport as
 * its source.
 */
package app;

import core.event.BaseEvent;

public class MessageEvent extends BaseEvent {

	private MessageEnvelope envelope;

	public MessageEvent(Object source, MessageEnvelope envelope) {
		super(source);
		this.envelope = envelope;
	}

	public MessageEnvelope getEnvelope() {
		return envelope;
	}
}
