/*
 * Exception that keeps a cause in its own field and returns it from getCause; each printStackTrace
 * overload prints this exception's trace, then prefix, then the cause's trace to the same output.
 */
package app.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends Exception {
	/**
	 * Package-private and set only by the constructors that take a cause; when it is null,
	 * printing shows only this exception's trace.
	 */
	Throwable cause;

	private static String prefix;

	static {
		// Builds prefix with the position-modulo-5 XOR scheme; it is printed just before the
		// cause's trace.
		char[] encoded = "".toCharArray();
		int length = encoded.length;
		char[] chars = encoded;
		for (int i = 0; i < (length = length); i++) {
			char[] buffer = chars;
			int index = i;

			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 103;
			case 1:
				yield 44;
			case 2:
				yield 10;
			case 3:
				yield 91;
			default:
				yield 87;

			}));
		}

		prefix = new String(chars).intern();
	}

	public WrappedException() {
	}

	public WrappedException(String message) {
		super(message);
	}

	/**
	 * Chains to the message constructor so that the message is set before the cause is stored.
	 */
	public WrappedException(String message, Throwable cause) {
		this(message);
		this.cause = cause;
	}

	public WrappedException(Throwable cause) {
		this();
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}

	/**
	 * Writes to System.err; the PrintStream and PrintWriter overloads below do the same for the
	 * target they are given.
	 */
	public void printStackTrace() {
		super.printStackTrace(System.err);
		if (cause != null) {
			System.err.print(prefix);
			cause.printStackTrace(System.err);
		}
	}

	public void printStackTrace(PrintStream stream) {
		super.printStackTrace(stream);
		if (cause != null) {
			stream.print(prefix);
			cause.printStackTrace(stream);
		}
	}

	public void printStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
		if (cause != null) {
			writer.print(prefix);
			cause.printStackTrace(writer);
		}
	}
}
