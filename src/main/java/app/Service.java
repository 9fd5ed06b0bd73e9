/*
 * Sends a message under an id; BlockTransport implements it by queueing a frame.
 */
package app;

public interface Service {

	void send(Long id, Message message);
}
