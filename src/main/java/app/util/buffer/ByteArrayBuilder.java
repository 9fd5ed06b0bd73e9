/*
 * Collects appended arrays in order and returns them joined as one new array on each toByteArray
 * call.
 */
package app.util.buffer;

import java.io.ByteArrayOutputStream;

public class ByteArrayBuilder {

	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public void append(byte[] b) {
		buffer.write(b, 0, b.length);
	}

	public byte[] toByteArray() {
		return buffer.toByteArray();
	}
}
