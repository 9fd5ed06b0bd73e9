/*
 * Thrown when bytes cannot form a block; BlockTransport's loops drop such datagrams and keep
 * running.
 */
package app.transport.block;

import app.util.WrappedException;

public class ParseException extends WrappedException {

	public ParseException(String message) {
		super(message);
	}
}
