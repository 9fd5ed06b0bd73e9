/*
 * Data-handling failure, built from a message or wrapping a cause.
 */
package app.util;

public class DataException extends WrappedException {

	public DataException(String message) {
		super(message);
	}

	public DataException(Throwable cause) {
		super(cause);
	}
}
