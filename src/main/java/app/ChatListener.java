/*
 * Receives events from a sender; BlockTransport passes each decrypted incoming message to every
 * registered listener as a MessageEvent.
 */
package app;

import core.event.BaseEvent;

public interface ChatListener {

	void handleEvent(BaseEvent event);
}
