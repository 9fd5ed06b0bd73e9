/*
 * Transport failure; BlockTransport's send loop prints it and stops.
 */
package app.transport;

import app.util.WrappedException;

public class TransportException extends WrappedException {

	public TransportException(String message) {
		super(message);
	}
}
