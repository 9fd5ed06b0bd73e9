/*
 * First-in, first-out queue of arbitrary objects kept in a Vector whose index 0 is the head:
 * enqueue appends at the tail, while dequeue and peek work on index 0. Taking from or looking at
 * an empty queue throws a DataException carrying emptyMessage, which is built once at class load.
 */
package app.util;

import java.util.Vector;

public class ObjectQueue {
	/**
	 * Protected so that subclasses can reach the backing store; dequeue shifts every remaining
	 * element left, so its cost grows linearly with the size.
	 */
	protected Vector items = new Vector();

	private static String emptyMessage;

	static {
		char[] encoded = "".toCharArray();
		int length = encoded.length;
		char[] chars = encoded;
		for (int i = 0; i < (length = length); i++) {
			char[] buffer = chars;
			int index = i;

			// Uses the same position-modulo-5 XOR scheme as the other message initializers, with
			// its own five keys.
			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 10;
			case 1:
				yield 52;
			case 2:
				yield 49;
			case 3:
				yield 125;
			default:
				yield 36;

			}));
		}

		emptyMessage = new String(chars).intern();
	}

	public int size() {
		return items.size();
	}

	public synchronized void enqueue(Object obj) {
		items.addElement(obj);
	}

	public synchronized Object dequeue() throws DataException {
		if (size() <= 0) {
			throw new DataException(emptyMessage);
		} else {
			Object retVal = items.elementAt(0);
			items.removeElementAt(0);
			return retVal;
		}
	}

	public synchronized Object peek() throws DataException {
		if (size() <= 0) {
			throw new DataException(emptyMessage);
		} else {
			return items.elementAt(0);
		}
	}
}
